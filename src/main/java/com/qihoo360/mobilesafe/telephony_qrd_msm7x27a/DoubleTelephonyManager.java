package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualPhoneCard;
import unnamed.PhoneStateObserver;
import unnamed.SubscriptionIdProvider;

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

	/** Calls keep the SIM under the model's sub-type key, SMS under the default sub-id key, MMS under the slot key. */
	@Override
	protected String getSimIdColumn(SysIdType type) {
		SubscriptionIdProvider provider = SubscriptionIdProvider.getInstance();
		return type == SysIdType.CALL ? provider.getSubTypeKey()
				: type == SysIdType.SMS ? provider.getDefaultSubIdKey() : provider.getSimSlotKey();
	}

	@Override
	protected String getSimIdExtra(SysIdType type) {
		return SubscriptionIdProvider.getInstance().getSubscriptionExtraKey();
	}

	@Override
	protected int toCardId(SysIdType type, int value) {
		return SubscriptionIdProvider.getInstance().toSubId(type, value);
	}

	@Override
	protected int toSysId(SysIdType type, int cardId) {
		return SubscriptionIdProvider.getInstance().toSimFlag(type, cardId);
	}
}
