/*
 * Gives platform-specific subclasses shared probes for inspecting a device: whether a content
 * provider exposes certain columns, whether a class, declared field or declared method can be
 * found by reflection, and the product brand from a system property. It also provides default
 * call-log and SMS provider URIs that subclasses may override, and leaves the platform code to
 * getPlatformType.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

public abstract class DeviceProbe
{

	public DeviceProbe()
	{
	}

	// True if the content provider at uri exposes every one of the given columns.
	public static boolean hasColumns(Context context, Uri uri, String... columns)
	{
		// Counts matches per requested column, so a name repeated in columns is counted each time
		// it occurs; an empty columns list gives count 0 and any non-null cursor then yields true.
		int count = columns.length;
		try
		{
			// A null projection returns all columns; any exception, such as a denied permission or
			// an unknown provider, ends in false, and so does a null cursor because its close
			// throws into the catch.
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null)
			{
				int columnCount = cursor.getColumnCount();
				int found = 0;
				for (int i = 0; i < count; i++)
				{
					for (int j = 0; j < columnCount; j++)
					{
						// Names are compared exactly and case-sensitively; break stops at the
						// first match, so each requested column adds at most one. Example: columns
						// {"a","b"} against a cursor with a and c gives found 1, not 2, so the
						// result is false.
						if (cursor.getColumnName(j).equals(columns[i]))
						{
							found++;
							break;
						}
					}
				}
				if (found == count)
				{
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		catch (Exception exception)
		{
		}
		return false;
	}

	public abstract int getPlatformType(Context context);

	public Uri getCallLogUri()
	{
		return Uri.parse("content://call_log/calls");
	}

	public Uri getSmsUri()
	{
		return Uri.parse("content://sms");
	}

	public String getBrand()
	{
		return SystemProperties.get("ro.product.brand");
	}

	public boolean classExists(String className)
	{
		boolean exists = false;
		try
		{
			// Class.forName loads and initializes the class, running its static initializer;
			// linkage errors other than ClassNotFoundException are not caught here.
			exists = Class.forName(className) != null;
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
		}
		return exists;
	}

	public boolean fieldExists(String className, String fieldName)
	{
		try
		{
			Class<?> clazz = Class.forName(className);
			if (clazz == null)
			{
				return false;
			}
			// getDeclaredField finds only fields declared by that class itself, not inherited
			// ones; every caught failure prints a stack trace and the method returns false.
			if (clazz.getDeclaredField(fieldName) != null)
			{
				return true;
			}
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			classnotfoundexception.printStackTrace();
		}
		catch (SecurityException securityexception)
		{
			securityexception.printStackTrace();
		}
		catch (NoSuchFieldException nosuchfieldexception)
		{
			nosuchfieldexception.printStackTrace();
		}
		return false;
	}

	public boolean methodExists(String className, String methodName, Class<?>[] parameterTypes)
	{
		try
		{
			Class<?> clazz = Class.forName(className);
			if (clazz == null)
			{
				return false;
			}
			// Like the field check, this sees only methods declared directly on the class, and
			// parameterTypes must match exactly; a null array is treated as no parameters.
			if (clazz.getDeclaredMethod(methodName, parameterTypes) != null)
			{
				return true;
			}
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			classnotfoundexception.printStackTrace();
		}
		catch (SecurityException securityexception)
		{
			securityexception.printStackTrace();
		}
		catch (NoSuchMethodException nosuchmethodexception)
		{
			nosuchmethodexception.printStackTrace();
		}
		return false;
	}
}
