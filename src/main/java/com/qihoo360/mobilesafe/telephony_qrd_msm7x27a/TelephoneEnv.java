/*
 * Supplies telephony details for a dual-SIM device family. Construction fixes single-SIM mode for
 * one listed model; otherwise it starts a PhoneTypeInitializer with this instance and the context,
 * and the static accessors let other classes set cardMode and defaultSubId. Operator numerics come
 * from one comma-separated system property, split per subscription. Setting the preferred APN
 * first works out which subscription is active from the SIM states and system settings, and writes
 * only when the caller's subscription is that one.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import java.lang.reflect.Method;

import unnamed.DeviceModelMatcher;
import unnamed.PhoneTypeInitializer;

public class TelephoneEnv extends TelephoneEnvInterface {
	/**
	 * Service names, "phone_msim" first; getServiceNames returns this same array.
	 */
	private static final String[] serviceNames = new String[]{ "phone_msim", "phone" };

	/**
	 * 2 selects the single-SIM mapping in getCardType; any other value, including the default 1,
	 * selects the dual-SIM mapping.
	 */
	private int cardMode = 1;
	private int defaultSubId = 0;

	public TelephoneEnv(Context context) {
		detectCardMode(context);
	}

	// Data subscription when both SIMs are ready, otherwise the default subscription
	private int queryDefaultSubId(Context context) {
		Boolean sim0IsReady = false;
		Boolean sim1IsReady = false;
		TelephonyManager tm = (TelephonyManager)context.getApplicationContext().getSystemService("phone");
		try {
			// getDeclaredMethod looks only at methods declared on the manager's runtime class
			// itself, not on its superclasses.
			Method getsimState = tm.getClass().getDeclaredMethod("getSimState", new Class[] { Integer.TYPE });
			int simState0 = ((Integer) getsimState.invoke(tm, new Object[] { Integer.valueOf(0) })).intValue();
			sim0IsReady = simState0 == TelephonyManager.SIM_STATE_READY;
			int simState1 = ((Integer) getsimState.invoke(tm, new Object[] { Integer.valueOf(1) })).intValue();
			sim1IsReady = simState1 == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sim0IsReady & sim1IsReady) {
			// The setting is parsed as an integer; if it is missing or not numeric,
			// Integer.parseInt throws and the exception reaches the caller.
			return Integer.parseInt(Settings.System.getString(context.getContentResolver(),
			                                                     	  "multi_sim_data_call"));
		} else {
			return Integer.parseInt(Settings.System.getString(context.getContentResolver(),
		                                                     	  "default_subscription"));
		}
	}


	private void detectCardMode(Context context) {

		String[] SINGLESIMEVICES = {
				"S8600",
				};
		// Only this model is fixed to mode 2; the rest rely on the initializer.
		if (DeviceModelMatcher.matchesModel(SINGLESIMEVICES))
			cardMode = 2;
		else{
			PhoneTypeInitializer init = new PhoneTypeInitializer(this, context);
			init.start();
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

	public static void detectCardModeFor(TelephoneEnv tm, Context context) {
		tm.detectCardMode(context);
	}

	@Override
	public int getCardType(int subId) {
		// An id other than 0 or 1 gets the value for 0, e.g. subId 4 gives 2 in dual mode.
		if (cardMode == 2) {
			if (subId == 0) {
				return 0;
			} else if (subId == 1) {
				return 1;
			} else {
				return 0;
			}
		} else {
			if (subId == 0) {
				return 2;
			} else if (subId == 1) {
				return 3;
			} else {
				return 2;
			}
		}
	}
	
	@Override
	public String getOperatorNumeric(int subId) {
		String numericString = "";
		numericString = SystemProperties.get("gsm.sim.operator.numeric", "");
		if (TextUtils.isEmpty(numericString)) {
			return "";
		} else {
			// The property holds one value per subscription, comma-separated: "11111,22222" gives
			// "22222" for subId 1 and "" for subId 2.
			String[] numericStrings = numericString.split(",");
			if (numericStrings.length > subId) {
				return numericStrings[subId];
			} else {
				return "";
			}
		}
	}
	
	@Override
	public Uri getCarrierUri(int subId){
		return Telephony.Carriers.CONTENT_URI;
	}
	
	@Override
	public Uri getPreferAPNUri(int subId) {
		// Every subscription gets the same URI.
		return Uri.parse("content://telephony/carriers/preferapn");
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// This one model opens WirelessSettings; all others open the multi-SIM settings widget.
		if (DeviceModelMatcher.matchesModel("HUAWEI Y210-0010")) {
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings"));
		} else {
			intent.setClassName("com.android.settings",
					"com.android.settings.multisimsettings.MultiSimSettingWidget");
		}
		return intent;
	}

	@Override
	public Intent getApnSetIntent(int subId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		// The APN screen receives the subscription under the extra key "SUBSCRIPTION_ID".
		intent.putExtra("SUBSCRIPTION_ID", subId);
		return intent;
	}

	@Override
	public Cursor getApnCursor(Context context, int simId, String from,
			String[] projection, String where, String[] order, String orderBy) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = getCarrierUri(simId);

		if (!TextUtils.isEmpty(from)) {
			uri = Uri.withAppendedPath(uri, from);
		}

		return resolver.query(uri, projection, where, order, orderBy);
	}

	@Override
	public void setPrefApn(Context context, int subId, int apnId) {
		// Writes only for the subscription that queryDefaultSubId reports; calls for any other
		// subscription return without effect.
		if (subId != queryDefaultSubId(context)) {
			return;
		} else {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues contentValues = new ContentValues();

			contentValues.put("apn_id", apnId);
			try {
				// Failures from the update are logged and swallowed, but errors from
				// queryDefaultSubId above are outside this try.
				contentResolver.update(getPreferAPNUri(subId), contentValues, null, null);
			} catch (Exception e) {
				Log.e("TelephoneEnvInterface", "", e);
			}
		}
	}


}
