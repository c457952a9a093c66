/*
 * Implements the phone-card interface for one SIM slot by calling dual-SIM variants of hidden
 * telephony and SMS service methods through reflection, passing the slot plus one as the card
 * index. The constructor fetches the telephony, SMS and phone-sub-info handles, and initServices
 * re-fetches any that are still null before each service call. The IMSI read for the slot drives
 * other answers: availability, phone type, operator prefix and which PDU parser handles incoming
 * SMS. Failures mostly become defaults such as an empty string, false or zero. The call-control
 * methods instead rethrow any failure as a RemoteException.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DualSimPhoneCard extends PhoneCardInterface
{
	protected ISms sms;

	protected TelephonyManager telephonyManager;
	protected ITelephony telephony;
	/**
	 * Held as a plain Object because it is only used through reflection. It stays null if the
	 * asInterface lookup fails, and initServices retries it.
	 */
	private Object phoneSubInfo;
	private final Context appContext;

	/**
	 * 构造真实卡槽0/slot1 Sim卡抽象类
	 * @param id 卡槽编号
	 */
	@SuppressWarnings("deprecation")
	public DualSimPhoneCard(int id, Context ctx)
	{
		// cardId is the zero-based slot; every dual service method below receives cardId + 1.
		cardId = id;
		appContext = ctx.getApplicationContext();
		telephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
		if (appContext != null)
		{
			telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		try
		{
			Class<?> clx = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
			Method method = clx.getMethod("asInterface", IBinder.class);

			phoneSubInfo = method.invoke(null, ServiceManager.getService("iphonesubinfo"));
		} catch (Exception e)
		{
			// A failure here only leaves phoneSubInfo null. getIMEI and getIMSI then get "" back,
			// because invokeReflective catches the resulting exception.
			e.printStackTrace();
		}
	}

	/**
	 * Fills in only the handles that are still null and keeps those already obtained, so a lookup
	 * that failed earlier can succeed on a later call.
	 */
	private void initServices()
	{
		if (telephony == null)
		{
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
		}
		if (sms == null)
		{
			sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
		}
		if (appContext != null && telephonyManager == null)
		{
			telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (phoneSubInfo == null)
		{
			try
			{
				Class<?> clx = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
				Method method = clx.getMethod("asInterface", IBinder.class);
				phoneSubInfo = method.invoke(null, ServiceManager.getService("iphonesubinfo"));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 第一卡槽为0，第二卡槽为1
	 */
	protected int getSimSlot()
	{
		return cardId;
	}

	/*
	 * 拨号网络模式：卡槽0为nettype2，其余为nettype1
	 */
	protected String getNetworkTypeName()
	{
		// phoneCall sends this value as its netmode extra.
		return cardId == 0 ? "nettype2" : "nettype1";
	}

	@Override
	public int getPhoneType()
	{
		// Returns 2 only when the IMSI starts with 46003, otherwise 1; an empty IMSI from a failed
		// lookup gives 1. getSmsMessage chooses CDMA parsing on 2.
		String imsi = getIMSI();
		int type = 1;
		if (imsi != null && imsi.startsWith("46003"))
		{
			type = 2;
		}
		return type;
	}

	@Override
	public boolean isAvailable()
	{
		boolean result = false;
		// A slot with no IMSI is reported unavailable without consulting the card-info manager.
		if (TextUtils.isEmpty(getIMSI()))
		{
			result = false;
		} else
		{
			try
			{
				// Otherwise the slot counts as available only if the card-info object for cardId
				// has its mActive field equal to 1. Any missing class, method or field yields
				// false.
				Class clazz = Class.forName("com.yulong.android.internal.telephony.PhoneModeManager");
				Method managerMethod = clazz.getDeclaredMethod("getDefault");
				Object manager = managerMethod.invoke(null);

				Method method = manager.getClass().getDeclaredMethod("getCardInfoBySlotId", int.class);
				Object cardinfo = method.invoke(manager, cardId);

				Field activeFiled = cardinfo.getClass().getDeclaredField("mActive");
				activeFiled.setAccessible(true);
				int active = activeFiled.getInt(cardinfo);
				result = (active == 1 ? true : false);
			} catch (Exception ex)
			{
				ex.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	@Override
	public void listen(PhoneStateListener listener, int events)
	{
		telephonyManager.listen(listener, events);
	}

	@Override
	public ITelephony getTelephonyService()
	{
		// Fetches a fresh proxy on each call instead of returning the telephony field.
		return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public String getIMEI()
	{
		initServices();
		String imei = "";
		try
		{
			// invokeReflective already turns reflective failures into "", so this catch covers a
			// result that is not a String.
			imei = (String)ReflectionHelper.invokeReflective(phoneSubInfo, "getDualDeviceId", "", new Class[]{int.class}, getSimSlot() + 1);
		} catch (Exception e)
		{
			e.printStackTrace();
			imei = "";
		}

		return imei;
	}

	@Override
	public String getIMSI()
	{
		initServices();
		String subscriberId = "";
		try
		{
			subscriberId = (String)ReflectionHelper.invokeReflective(phoneSubInfo, "getDualSubscriberId", "", new Class[]{int.class}, getSimSlot() + 1);
		} catch (Exception e)
		{
			e.printStackTrace();
			subscriberId = "";
		}
		return subscriberId;
	}

	@Override
	public void endCall() throws RemoteException
	{
		initServices();
		try
		{
			// The return value of endDualCall is discarded here; hangUpCall makes the same call
			// and reports it. Any failure, including a missing method, becomes a bare
			// RemoteException.
			Method method = telephony.getClass().getDeclaredMethod("endDualCall", int.class);
			method.setAccessible(true); // 压制java对访问修饰符的检查  
			method.invoke(telephony, getSimSlot() + 1);
		} catch (Exception ex)
		{
			throw new RemoteException();
		}
	}

	@Override
	public boolean hangUpCall() throws RemoteException
	{
		boolean result;
		initServices();
		try
		{
			Method method = telephony.getClass().getDeclaredMethod("endDualCall", int.class);
			method.setAccessible(true); // 压制java对访问修饰符的检查  
			Object returned = method.invoke(telephony, getSimSlot() + 1);
			// A null return is treated as false rather than unboxed.
			if (returned != null)
			{
				result = (Boolean)returned;
			} else
			{
				result = false;
			}
		} catch (Exception ex)
		{
			throw new RemoteException();
		}
		return result;
	}

	@Override
	public boolean isRinging() throws RemoteException
	{
		boolean result;
		initServices();
		try
		{
			Method method = telephony.getClass().getDeclaredMethod("isDualRinging", int.class);
			method.setAccessible(true); // 压制java对访问修饰符的检查  
			Object returned = method.invoke(telephony, getSimSlot() + 1);
			if (returned != null)
			{
				result = (Boolean)returned;
			} else
			{
				result = false;
			}
		} catch (Exception ex)
		{
			throw new RemoteException();
		}
		return result;
	}

	@Override
	public void dailPhone(Context ctx, String number)
	{
		// Turns the encoded %23 back into # before building the tel: URI. The Subscription extra
		// carries the zero-based slot, not the +1 index used for service calls.
		Uri u = Uri.fromParts("tel", number.replaceAll("%23", "#"), null);
		Intent intent = new Intent(Intent.ACTION_DIAL, u);
		intent.putExtra("Subscription", cardId);
		try
		{
			ctx.startActivity(intent);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean phoneCall(Context ctx, String number)
	{
		// True only means the ACTION_CALL activity started without an exception. NEW_TASK is set
		// so a non-activity context can start it.
		boolean result = true;
		String numberFix = number.replaceAll("%23", "#");
		try
		{
			Uri uri = Uri.fromParts("tel", numberFix, null);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			String netWorkType = getNetworkTypeName();
			intent.putExtra("netmode", netWorkType);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.android.phone.extra.video", false);
			ctx.startActivity(intent);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public void silenceRinger() throws RemoteException
	{
		initServices();
		try
		{
			Method method = telephony.getClass().getDeclaredMethod("silenceDualRinger", int.class);
			method.setAccessible(true); // 压制java对访问修饰符的检查  
			method.invoke(telephony, getSimSlot() + 1);
		} catch (Exception ex)
		{
			throw new RemoteException();
		}
	}

	@Override
	public void answerRingingCall() throws RemoteException
	{
		initServices();
		try
		{
			// getMethod finds only public methods, declared or inherited. The other call controls
			// use getDeclaredMethod with setAccessible.
			Method method = telephony.getClass().getMethod("answerDualRingingCall", int.class);
			method.invoke(telephony, getSimSlot() + 1);
		} catch (Exception ex)
		{
			throw new RemoteException();
		}
	}

	@Override
	public boolean sendTextMessage(String desAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		// Stays true unless the sentinel comes back. A null sms handle also yields the sentinel,
		// because invokeReflective catches the resulting exception.
		boolean result = true;
		initServices();
		try
		{
			// invokeReflective catches its own failures and returns the given default, so getting
			// the sentinel back means the send failed.
			Object failed = new Object();
			result = failed != ReflectionHelper.invokeReflective(sms, "sendDualText", failed, new Class[]{String.class,//desAddr
																							String.class,//scAddr
																							String.class,//text  
																							PendingIntent.class,//sentIntent 
																							PendingIntent.class,//deliveryIntent
																							int.class
																		  }, desAddr, scAddr, text, sentIntent, deliveryIntent, getSimSlot() + 1);
		} catch (Exception el)
		{
			result = false;
		}
		return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String desAddr, String scAddr, ArrayList<String> texts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
	{
		boolean result = true;
		initServices();
		try
		{
			Object failed = new Object();
			// getDeclaredMethod matches parameter types exactly, so the target must declare List
			// parameters; the ArrayList arguments are passed to those.
			result = failed != ReflectionHelper.invokeReflective(sms, "sendDualMultipartText", failed, new Class[]{String.class,//desAddr
																							  String.class,//scAddr
																							  List.class,//texts  
																							  List.class,//sentIntent 
																							  List.class,//deliveryIntent
																							  int.class
																			  }, desAddr, scAddr, texts, sentIntents, deliveryIntents, getSimSlot() + 1);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus)
	{
		SmsMessageBase[] messages = null;
		// getPhoneType reads the IMSI again, so every parse call does a service lookup. The
		// array's runtime type follows the chosen parser.
		if (getPhoneType() == 2)
		{
			messages = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				messages[i] = com.android.internal.telephony.cdma.SmsMessage.createFromPdu((byte[])pdus[i]);
			}
		} else
		{
			messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[i]);
			}
		}

		return messages;
	}

	@Override
	public boolean hasIccCard()
	{
		boolean result = false;
		initServices();
		// A reflective failure returns the boxed default false; only a null result from the target
		// leaves result false through the check below.
		Object returned = ReflectionHelper.invokeReflective(telephony, "hasDualIccCard", false, new Class[]{int.class}, getSimSlot() + 1);
		if (returned != null)
		{
			result = (Boolean)returned;
		}
		return result;
	}

	@Override
	public int getCardState()
	{
		// Only READY or ABSENT are reported; other SIM states are not distinguished.
		boolean hasSim = hasIccCard();
		if (hasSim)
			return TelephonyManager.SIM_STATE_READY;
		else
			return TelephonyManager.SIM_STATE_ABSENT;
	}

	@Override
	public String getCardOperator()
	{
		String result;
		String imsi = getIMSI();
		// Keeps characters 0–4. For example, a 15-character IMSI yields its 5-character prefix,
		// and an IMSI of 6 or fewer characters gives "".
		if (imsi != null && imsi.length() > 6)
		{
			result = imsi.substring(0, 5);
		} else
		{
			result = "";
		}
		return result;
	}

	@Override
	public int getCallState()
	{
		initServices();
		int callState = 0;
		try
		{
			// A reflective failure returns 0. A null or non-Integer result makes the cast throw,
			// which is logged, and callState stays 0.
			callState = (Integer)ReflectionHelper.invokeReflective(telephony, "getDualCallState", 0, new Class[]{int.class}, getSimSlot() + 1);
		} catch (Exception ex)
		{
			Log.i("PhoneCard", "exception", ex);
		}
		return callState;
	}

	@Override
	public int getNetworkType()
	{
		int netWorkType = 0;
		initServices();
		try
		{
			// Same fallback as getCallState: any failure leaves 0.
			netWorkType = (Integer)ReflectionHelper.invokeReflective(telephony, "getDualNetworkType", 0, new Class[]{int.class}, getSimSlot() + 1);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return netWorkType;
	}

	@Override
	public int getDataState()
	{
		initServices();
		int dataState = 0;
		try
		{
			dataState = (Integer)ReflectionHelper.invokeReflective(telephony, "getDualDataState", 0, new Class[]{int.class}, getSimSlot() + 1);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return dataState;
	}
}
