package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.DualSimPhoneCard2;
import unnamed.ReflectionHelper;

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

	public int getFirstCardPhoneType() {
		return getCardPhoneType(true);
	}

	public int getSecondCardPhoneType() {
		return getCardPhoneType(false);
	}

	/** With dual GSM on the GSM radio is the first card's, otherwise the CDMA one. */
	private int getCardPhoneType(boolean first) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean dualGsm = (Boolean) ReflectionHelper.invokeReflective(tm, "dualGSMPhoneEnable", false, null);
		int mainType = (Integer) ReflectionHelper.invokeReflective(tm, "getMainPhoneType", TelephonyManager.PHONE_TYPE_NONE, null);
		int subType = (Integer) ReflectionHelper.invokeReflective(tm, "getSubPhoneType", TelephonyManager.PHONE_TYPE_NONE, null);
		boolean swapped = dualGsm ? subType == TelephonyManager.PHONE_TYPE_GSM : subType == TelephonyManager.PHONE_TYPE_CDMA;
		return first == swapped ? subType : mainType;
	}
}
