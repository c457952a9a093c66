/*
 * Records the call state that each phone-state broadcast reports for its slot, then posts message
 * 1 carrying the observer to this receiver's PhoneStateHandler.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import unnamed.DeviceSimConfig;
import unnamed.PhoneStateHandler;
import unnamed.PhoneStateObserver;

/**
 * Keeps the call state of each slot from the phone-state broadcasts and hands both to the
 * observer through PhoneStateHandler.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Indexes 0 and 1 are the slots, and both start at 0, which is CALL_STATE_IDLE. getCallStates
	 * hands out this array itself.
	 */
	private final int[] callStates = new int[2];
	private final PhoneStateObserver observer;
	private final PhoneStateHandler handler = new PhoneStateHandler(this);

	public PhoneStateReceiver(PhoneStateObserver observer) {
		this.observer = observer;
	}

	public static int[] getCallStates(PhoneStateReceiver receiver) {
		return receiver.callStates;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only an extra of 1 selects slot 1. A missing extra or any other value, such as 2, counts
		// as slot 0.
		int slot = intent.getIntExtra(DeviceSimConfig.getInstance().getSimIdExtraKey(), 0) == 1 ? 1 : 0;
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			callStates[slot] = TelephonyManager.CALL_STATE_RINGING;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			callStates[slot] = TelephonyManager.CALL_STATE_OFFHOOK;
		} else {
			// A missing or unrecognised state string is stored as idle.
			callStates[slot] = TelephonyManager.CALL_STATE_IDLE;
		}
		handler.obtainMessage(1, observer).sendToTarget();
	}
}
