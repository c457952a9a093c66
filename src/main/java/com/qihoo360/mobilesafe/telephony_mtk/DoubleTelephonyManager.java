package com.qihoo360.mobilesafe.telephony_mtk;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

/**
 * This platform's manager: its Gemini cards in slot order, observers wrapped in this package's
 * PhoneStateListenerProxy (the default manager's listener); the rest is the default manager's.
 */
public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager {

	public DoubleTelephonyManager(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new GeminiPhoneCard(0, this));
		list.add(new GeminiPhoneCard(1, this));
		return list;
	}
}
