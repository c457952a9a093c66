package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualSimTelephony;
import unnamed.PhoneStateObserver;
import unnamed.SimProfile;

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
		list.add(new DualSimTelephony(0, this));
		list.add(new DualSimTelephony(1, this));
		return list;
	}

	@Override
	protected PhoneStateListener createListener(PhoneStateObserver observer, int simId) {
		return new PhoneStateListenerProxy(this, observer, simId);
	}

	/** Calls keep the SIM under the profile's sub-type key, SMS under its sub-id key, MMS under its subscription-id key. */
	@Override
	protected String getSimIdColumn(SysIdType type) {
		SimProfile profile = SimProfile.getInstance();
		return type == SysIdType.CALL ? profile.getSubTypeKey()
				: type == SysIdType.SMS ? profile.getSubIdKey() : profile.getSubscriptionIdKey();
	}

	@Override
	protected String getSimIdExtra(SysIdType type) {
		return SimProfile.getInstance().getSubscriptionKey();
	}

	@Override
	protected int toCardId(SysIdType type, int value) {
		return SimProfile.getInstance().offsetDown(type, value);
	}

	@Override
	protected int toSysId(SysIdType type, int cardId) {
		return SimProfile.getInstance().offsetUp(type, cardId);
	}
}
