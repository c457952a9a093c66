/*
 * Routes each per-card query to the MTK method of the same name with a Gemini suffix. onSlot
 * appends the suffix and calls it through ReflectionHelper on the TelephonyManager or the
 * ITelephony service. The card's phoneId goes in as the only int argument, along with a default
 * value for each method. listen and the two SMS senders need other argument lists, so they make
 * their own reflective calls.
 */
package com.qihoo360.mobilesafe.telephony_mtk;

import android.app.PendingIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import unnamed.PhoneCardImpl;
import unnamed.ReflectionHelper;

/**
 * One SIM of an MTK Gemini device: the slot-bound calls are the TelephonyManager, ITelephony and
 * GeminiSmsManager methods named ...Gemini taking the slot; the rest is the plain card's.
 */
@SuppressWarnings("rawtypes")
public class GeminiPhoneCard extends PhoneCardImpl {

	/**
	 * The one-int parameter list that every onSlot lookup uses, so only the Gemini overloads that
	 * take a single int are matched.
	 */
	private static final Class[] SLOT = {int.class};

	public GeminiPhoneCard(int slot, DoubleTelephonyManager manager) {
		super(slot, manager);
	}

	/**
	 * For example, onSlot(telephonyManager, "getSimState", SIM_STATE_ABSENT) invokes
	 * getSimStateGemini(phoneId), with failed handed to ReflectionHelper as this call's default.
	 */
	private Object onSlot(Object target, String method, Object failed) {
		return ReflectionHelper.invokeReflective(target, method + "Gemini", failed, SLOT, phoneId);
	}

	@Override
	public int getPhoneType() {
		return (Integer) onSlot(telephonyManager, "getPhoneType", TelephonyManager.PHONE_TYPE_NONE);
	}

	@Override
	public int getCardState() {
		return (Integer) onSlot(telephonyManager, "getSimState", TelephonyManager.SIM_STATE_ABSENT);
	}

	@Override
	public boolean isAvailable() {
		// READY and UNKNOWN both count as available, so a slot whose state is not yet known is
		// treated as usable. ABSENT, which is also the default given for getSimState, counts as
		// unavailable, as does every other state.
		int state = getCardState();
		return state == TelephonyManager.SIM_STATE_READY || state == TelephonyManager.SIM_STATE_UNKNOWN;
	}

	@Override
	public String getCardOperator() {
		return (String) onSlot(telephonyManager, "getSimOperator", "");
	}

	@Override
	public String getIMSI() {
		return (String) onSlot(telephonyManager, "getSubscriberId", "");
	}

	@Override
	public String getIMEI() {
		return (String) onSlot(telephonyManager, "getDeviceId", "");
	}

	@Override
	public int getNetworkType() {
		return (Integer) onSlot(telephonyManager, "getNetworkType", TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	@Override
	public int getDataState() {
		return (Integer) onSlot(telephonyManager, "getDataState", TelephonyManager.DATA_DISCONNECTED);
	}

	@Override
	public int getCallState() {
		return (Integer) onSlot(telephonyManager, "getCallState", TelephonyManager.CALL_STATE_IDLE);
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// listenGemini takes the listener, the event mask and the slot, so it needs its own
		// three-parameter signature instead of SLOT.
		ReflectionHelper.invokeReflective(telephonyManager, "listenGemini", null,
				new Class[] {PhoneStateListener.class, int.class, int.class}, listener, events, phoneId);
	}

	@Override
	public void endCall() {
		onSlot(getTelephonyService(), "endCall", false);
	}

	@Override
	public boolean hangUpCall() {
		// The same endCallGemini call as endCall, but here the boolean result is returned instead
		// of dropped.
		return (Boolean) onSlot(getTelephonyService(), "endCall", false);
	}

	@Override
	public boolean isRinging() {
		return (Boolean) onSlot(getTelephonyService(), "isRinging", false);
	}

	@Override
	public void silenceRinger() {
		onSlot(getTelephonyService(), "silenceRinger", null);
	}

	@Override
	public void answerRingingCall() {
		onSlot(getTelephonyService(), "answerRingingCall", null);
	}

	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		try {
			// The GeminiSmsManager method is static, so invoke gets a null target, and the slot is
			// the fourth argument. Any exception, from a missing class or method or from the send
			// itself, gives false, so true only means the call returned.
			Class.forName("android.telephony.gemini.GeminiSmsManager")
					.getMethod("sendTextMessageGemini", String.class, String.class, String.class, int.class,
							PendingIntent.class, PendingIntent.class)
					.invoke(null, destinationAddress, scAddress, text, phoneId, sentIntent, deliveryIntent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		try {
			// getMethod needs the exact declared types, so the lists are looked up as
			// ArrayList.class, and failures give false as in the single-part send.
			Class.forName("android.telephony.gemini.GeminiSmsManager")
					.getMethod("sendMultipartTextMessageGemini", String.class, String.class, ArrayList.class, int.class,
							ArrayList.class, ArrayList.class)
					.invoke(null, destinationAddress, scAddress, parts, phoneId, sentIntents, deliveryIntents);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
