// Test double of a dual-SIM device for the payment SDK's tests (loaded by
// OperatorInterface.initFromClassPath(ctx, "telephony_subsim")): two card slots, one subscription each.
package com.qihoo360.mobilesafe.telephony_subsim;

import android.content.Context;

public class TelephoneEnv extends com.qihoo360.mobilesafe.telephonydefault.TelephoneEnv {
	public TelephoneEnv(Context context) {
		super(context);
	}

	@Override
	public int getCardCount() {
		return DUAL_MODEL;
	}
}
