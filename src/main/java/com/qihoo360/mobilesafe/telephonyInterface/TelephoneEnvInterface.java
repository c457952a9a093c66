package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Per-platform card and APN details. A subclass is picked by class name in OperatorInterface.init.
 */
public abstract class TelephoneEnvInterface {

	/*
	 * static part.
	 */
	public static final String TAG = "TelephoneEnvInterface";

	public static final String CARD_INDEX_EXTRA = "card_index_extra";

	// ERROR value
	public static final int CARD_UNKNOWN = -1;
	public static final int CARD_MTK4_ERROR = -6;

	/**
	 * These are card-count values. OperatorInterface probes the second card only when the count is
	 * DUAL_MODEL.
	 */
	public static final int DUAL_CARD = 1;
	public static final int DUAL_MODEL = 2;

	// SIM COUNT
	public static final int CARD_ID1 = 0;
	/**
	 * Same values as in DoubleTelephonyManagerInterface, so ids pass between the two unchanged.
	 */
	public static final int CARD_ID2 = 1;

	public static final int CARDTYPE_CDMA = 0;
	public static final int CARDTYPE_GSM = 1;
	/**
	 * CDMA and GSM name the radio. CARD1 and CARD2 name only the slot.
	 */
	public static final int CARDTYPE_CARD1 = 2;
	public static final int CARDTYPE_CARD2 = 3;
	public static final int CARDTYPE_UNKNOWN = 4;

	public int getCardCount() {
		return DUAL_MODEL;
	}

	// get card type from id.
	// RETURN VALUES:CARDTYPE_CDMA CARDTYPE_GSM CARDTYPE_CARD1 CARDTYPE_CARD2
	// CARDTYPE_UNKNOWN
	public abstract int getCardType(int id);

	/**
	 * @return the Intent to go to apn setting page.
	 */
	public abstract Intent getApnSetIntent();

	/**
	 * null by default, so callers need getApnSetIntent() as fallback.
	 */
	public Intent getApnSetIntent(int targetCardId) {
		return null;
	}

	public Intent getDataConnectionIntent() {
		Intent intent = new Intent("android.settings.SETTINGS");
		// Needed so the intent can be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// operator numeric of card 0/1
	public abstract String getOperatorNumeric(int id);

	// return operator[0/1] carrier uri
	public abstract Uri getCarrierUri(int id);

	// preferred APN uri of card 0/1
	public abstract Uri getPreferAPNUri(int id);

	public abstract Cursor getApnCursor(Context ctx, int id, String opNumerir,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder);

	public abstract void setPrefApn(Context ctx, int id, int apnId);

	public boolean isReceiveMMS() {
		return false;
	}

	public boolean isSupportApnSet() {
		return true;
	}
}
