package com.qihoo360.mobilesafe.telephony_samsung;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonydefault.DualTelephoneEnv;

/**
 * This platform's env, loaded by name: the dual-SIM env.
 */
public class TelephoneEnv extends DualTelephoneEnv {

	public TelephoneEnv(Context context) {
		super(context);
	}
}
