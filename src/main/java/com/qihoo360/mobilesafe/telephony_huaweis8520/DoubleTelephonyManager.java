package com.qihoo360.mobilesafe.telephony_huaweis8520;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.HuaweiPhoneCard;
import unnamed.SubscriptionKeys;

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
		list.add(new HuaweiPhoneCard(0, this));
		list.add(new HuaweiPhoneCard(1, this));
		return list;
	}

	/** Calls keep the SIM under the subscription key, SMS under subs_id, MMS under phone_id. */
	@Override
	protected String getSimIdColumn(SysIdType type) {
		SubscriptionKeys keys = SubscriptionKeys.getInstance();
		return type == SysIdType.CALL ? keys.getSubscriptionKey()
				: type == SysIdType.SMS ? keys.getSubsIdKey() : keys.getPhoneIdKey();
	}

	/** Call intents carry the SIM as the cards put it (Subscription), SMS and MMS intents as phone_id. */
	@Override
	protected String getSimIdExtra(SysIdType type) {
		SubscriptionKeys keys = SubscriptionKeys.getInstance();
		return type == SysIdType.CALL ? keys.getSubscriptionTypeKey() : keys.getPhoneIdExtraKey();
	}

	@Override
	protected int toSysId(SysIdType type, int cardId) {
		SubscriptionKeys keys = SubscriptionKeys.getInstance();
		return type == SysIdType.MMS ? keys.toPhoneId(type, cardId) : keys.toSubId(type, cardId);
	}
}
