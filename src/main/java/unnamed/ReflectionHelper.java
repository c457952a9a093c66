package unnamed;

import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
public class ReflectionHelper
{

	/**
	 * 反射调用
	 * @param Caller  执行反射的对象
	 * @param methodName 执行方法名称
	 * @param defaultReturn 默认返回 当发生异常时
	 * @param paramType 方法接收的参数类型
	 * @param param  方法接收的参数
	 * @return 方法返回值，发生异常时为默认返回
	 */
	public static Object invokeReflective(Object Caller, String methodName, Object defaultReturn, Class[] paramType, Object... param)
	{
		// Only methods declared on the caller's own class are found, not inherited ones. Any
		// failure, including a null caller, yields defaultReturn.
		Object result = null;
		try
		{
			Method method = Caller.getClass().getDeclaredMethod(methodName, paramType);
			method.setAccessible(true); // 压制java对访问修饰符的检查  
			result = method.invoke(Caller, param);
		} catch (Exception ex)
		{
			result = defaultReturn;
			ex.printStackTrace();
		}
		return result;
	}
}
