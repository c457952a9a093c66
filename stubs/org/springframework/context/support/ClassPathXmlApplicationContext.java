// Stand-in for the small bean container the SDK's feature/ package was built against: reads the beans of an XML
// context file (<beans><bean id|name class><property name value|ref/></bean></beans>) with XmlPull, creates a bean
// by class name (no-arg constructor) and sets its properties through setters.
package org.springframework.context.support;

import com.h2.org.springframework.beans.Bean;
import com.h2.org.springframework.beans.factory.IResourceManager;
import com.h2.org.springframework.beans.factory.ResourceResolver;
import com.h2.org.springframework.beans.factory.SimpleBeanFactory;

import org.springframework.beans.BeansException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ClassPathXmlApplicationContext extends AbstractApplicationContext {

    private final Map<String, Bean> mBeanPreProcess = new LinkedHashMap<String, Bean>();

    private final ResourceResolver mResolver = new ResourceResolver();

    public ClassPathXmlApplicationContext() {
    }

    public abstract IResourceManager getResorceManager();

    public Map<String, Bean> getBeanPreProcess() {
        return mBeanPreProcess;
    }

    /** Reads the bean definitions of the context file; the beans are created later, on demand. */
    protected void processContext(String contextName) {
        try {
            Reader reader = getResorceManager().getReader(new File(mResolver.resolvePath(contextName)));
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(reader);
                Bean current = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "bean".equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "id");
                        if (id == null) {
                            id = parser.getAttributeValue(null, "name");
                        }
                        current = new Bean(id, parser.getAttributeValue(null, "class"));
                        mBeanPreProcess.put(id, current);
                    } else if (event == XmlPullParser.START_TAG && "property".equals(parser.getName())
                            && current != null) {
                        current.getProperties().add(new Bean.Property(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "value"), parser.getAttributeValue(null, "ref")));
                    } else if (event == XmlPullParser.END_TAG && "bean".equals(parser.getName())) {
                        current = null;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new ContextException("Can not read context " + contextName, e);
        }
    }

    /** Creates the bean with its no-arg constructor and registers it under its id. */
    protected void processBean(SimpleBeanFactory factory, Bean bean) {
        try {
            Constructor<?> constructor = Class.forName(bean.getClassName()).getDeclaredConstructor();
            constructor.setAccessible(true);
            factory.registerBean(bean.getId(), constructor.newInstance());
        } catch (Exception e) {
            throw new ContextException("Can not create bean " + bean.getId(), e);
        }
    }

    /** Sets the bean's properties: a value converted to the setter's type, or a reference to another bean. */
    protected void processInnerBean(SimpleBeanFactory factory, Bean bean) {
        Object target = factory.getBean(bean.getId());
        for (Bean.Property property : bean.getProperties()) {
            String setterName = "set" + Character.toUpperCase(property.name.charAt(0)) + property.name.substring(1);
            Method setter = findSetter(target.getClass(), setterName);
            if (setter == null) {
                throw new ContextException("No setter " + setterName + " in bean " + bean.getId(), null);
            }
            try {
                Object value = property.ref != null ? getBean(property.ref, Object.class)
                        : convert(property.value, setter.getParameterTypes()[0]);
                setter.setAccessible(true);
                setter.invoke(target, value);
            } catch (Exception e) {
                throw new ContextException("Can not set " + property.name + " of bean " + bean.getId(), e);
            }
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Only int, long and boolean (and their boxed types) are converted. Any other setter type gets
     * the raw string, so a double or enum property fails in invoke and ends as a ContextException,
     * where Spring would convert it.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }

    private static final class ContextException extends BeansException {

        private static final long serialVersionUID = 1L;

        ContextException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
