/*
 * Configures APN and operator lookups for a platform where both cards share one carriers table but
 * keep separate preferred-APN URIs and columns. Card 0 reads its operator code from the CDMA RUIM
 * property and the other card from the GSM SIM property. The class reports that it does not
 * support APN setting, and its APN query filters the shared table by the requested card's operator
 * code.
 */
package com.qihoo360.mobilesafe.telephony_coolpad7260;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import unnamed.DeviceModelMatcher;

public class TelephoneEnv extends TelephoneEnvInterface {
	private final Uri carriersUriCard1 = Uri.parse("content://telephony/carriers");
	private final Uri carriersUriCard2 = Uri.parse("content://telephony/carriers");
	private final Uri preferApnUriCard1 = Uri.parse("content://telephony/carriers/preferapn");
	private final Uri preferApnUriCard2 = Uri.parse("content://telephony/carriers/preferapn_2");

	public TelephoneEnv(Context context) {
	}

	// RETURN VALUES: CARDTYPE_CDMA CARDTYPE_GSM CARDTYPE_CARD1 CARDTYPE_CARD2
	@Override
	public int getCardType(int id) {
		int cardType;

		// On a model matching "5832", card 0 is CDMA and the other card is GSM; elsewhere only
		// CARD_ID2 maps to CARDTYPE_CARD2, and any other id maps to CARDTYPE_CARD1.
		if (DeviceModelMatcher.matchesModel("5832")) {
			cardType = (id == CARD_ID1) ? CARDTYPE_CDMA : CARDTYPE_GSM;
		} else
			cardType = (id == CARD_ID2) ? CARDTYPE_CARD2 : CARDTYPE_CARD1;

		return cardType;
	}

	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClassName("com.android.phone",
				"com.android.phone.NetworkChoosePreferenceActivity");
		return intent;
	}

	@Override
	public String getOperatorNumeric(int id) {
		String codeNumeric = null;
		// Any id other than 0 reads the GSM property.
		if (id == 0) {
			codeNumeric = SystemProperties.get("cdma.ruim.operator.numeric");
		} else {
			codeNumeric = SystemProperties.get("gsm.sim.operator.numeric");
		}

		return codeNumeric;
	}

	@Override
	public Uri getCarrierUri(int id) {
		// Both branches resolve to the same carriers URI.
		return (id == 0) ? carriersUriCard1 : carriersUriCard2;
	}

	@Override
	public Uri getPreferAPNUri(int id) {
		// Card 0 uses preferapn, and any other id uses preferapn_2.
		return (id == 0) ? preferApnUriCard1 : preferApnUriCard2;
	}

	@Override
	public Cursor getApnCursor(Context ctx, int id, String opNumerir,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		ContentResolver resolver= ctx.getContentResolver();
		// The shared carriers table is queried for every id; only the operator filter depends on
		// the card.
		Uri apnUri = carriersUriCard1;
		// The id indexes the manager's card list directly, so it must be a valid position in that
		// list.
		String numeric = OperatorInterface.getDefault(ctx).getPhoneCardsList().get(id).getCardOperator();
		String sel = selection;
		// For example, with operator 12345, a null selection becomes numeric='12345', while
		// type='mms' becomes type='mms' and numeric='12345'; a selection that already mentions
		// numeric is left unchanged.
		if ( sel == null ){
			sel = "numeric='" +numeric+"'";
		} else {
			if (!sel.contains("numeric")){
				sel += " and numeric='" +numeric+"'";
			}
		}
		
		return resolver.query(apnUri, projection, sel, selectionArgs, sortOrder);
	}

	@Override
	public void setPrefApn(Context ctx, int card, int apnId) {
		final ContentResolver resolver = ctx.getContentResolver();
		ContentValues value = new ContentValues();
		String apnStr = String.valueOf(apnId);
		// The column name follows the card: apn_id for card 0 and apn_id_2 for any other card,
		// matching the URI that getPreferAPNUri returns.
		if (card == 0) {
			value.put("apn_id", apnStr);
		} else {
			value.put("apn_id_2", apnStr);
		}
		// A failing update is logged and not rethrown, so callers get no signal that it failed.
		try {
			resolver.update(getPreferAPNUri(card),
					value, null, null);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	@Override
	public boolean isSupportApnSet() {
		return false;
	}
}
