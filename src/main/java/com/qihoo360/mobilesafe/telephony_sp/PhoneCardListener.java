package com.qihoo360.mobilesafe.telephony_sp;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.ReflectPhoneCard;

/**
 * Tells the card which SIM the radio serves: the first while it is in service, else the second.
 */
public class PhoneCardListener extends PhoneStateListener {

	private final ReflectPhoneCard card;

	public PhoneCardListener(ReflectPhoneCard card) {
		this.card = card;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		ReflectPhoneCard.setSelectedSim(card, serviceState.getState() == ServiceState.STATE_IN_SERVICE ? 0 : 1);
	}
}
