/*
 * Holds the activity, the pay controller and the token/signing-key pair that card pay listeners
 * and callbacks share.
 */
package com.zentero.outsdk;

import android.app.Activity;

public final class PayContext2 {

	public Activity activity;

	PayController navigator;

	StringPair payInfo;

	public PaymentDetailView loadingView;
	
	public PayContext2(final Activity activity, final StringPair payInfo,
			final PayController navigator) {
		super();
		this.activity = activity;
		this.navigator = navigator;
		this.payInfo = payInfo;
	}

}
