/*
 * Implements the phone-card interface for one slot by delegating to the default platform services:
 * TelephonyManager for SIM, network and listener queries, SmsManager for sending, and the
 * ITelephony binder for call control. The binder is fetched in the constructor and looked up again
 * through ensureTelephony before each call-control method. End, ring, silence and answer go
 * through ReflectionHelper by method name, while dial and getCallState call the binder directly.
 * Sending and the call intent report failure as false instead of throwing.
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
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

import java.util.ArrayList;

public class PhoneCardImpl extends PhoneCardInterface
{
	/** 卡槽类型 */
	protected int phoneId;

	/** 电话服务 */
	protected ITelephony telephony;
	/** 短信管理 */
	protected SmsManager smsManager;
	/** 电话状态管理 */
	protected TelephonyManager telephonyManager;
	/**
	 * Owning manager; its context supplies the TelephonyManager in the constructor.
	 */
	DoubleTelephonyManager doubleTelephony;
	/** 构造方法 */
	public PhoneCardImpl(int phoneId, DoubleTelephonyManager telephony)
	{
		this.phoneId = phoneId;
		// cardId is inherited and set to the same value as phoneId.
		this.cardId = phoneId;
		this.doubleTelephony = telephony;
		// this.telephony is the binder field; the parameter named telephony is the
		// DoubleTelephonyManager.
		this.telephony = getTelephonyService();
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) telephony.context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public int getPhoneType()
	{
		return telephonyManager.getPhoneType();
	}

	@Override
	public boolean isAvailable()
	{
		// Treats READY and UNKNOWN as available, so a state that cannot yet be read counts as
		// usable; hasIccCard, by contrast, counts UNKNOWN as no card.
		int state = telephonyManager.getSimState();
		if (state == TelephonyManager.SIM_STATE_READY
				|| state == TelephonyManager.SIM_STATE_UNKNOWN)
		{
			return true;
		}
		return false;
	}

	/** 添加一个电话状态 */
	@Override
	public void listen(PhoneStateListener listener, int events)
	{
		telephonyManager.listen(listener, events);
	}
	
	@Override
	public ITelephony getTelephonyService()
	{
		// checkService returns null without blocking if the phone service is not registered, and
		// asInterface then gives null; ensureTelephony retries the lookup later.
		IBinder binder = ServiceManager.checkService(Context.TELEPHONY_SERVICE);
		return ITelephony.Stub.asInterface(binder);
	}

	/** 取得电话的IMEI号 */
	@Override
	public String getIMEI()
	{
		return telephonyManager.getDeviceId();
	}

	/** 取得电话的IMSI号 */
	@Override
	public String getIMSI()
	{
		String id = "";
		id = telephonyManager.getSubscriberId();
		return id;
	}

	/** 确保电话服务可用 */
	private boolean ensureTelephony()
	{
		// Looks the binder up again only while the field is null; callers here ignore the returned
		// flag.
		if (telephony == null)
		{
			telephony = getTelephonyService();

		}
		return (telephony != null);
	}

	/** 结束通话 */
	@Override
	public void endCall() throws RemoteException
	{
		ensureTelephony();
		ReflectionHelper.invokeReflective(telephony, "endCall", null, null);
	}

	/** 挂断电话 */
	@Override
	public boolean hangUpCall() throws RemoteException
	{
		boolean result = false;
		ensureTelephony();
		// The reflective result is cast to Boolean and unboxed into the return value.
		result = (Boolean) ReflectionHelper.invokeReflective(telephony, "endCall", false, null);
		return result;
	}

	/** 正在响铃 */
	@Override
	public boolean isRinging() throws RemoteException
	{
		ensureTelephony();
		boolean result = false;
		result = (Boolean) ReflectionHelper.invokeReflective(telephony, "isRinging", false, null);
		return result;
	}

	/** 拨打一个号码 */
	@Override
	public void dailPhone(Context context, String number)
	{
		ensureTelephony();
		try
		{
			telephony.dial(number);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 拨打一个号码 */
	@Override
	public boolean phoneCall(Context context, String number)
	{
		boolean success = true;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		// Turns URL-encoded %23 back into '#' so the number carries a literal hash; for example
		// 12%2334 becomes 12#34.
		intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
		// NEW_TASK is required when starting an activity from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			// Fails, returning false, when no activity handles CALL or the app lacks permission to
			// place calls.
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/** 设置静音 */
	@Override
	public void silenceRinger() throws RemoteException
	{
		ensureTelephony();
		ReflectionHelper.invokeReflective(telephony, "silenceRinger", null, null);
	}

	/** 接听电话 */
	@Override
	public void answerRingingCall() throws RemoteException
	{
		ensureTelephony();
		ReflectionHelper.invokeReflective(telephony, "answerRingingCall", null, null);
	}

	/** 发送短信 */
	@Override
	public boolean sendTextMessage(
		String destinationAddress,
		String scAddress,
		String text,
		PendingIntent sentIntent,
		PendingIntent deliveryIntent
	)
	{
		boolean success;
		try
		{
			smsManager.sendTextMessage(destinationAddress,
									   scAddress,
									   text,
									   sentIntent,
									   deliveryIntent);
			// true only means the platform accepted the request without throwing; actual sending
			// and delivery are reported through the pending intents.
			success = true;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	/**
	 * 发送短信
	 */
	@Override
	public boolean sendMultipartTextMessage(
		String destinationAddress,
		String scAddress,
		ArrayList<String> parts,
		ArrayList<PendingIntent> sentIntents,
		ArrayList<PendingIntent> deliveryIntents
	)
	{
		boolean success;
		try
		{
			smsManager.sendMultipartTextMessage(destinationAddress,
												scAddress,
												parts,
												sentIntents,
												deliveryIntents);
			success = true;
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}

	/**
	 * 从intent获取短信体
	 */
	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus)
	{
		// The parser is chosen by the phone type of the default TelephonyManager: CDMA uses the
		// cdma parser and every other type uses the GSM one. Each element of pdus must be a byte
		// array; an empty array yields an empty result.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
		{
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}

			return msgs;
		}
		else
		{
			com.android.internal.telephony.gsm.SmsMessage[] msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				msgs[i] =
					com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
			}

			return msgs;
		}
	}

	/**
	 * 检测SIM卡是否可用
	 */
	@Override
	public boolean hasIccCard()
	{
		int uiccState = getCardState();
		// ABSENT and UNKNOWN both count as no card; every other state, including locked ones,
		// counts as present.
		return ((uiccState != TelephonyManager.SIM_STATE_ABSENT) && (uiccState != TelephonyManager.SIM_STATE_UNKNOWN));
	}

	/**
	 * 获取SIM卡状态
	 */
	@Override
	public int getCardState()
	{
		int simState = TelephonyManager.SIM_STATE_ABSENT;
		simState = telephonyManager.getSimState();
		return simState;
	}

	/**
	 * 获取SIM卡所属运营商
	 */
	@Override
	public String getCardOperator()
	{
		String operator = null;
		operator = telephonyManager.getSimOperator();
		return operator;
	}

	/**
	 * 获取电话状态
	 */
	@Override
	public int getCallState() throws RemoteException
	{
		ensureTelephony();
		// Unlike the reflective call-control methods, this calls the binder directly.
		int state = telephony.getCallState();
		return state;
	}

	/**
	 * 获取网络类型
	 */
	@Override
	public int getNetworkType()
	{
		int state;
		state = telephonyManager.getNetworkType();
		return state;
	}

	/**
	 * 获取数据连接状态
	 */
	@Override
	public int getDataState()
	{
		int state;
		state = telephonyManager.getDataState();
		return state;
	}
}
