/*
 * Supplies telephony details for dual-SIM devices that may expose a multi-SIM phone service. The
 * constructor sets cardMode to 2 for a fixed list of single-SIM models; otherwise it starts a
 * PhoneTypeInitializer2 with this instance and the context. getCardType reads cardMode to choose
 * the subscription-to-card-type mapping. Static accessors let other classes read and write
 * cardMode and defaultSubId, fetch the service names and rerun detection. Operator numeric and the
 * preferred-APN URI are answered only for subscription 0, and APN rows come from the platform
 * carriers provider.
 */
package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import unnamed.DeviceModelMatcher;
import unnamed.PhoneTypeInitializer2;

public class TelephoneEnv extends TelephoneEnvInterface {
	/**
	 * Service names in the order "phone_msim", then "phone"; getServiceNames hands out this same
	 * array.
	 */
	private static final String[] serviceNames = new String[] { "phone_msim", "phone" };

	/**
	 * 1 selects the dual-SIM mapping in getCardType; any other value selects the single-SIM
	 * mapping.
	 */
	private int cardMode = 1;
	private int defaultSubId = 0;

	public TelephoneEnv(Context context) {
		detectCardMode(context);
	}

	private void detectCardMode(Context context) {
		String[] SINGLESIMEVICES = {
				"Uniscope_U1203",
				"U1203", "innos i6C", 
				"MOT-XT788", "Lenovo A765e", 
				"Lenovo S850e",
				"E30", 
				"HUAWEI D2-2010", "HUAWEI Y300C", "HUAWEI A199", "HUAWEI P6-C00", "LNV-Lenovo A600e",
				"HS-EG950",
			};

		// A listed model is fixed to mode 2 at once; any other model keeps mode 1 unless the
		// initializer changes it.
		if (DeviceModelMatcher.matchesModel(SINGLESIMEVICES)) {
			cardMode = 2;
		} else {
			PhoneTypeInitializer2 initializer = new PhoneTypeInitializer2(this, context);
			initializer.start();
		}
	}

	public static int getCardMode(TelephoneEnv tm) {
		return tm.cardMode;
	}

	public static void setCardMode(TelephoneEnv tm, int mode) {
		tm.cardMode = mode;
	}

	public static int getDefaultSubId(TelephoneEnv tm) {
		return tm.defaultSubId;
	}

	public static void setDefaultSubId(TelephoneEnv tm, int subId) {
		tm.defaultSubId = subId;
	}

	public static String[] getServiceNames() {
		return serviceNames;
	}

	/**
	 * Reruns detection on the given instance; for a listed model this just sets mode 2 again.
	 */
	public static void detectCardModeFor(TelephoneEnv tm, Context context) {
		tm.detectCardMode(context);
	}

	@Override
	public int getCardType(int subId) {
		// In either mode, a subId other than 0 or 1 falls through to 4; e.g. mode 2 with subId 5
		// gives 4.
		if (cardMode == 1) {
			if (subId == 0) {
				return 2;
			} else if (subId == 1) {
				return 3;
			}
		} else {
			if (subId == 0) {
				return 0;
			} else if (subId == 1) {
				return 1;
			}
		}
		return 4;
	}

	@Override
	public String getOperatorNumeric(int simId) {
		String numericString = "";
		if (simId == 0) {
			numericString = SystemProperties.get("gsm.sim.operator.numeric", "");
		} else {
			// Any other SIM gets an empty string, never null.
			Log.e("TelephoneEnvInterface", "getOperatorNumeric simId ERROR!");
		}
		return numericString;
	}
	
	@Override
	public Uri getCarrierUri(int subId){
		return Telephony.Carriers.CONTENT_URI;
	}
	
	@Override
	public Uri getPreferAPNUri(int simId) {
		Uri uri = null;
		if (simId == 0) {
			uri = Uri.parse("content://telephony/carriers/preferapn");
		} else {
			// For any SIM but 0 the result is null, so callers must check it.
			Log.e("TelephoneEnvInterface", "getPreferAPNUri simId ERROR!");
		}
		return uri;
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		return intent;
	}

	@Override
	public Cursor getApnCursor(Context context, int simId, String from,
			String[] projection, String where, String[] order, String orderBy) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = getCarrierUri(simId);

		// A non-empty from becomes an extra path segment on the carriers URI.
		if (!TextUtils.isEmpty(from)) {
			uri = Uri.withAppendedPath(uri, from);
		}

		return resolver.query(uri, projection, where, order, orderBy);
	}

	@Override
	public void setPrefApn(Context context, int simId, int id) {
		// Has no effect here.
		return;
	}

	@Override
	public boolean isSupportApnSet() {
		String[] models = new String[]{ 
				"K-Touch W619", 
				"ZTE V889D", 
				"ZTE N855D", 
				"ZTE N790",
				"K-Touch E619" 
		};
		// Listed models report no APN editing; every other model defers to the base class's
		// answer.
		if (DeviceModelMatcher.matchesModel(models)) {
			return false;
		} else {
			return super.isSupportApnSet();
		}
    	
	}
}
