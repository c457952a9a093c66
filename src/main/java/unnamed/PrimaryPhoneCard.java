/*
 * Implements the first card of a dual-card PhoneCardInterface. Status queries delegate to the
 * default TelephonyManager, call control goes through an ITelephony handle from ServiceManager and
 * is invoked reflectively via ReflectionHelper, SMS uses the default SmsManager, and calls are
 * started with intents. Its handles are protected so that SecondaryPhoneCard can reuse this
 * constructor and override each operation for the second slot; several methods fetch a handle
 * again when it is null.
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
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

public class PrimaryPhoneCard extends PhoneCardInterface
{

	public void answerRingingCall()
		throws RemoteException
	{
		ReflectionHelper.invokeReflective(telephony, "answerRingingCall", null, null);
	}

	public int getCallState()
		throws RemoteException
	{
		return telephonyManager.getCallState();
	}

	public String getCardOperator()
	{
		return telephonyManager.getSimOperator();
	}

	public int getCardState()
	{
		return telephonyManager.getSimState();
	}

	public int getDataState()
	{
		return telephonyManager.getDataState();
	}

	public String getIMEI()
	{
		return telephonyManager.getDeviceId();
	}

	public String getIMSI()
	{
		return telephonyManager.getSubscriberId();
	}

	public int getNetworkType()
	{
		return telephonyManager.getNetworkType();
	}

	public int getPhoneType()
	{
		return telephonyManager.getPhoneType();
	}

	public SmsMessageBase[] getSmsMessage(Object pdus[])
	{
		// Phone type 2 (PHONE_TYPE_CDMA) decodes every PDU with the CDMA parser and any other type
		// uses the GSM parser; each element must be a byte[], or the cast throws, and an empty
		// pdus array yields an empty result.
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
		// checkService returns null at once when the phone service is not registered, and
		// asInterface then returns null.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	public void listen(PhoneStateListener listener, int events)
	{
		telephonyManager.listen(listener, events);
	}

	/**
	 * manager.context must be non-null here; telephony may end up null, which endCall, hangUpCall,
	 * isRinging and silenceRinger check for before use.
	 */
	public PrimaryPhoneCard(int index, DoubleTelephonyManager manager)
	{
		cardId = index;
		doubleTelephony = manager;
		telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager)manager.context.getSystemService("phone");
	}

	public boolean isAvailable()
	{
		if (telephonyManager == null)
		{
			telephonyManager = (TelephonyManager)doubleTelephony.context.getSystemService("phone");
		}
		// State 5 is SIM_STATE_READY, so only a ready card counts as available, while hasIccCard
		// also accepts locked or not-ready cards.
		if (telephonyManager.getSimState() == 5)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public void dailPhone(Context context, String number)
	{
		// "%23" is the URL-encoded form of "#" and is turned back into a literal hash; a null
		// number throws before the try. ACTION_DIAL only opens the dialer with the number filled
		// in.
		Uri uri = Uri.fromParts("tel", number.replaceAll("%23", "#"), null);
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		try
		{
			context.startActivity(intent);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void endCall()
		throws RemoteException
	{
		if (telephony == null)
		{
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		ReflectionHelper.invokeReflective(telephony, "endCall", null, null);
	}

	public boolean hangUpCall()
		throws RemoteException
	{
		if (telephony == null)
		{
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		// The value returned through ReflectionHelper is cast and unboxed to a boolean.
		return (Boolean) ReflectionHelper.invokeReflective(telephony, "endCall", false, null);
	}

	public boolean hasIccCard()
	{
		int state = getCardState();
		// Every state other than SIM_STATE_ABSENT and SIM_STATE_UNKNOWN counts as a card being
		// present.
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
		if (telephony == null)
		{
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		return (Boolean) ReflectionHelper.invokeReflective(telephony, "isRinging", false, null);
	}

	public boolean phoneCall(Context context, String number)
	{
		boolean started;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
		// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "simnum" extra carries the slot number: 1 here and 2 in SecondaryPhoneCard.
		intent.putExtra("simnum", 1);
		try
		{
			context.startActivity(intent);
			started = true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			started = false;
		}
		// True means only that startActivity did not throw.
		return started;
	}

	public boolean sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
	{
		boolean sent = false;
		try
		{
			// True means the request was handed to SmsManager, not that it was delivered; delivery
			// results arrive through the PendingIntents. Any exception is swallowed and reported
			// only as false.
			smsManager.sendMultipartTextMessage(destination, scAddress, parts, sentIntents, deliveryIntents);
			sent = true;
		}
		catch (Exception exception)
		{
		}
		return sent;
	}

	public boolean sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		boolean sent = false;
		try
		{
			// Same contract as the multipart variant: any exception becomes false.
			smsManager.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
			sent = true;
		}
		catch (Exception exception)
		{
		}
		return sent;
	}

	public void silenceRinger()
		throws RemoteException
	{
		if (telephony == null)
		{
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		ReflectionHelper.invokeReflective(telephony, "silenceRinger", null, null);
	}

	/**
	 * These handles are non-final so that the lazy null checks and the subclass can replace or
	 * shadow them.
	 */
	protected TelephonyManager telephonyManager;
	protected SmsManager smsManager;
	DoubleTelephonyManager doubleTelephony;
	protected ITelephony telephony;
}
