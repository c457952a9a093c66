package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;

/**
 * Env of the dual-SIM platforms that have none of their own: two cards named by slot; APN details
 * are the default env's.
 */
public class DualTelephoneEnv extends TelephoneEnv {

	public DualTelephoneEnv(Context context) {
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
