/*
 * Adapts the shared telephony-environment interface to a device whose TelephonyManager may offer a
 * dual-GSM switch. The context constructor probes that switch by reflection and stores the answer
 * in a static flag, which getCardType reads to pick between a dual-SIM and a single-SIM mapping.
 * Operator numeric and the preferred-APN URI are answered only for subscription 0. APN rows are
 * read from the platform carriers provider, and the preferred APN cannot be changed through this
 * class.
 */
package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import unnamed.DeviceModelMatcher;
import unnamed.ReflectionHelper;

public class TelephoneEnv extends TelephoneEnvInterface {

	/**
	 * Static, so every instance shares it, including those made with the no-argument constructor;
	 * each context constructor overwrites it, and the most recent probe wins.
	 */
	public static boolean dualGsmPhone = false;

	public TelephoneEnv(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
		// Ask the vendor TelephonyManager whether dual GSM mode is enabled
		dualGsmPhone = (Boolean) ReflectionHelper.invokeReflective(tm, "dualGSMPhoneEnable", false, null);
	}

	public TelephoneEnv() {
	}

	@Override
	public int getCardType(int subId) {
		// Dual mode maps subId 0 to 2 and 1 to 3; single mode maps 0 to 0 and 1 to 1. Any other id
		// gets the value for 0, e.g. subId 7 gives 2 in dual mode.
		return dualGsmPhone ? dualSimCardType(subId) : singleSimCardType(subId);
	}

	private int dualSimCardType(int subId) {
		if (subId == 0) {
			return 2;
		} else if (subId == 1) {
			return 3;
		} else {
			return 2;
		}
	}

	private int singleSimCardType(int subId) {
		if (subId == 0) {
			return 0;
		} else if (subId == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getOperatorNumeric(int subId) {
		if (subId == 0) {
			return SystemProperties.get("gsm.sim.operator.numeric", "");
		} else {
			// Any subscription other than 0 gets an empty string, never null.
			Log.e("TelephoneEnvInterface", "getOperatorNumeric simId ERROR!");
			return "";
		}
	}
	
	@Override
	public Uri getCarrierUri(int subId){
		return Telephony.Carriers.CONTENT_URI;
	}

	@Override
	public Uri getPreferAPNUri(int subId) {
		if (subId == 0) {
			return Uri.parse("content://telephony/carriers/preferapn");
		} else {
			Log.e("TelephoneEnvInterface", "getPreferAPNUri simId ERROR!");
			// Callers must handle null here for any subscription other than 0.
			return null;
		}
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		return intent;
	}

	@Override
	public Intent getApnSetIntent(int simId) {
		// This class offers no per-SIM APN settings screen.
		return null;
	}

	@Override
	public Cursor getApnCursor(Context context, int simId, String from,
			String[] projection, String where, String[] order, String orderBy) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = getCarrierUri(simId);

		if (!TextUtils.isEmpty(from)) {
			// A non-empty from is appended to the carriers URI as a path segment; null or empty
			// queries the whole table.
			uri = Uri.withAppendedPath(uri, from);
		}

		return resolver.query(uri, projection, where, order, orderBy);
	}

	@Override
	public void setPrefApn(Context context, int simId, int id) {
		// Has no effect on this device.
		return;
	}

	@Override
	public boolean isReceiveMMS() {
		String[] MODELS = { 
				"HTC Z510d",
		};
		// Only the listed model reports false; every other model reports true.
		return DeviceModelMatcher.matchesModel(MODELS) ? false : true;
	}

	@Override
	public boolean isSupportApnSet() {
		return false;
	}

}
