package com.qihoo360.mobilesafe.telephony_coolpad7260;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualSimPhoneCard;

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
		list.add(new DualSimPhoneCard(0, context));
		list.add(new DualSimPhoneCard(1, context));
		return list;
	}
}
