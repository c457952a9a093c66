/*
 * Implements the second card by extending the first-card class and keeping a parallel set of
 * handles bound to the "phone2" services; every operation is overridden to use them. The
 * superclass constructor still sets up the first-slot handles, and getPhoneType reads them. Status
 * methods fetch secondTelephonyManager again whenever it is null, and SMS is sent through a
 * nine-argument SmsManager overload looked up by reflection with slot value 2.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

public class SecondaryPhoneCard extends PrimaryPhoneCard
{

	public SecondaryPhoneCard(int index, DoubleTelephonyManager manager)
	{
		super(index, manager);
		// For a service name it does not know, getSystemService returns null, and the status
		// methods below then retry the lookup on every call.
		secondTelephonyManager = (TelephonyManager)manager.context.getSystemService("phone2");
		// This is the same default instance slot one uses; the slot is chosen by the extra
		// arguments passed reflectively in the SMS methods.
		secondSmsManager = SmsManager.getDefault();
		// Unlike the superclass constructor, this uses getService rather than checkService.
		secondTelephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
	}

	public void answerRingingCall()
		throws RemoteException
	{
		ReflectionHelper.invokeReflective(secondTelephony, "answerRingingCall", null, null);
	}

	public int getCallState()
		throws RemoteException
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getCallState();
	}

	public String getCardOperator()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getSimOperator();
	}

	public int getCardState()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getSimState();
	}

	public int getDataState()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getDataState();
	}

	public String getIMEI()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getDeviceId();
	}

	public String getIMSI()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getSubscriberId();
	}

	public int getNetworkType()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		return secondTelephonyManager.getNetworkType();
	}

	/**
	 * Reports the opposite of slot one's type without asking secondTelephonyManager: if the
	 * primary manager says 1 (GSM), this returns 2 (CDMA), and any other value returns 1.
	 */
	public int getPhoneType()
	{
		if (telephonyManager.getPhoneType() == 1)
		{
			return 2;
		} else
		{
			return 1;
		}
	}

	public SmsMessageBase[] getSmsMessage(Object pdus[])
	{
		// Relies on that inverted type, so when slot one is GSM the PDUs are decoded as CDMA.
		if (getPhoneType() == 2)
		{
			SmsMessage messages[] = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
			}

			return messages;
		}
		com.android.internal.telephony.gsm.SmsMessage gsmMessages[] = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
		for (int j = 0; j < pdus.length; j++)
		{
			gsmMessages[j] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[j]);
		}

		return gsmMessages;
	}

	public ITelephony getTelephonyService()
	{
		return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
	}

	public boolean isAvailable()
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		// Only SIM_STATE_READY (5) counts as available.
		if (secondTelephonyManager.getSimState() == 5)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public void listen(PhoneStateListener listener, int events)
	{
		if (secondTelephonyManager == null)
		{
			secondTelephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone2");
		}
		secondTelephonyManager.listen(listener, events);
	}

	public void endCall()
		throws RemoteException
	{
		if (secondTelephony == null)
		{
			secondTelephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		ReflectionHelper.invokeReflective(secondTelephony, "endCall", null, null);
	}

	public boolean hangUpCall()
		throws RemoteException
	{
		if (secondTelephony == null)
		{
			secondTelephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		return (Boolean) ReflectionHelper.invokeReflective(secondTelephony, "endCall", false, null);
	}

	public boolean hasIccCard()
	{
		int state = getCardState();
		if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN)
		{
			return false;
		} else
		{
			return true;
		}
	}

	public boolean isRinging()
		throws RemoteException
	{
		if (secondTelephony == null)
		{
			// This is the only lookup in the class that uses checkService, which returns null at
			// once if the service is absent.
			secondTelephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
		}
		return (Boolean) ReflectionHelper.invokeReflective(secondTelephony, "isRinging", false, null);
	}

	public boolean phoneCall(Context context, String number)
	{
		boolean started;
		try
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extra "simnum" is 2 for this slot.
			intent.putExtra("simnum", 2);
			context.startActivity(intent);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return false;
		}
		// Reached only if startActivity returned without throwing.
		started = true;
		return started;
	}

	// Uses the vendor overload of SmsManager that takes the sending SIM slot.
	public boolean sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
	{
		boolean sent;
		try
		{
			// The overload is found by its exact parameter list; after the five standard arguments
			// it receives false, 255, 0 and 2, in that order. A missing overload or a failure
			// inside it is printed and reported as false.
			SmsManager.class.getMethod("sendMultipartTextMessage", new Class[] {
				String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
			}).invoke(secondSmsManager, destination, scAddress, parts, sentIntents, deliveryIntents, false, 255, 0, 2);
			sent = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			sent = false;
		}
		return sent;
	}

	// Uses the vendor overload of SmsManager that takes the sending SIM slot.
	public boolean sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		// The nine values follow the order of the parameter types in the getMethod call below;
		// invoke unboxes the Boolean and Integers to the primitive boolean and int parameters.
		Object args[] = new Object[9];
		args[0] = destination;
		args[1] = scAddress;
		args[2] = text;
		args[3] = sentIntent;
		args[4] = deliveryIntent;
		args[5] = Boolean.valueOf(false);
		args[6] = Integer.valueOf(255);
		args[7] = Integer.valueOf(0);
		args[8] = Integer.valueOf(2);
		try
		{
			// If the overload is missing, the lookup throws, the error is printed and false is returned.
			SmsManager.class.getMethod("sendTextMessage", new Class[] {
				String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
			}).invoke(secondSmsManager, args);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return false;
		}
		return true;
	}

	public void silenceRinger()
		throws RemoteException
	{
		if (secondTelephony == null)
		{
			secondTelephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		// secondTelephony is fetched again with getService when null, just as endCall and
		// hangUpCall do.
		ReflectionHelper.invokeReflective(secondTelephony, "silenceRinger", null, null);
	}

	/**
	 * These shadow nothing in the superclass; they are separate handles for the "phone2" services
	 * and stay null until fetched if the constructor's lookups failed.
	 */
	private TelephonyManager secondTelephonyManager;
	private SmsManager secondSmsManager;
	private ITelephony secondTelephony;
}
