/*
 * Declares the per-slot telephony operations each platform package must supply: card and network
 * state, call control, and SMS sending and parsing. OperatorInterface.getPhoneCardsList_card hands
 * these objects out by index and falls back to index 0. OperatorInterface.init calls getDataState
 * on the second card as a probe, so an implementation that throws there makes init switch to the
 * default package. The call-control methods declare RemoteException and leave its handling to the
 * caller.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;

import java.util.ArrayList;

/**
 * One SIM slot. getPhoneCardsList returns these in card-id order.
 */
public abstract class PhoneCardInterface {

	/**
	 * Holds the slot this object stands for. This class never reads or writes it, so subclasses
	 * must set it.
	 */
	protected int cardId;

	//获取当前电话类型
	public abstract int getPhoneType();

	//获取所连接的网络类型
	public abstract int getNetworkType();

	//是否有sim卡
	public abstract boolean hasIccCard();

	//获取sim卡运营商
	public abstract String getCardOperator();

	//获取sim卡是否insert的状况
	public abstract int getCardState();

	public abstract boolean isAvailable();

	//获取IMEI
	public abstract String getIMEI();
	
	/**
	 * type is a PhoneStateListener LISTEN_* mask.
	 */
	public abstract void listen(PhoneStateListener listener, int type);

	public abstract ITelephony getTelephonyService();
	
	//获取当前通话状态
	public abstract int getCallState() throws RemoteException;
	//获取当前数据状态
	public abstract int getDataState();
	//转拨
	public abstract boolean phoneCall(Context context,String number);
	//拨号
	public abstract void dailPhone(Context context,String number);

	/**
	 * Parameters follow SmsManager.sendTextMessage.
	 */
	public abstract boolean sendTextMessage(String destinationAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent);

	

	public abstract SmsMessageBase[] getSmsMessage(Object[] pdus);

	/**
	 * Subclasses that do not override this return the same fixed string for every card.
	 */
	public String getSimSerialNumber() {
		return "0123456789EF";
	}

	public abstract String getIMSI();

	public abstract boolean isRinging() throws RemoteException;

	/**
	 * The lists follow SmsManager.sendMultipartTextMessage, and the intents pair with texts by
	 * index.
	 */
	public abstract boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> texts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents);

	public abstract void endCall() throws RemoteException;

	public abstract void silenceRinger() throws RemoteException;

	//接听电话
	public abstract void answerRingingCall() throws RemoteException;

	public abstract boolean hangUpCall() throws RemoteException;
}
