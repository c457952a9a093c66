/*
 * Answers the telephony interface's questions for a single-SIM device: card type comes from the
 * TelephonyManager's phone type, the operator code from a system property, and APN rows from the
 * telephony carriers provider. getCardType, getOperatorNumeric and getPreferAPNUri give real
 * answers only for CARD_ID1; other ids get unknown, empty or null. getApnCursor and setPrefApn
 * build on getCarrierUri and getPreferAPNUri, so a subclass that overrides those URIs changes
 * both.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

/**
 * Env of a plain single-SIM device; OperatorInterface falls back to it when no platform loads.
 */
public class TelephoneEnv extends TelephoneEnvInterface {

	private final TelephonyManager telephonyManager;

	public TelephoneEnv(Context context) {
		// The service is looked up through the application context; getSystemService can return
		// null, which getCardType checks before use.
		telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public int getCardCount() {
		return DUAL_CARD;
	}

	@Override
	public int getCardType(int id) {
		// Any id other than CARD_ID1, or no telephony service, gives CARDTYPE_UNKNOWN without
		// asking for the phone type.
		if (id != CARD_ID1 || telephonyManager == null) {
			return CARDTYPE_UNKNOWN;
		}
		// Phone types other than CDMA and GSM, such as PHONE_TYPE_NONE or PHONE_TYPE_SIP, map to
		// CARDTYPE_UNKNOWN.
		switch (telephonyManager.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			return CARDTYPE_CDMA;
		case TelephonyManager.PHONE_TYPE_GSM:
			return CARDTYPE_GSM;
		default:
			return CARDTYPE_UNKNOWN;
		}
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public String getOperatorNumeric(int id) {
		// An empty string comes back both for other cards and when the property is unset.
		return id == CARD_ID1 ? SystemProperties.get("gsm.sim.operator.numeric", "") : "";
	}

	@Override
	public Uri getCarrierUri(int id) {
		return Telephony.Carriers.CONTENT_URI;
	}

	@Override
	public Uri getPreferAPNUri(int id) {
		// Other cards get null, which makes setPrefApn return without writing.
		return id == CARD_ID1 ? Uri.parse("content://telephony/carriers/preferapn") : null;
	}

	@Override
	public Cursor getApnCursor(Context ctx, int id, String opNumerir, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ctx.getContentResolver();
		Uri uri = getCarrierUri(id);
		// A non-empty operator code becomes the last path segment, so the query goes to
		// carriers/<code>; a null or empty code queries the whole table.
		if (!TextUtils.isEmpty(opNumerir)) {
			uri = Uri.withAppendedPath(uri, opNumerir);
		}
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void setPrefApn(Context ctx, int id, int apnId) {
		Uri uri = getPreferAPNUri(id);
		if (uri == null) {
			return;
		}
		android.content.ContentValues values = new android.content.ContentValues();
		// The provider takes the chosen APN row id under the key apn_id.
		values.put("apn_id", apnId);
		ctx.getContentResolver().update(uri, values, null, null);
	}
}
