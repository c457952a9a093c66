package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualSimPhoneCard2;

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
		list.add(new DualSimPhoneCard2(0, this));
		list.add(new DualSimPhoneCard2(1, this));
		return list;
	}

	/** Both cards read the same radio types, so the first card's answer serves both slots. */
	public int getFirstCardPhoneType() {
		return ((DualSimPhoneCard2) getPhoneCardsList().get(0)).getDefaultPhoneType();
	}

	public int getSecondCardPhoneType() {
		return ((DualSimPhoneCard2) getPhoneCardsList().get(0)).getAlternatePhoneType();
	}
}
