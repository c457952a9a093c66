/*
 * Relays phone-state callbacks for one SIM to a PhoneStateObserver, tagged with that SIM's index.
 * A call-state change is checked against the state held by that SIM's card in the
 * DoubleTelephonyManager and is reported only if it also differs from the state last reported.
 * Cell-location and service-state callbacks are forwarded as they arrive.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import unnamed.PhoneStateObserver;

public class PhoneStateListenerProxy extends PhoneStateListener {
	private final int simId;
	private PhoneStateObserver listener;
    private DoubleTelephonyManager telephonyManager = null;
    /**
     * -1 matches no call state, so the first confirmed state always gets through.
     */
    private int lastCallState = -1;
	
	public PhoneStateListenerProxy(DoubleTelephonyManager tm,
			PhoneStateObserver listener, int simId) {
		// Passes simId to the PhoneStateListener constructor to bind this listener to that
		// subscription.
		super(simId);
		this.telephonyManager = tm;
		this.listener = listener;
		this.simId = simId;
	}

	@Override
	public void onCallStateChanged(int newState, String incomingNumber) {
		// Stays 0 if the card read throws, so then only a newState of 0 can be reported.
		int actual = 0;
		try {
			// The card list must have an entry at index simId.
			PhoneCardInterface cardInterface = (PhoneCardInterface) telephonyManager.getPhoneCardsList().get(simId);
			actual = cardInterface.getCallState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Report only states confirmed by this card that differ from the last one reported
		if (newState == actual && newState != lastCallState) {
			lastCallState = newState;
			listener.onCustomEvent(newState, incomingNumber, simId);
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		listener.onCellLocationChanged(location, simId);
	}
	
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		listener.onServiceStateChanged(serviceState, simId);
	}
}
