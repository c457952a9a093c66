package com.zentero.outsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.zentero.framework.LogUtil;

public final class PayUtil {

	private static Context context;
	private static PayUtil instance = null;

	private PayUtil(Activity activity) {
		context = activity.getApplicationContext();
	}

	public static PayUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayUtil(activity);
		}
		return instance;
	}

	public static String getImsi(int simId) {
		String imsi = null;
		try {
			imsi = OperatorInterface.getPhoneCardsList_card(context, simId).getIMSI();
		} catch (Exception e) {
			LogUtil.e("TwoSimsUtil", "Exception", e);
		}
		return TextUtils.isEmpty(imsi) ? "" : imsi;
	}

	public static String getSimSerialNumber(int simId) {
		String serial = null;
		try {
			serial = OperatorInterface.getPhoneCardsList_card(context, simId).getSimSerialNumber();
		} catch (Exception e) {
			LogUtil.e("TwoSimsUtil", "Exception", e);
		}
		return TextUtils.isEmpty(serial) ? "" : serial;
	}

	public static boolean isDualSim() {
		boolean flag = false;
		try {
			if (OperatorInterface.telephoneEnvConfig.getCardCount() >= 2)
				flag = true;
		} catch (Exception e) {
			LogUtil.e("TwoSimsUtil", "Exception", e);
		}
		return flag;
	}

}
