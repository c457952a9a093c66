package com.zentero.outsdk;

import android.app.Activity;

/**
 * Holds what a pay click needs: the activity, the controller and the merchant key/value pair.
 */
public final class PayContext {

	public Activity activity;

	PayController controller;

	StringPair merchant;

	public PaymentDetailView payCallback;

	public PayContext(final Activity activity,
			final StringPair merchant,
			final PayController controller) {
		this.activity = activity;
		this.controller = controller;
		this.merchant = merchant;
	}
}
