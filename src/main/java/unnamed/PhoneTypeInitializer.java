/*
 * Runs on its own thread to work out a dual-card mode. It searches the service names published by
 * TelephoneEnv for a service whose class declares getPhoneTypeFromProperty(int), adds the phone
 * types reported for slots 0 and 1, and stores mode 2 or mode 1 on the env. Afterwards it
 * increments a counter held in the env's default sub id and, while that counter is at most 5,
 * waits five seconds and calls TelephoneEnv.detectCardModeFor again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.TelephoneEnv;

import java.lang.reflect.Method;

public class PhoneTypeInitializer extends Thread
{

	public PhoneTypeInitializer(TelephoneEnv env, Context context)
	{
		super();
		telephonyEnv = env;
		appContext = context;
	}

	public void run()
	{
		Method method = null;
		int serviceIndex = 0;
		super.run();
		Object service = null;
		// Services are tried in order, and the first one whose class declares the method wins;
		// failed lookups are printed and the loop moves on.
		for (; serviceIndex < TelephoneEnv.getServiceNames().length; serviceIndex++)
		{
			service = appContext.getApplicationContext().getSystemService(TelephoneEnv.getServiceNames()[serviceIndex]);
			if (service != null)
			{
				try
				{
					// Only the service's concrete class is searched, not its superclasses.
					method = service.getClass().getDeclaredMethod("getPhoneTypeFromProperty", int.class);
					if (method != null)
					{
						break;
					}
				}
				catch (SecurityException securityexception)
				{
					securityexception.printStackTrace();
				}
				catch (NoSuchMethodException nosuchmethodexception)
				{
					nosuchmethodexception.printStackTrace();
				}
			}
		}
		try
		{
			// If no service matched, method is still null and this throws into the catch, which
			// falls back to mode 1. setAccessible allows a non-public method to be invoked.
			method.setAccessible(true);
			// Sum of the phone types reported for slot 0 and slot 1
			int phoneTypeSum = ((Integer)method.invoke(service, 0)).intValue() + ((Integer)method.invoke(service, 1)).intValue();
			// A sum of 2 (for example 1 + 1) gives mode 1, a sum of 3 (1 + 2) gives mode 2, and
			// any other sum also gives mode 1.
			if (phoneTypeSum == 2)
			{
				TelephoneEnv.setCardMode(telephonyEnv, 1);
			} else
			if (phoneTypeSum == 3)
			{
				TelephoneEnv.setCardMode(telephonyEnv, 2);
			} else
			{
				TelephoneEnv.setCardMode(telephonyEnv, 1);
			}
			Log.i("MSM", (new StringBuilder("initPhoneType successfully!platformType:")).append(TelephoneEnv.getCardMode(telephonyEnv)).toString());
		}
		catch (Exception exception)
		{
			Log.i("MSM", "initPhoneType exception");
			TelephoneEnv.setCardMode(telephonyEnv, 1);
		}
		// Repeat the detection after a pause, at most five times
		TelephoneEnv.setDefaultSubId(telephonyEnv, TelephoneEnv.getDefaultSubId(telephonyEnv) + 1);
		// The check runs after the increment, so a counter that starts at 0 allows five retries
		// (values 1 to 5), and the run that takes it to 6 stops.
		if (TelephoneEnv.getDefaultSubId(telephonyEnv) <= 5)
		{
			try
			{
				// Sleeps this worker thread, not the caller; an interrupt is printed and detection
				// then runs at once.
				Thread.sleep(5000L);
			}
			catch (InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
			TelephoneEnv.detectCardModeFor(telephonyEnv, appContext);
		}
	}

	final TelephoneEnv telephonyEnv;
	private final Context appContext;
}
