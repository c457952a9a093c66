package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.Context;

/**
 * Dual-SIM env of this platform: two cards named by slot; APN details are the default env's.
 */
public class TelephoneEnv extends com.qihoo360.mobilesafe.telephonydefault.TelephoneEnv {

	public TelephoneEnv(Context context) {
		super(context);
	}

	@Override
	public int getCardCount() {
		return DUAL_MODEL;
	}

	@Override
	public int getCardType(int id) {
		return id == CARD_ID2 ? CARDTYPE_CARD2 : CARDTYPE_CARD1;
	}
}
