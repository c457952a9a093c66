package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualPhoneCard;
import unnamed.PhoneStateObserver;

/**
 * This platform's manager: its own cards in slot order; the rest is the default manager's.
 */
public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager {

	public DoubleTelephonyManager(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new DualPhoneCard(0, this));
		list.add(new DualPhoneCard(1, this));
		return list;
	}

	@Override
	protected PhoneStateListener createListener(PhoneStateObserver observer, int simId) {
		return new PhoneStateListenerProxy(this, observer, simId);
	}
}
