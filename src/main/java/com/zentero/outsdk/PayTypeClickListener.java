/*
 * Handles the pay button on PaymentMethodPage. It reads the selected bank's pageType and either
 * starts a plugin payment, opens CreditPayPage with the bank code, or sends a WAP pay-order
 * request whose reply goes to PayTypeCallback.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;

final class PayTypeClickListener implements View.OnClickListener {

	final PaymentMethodPage page;

	PayTypeClickListener(final PaymentMethodPage orderPage) {
		super();
		page = orderPage;
	}

	@Override
	public final void onClick(final View v) {

		BankInfo2 channelInfo;
		final String pageType;

		// The selected bank is read at click time, so the most recent bankList passed to buildPage
		// decides the action.
		channelInfo = page.bankList.bankInfo;
		pageType = channelInfo.pageType;

		// A pageType that equals none of the three defaults falls through every branch, and the
		// click does nothing.
		if (PayDefaults.pluginDefault.equals(pageType))
			page.navigator.startPayByChannel(page.bankList.bankInfo);
		else if (PayDefaults.creditDefault.equals(pageType))
			page.navigator.showPageByName(CreditPayPage.class
					.getName(), page.bankList.bankInfo.bankCode);
		else if (PayDefaults.wapDefault.equals(pageType)) {
			final Activity _activity1 = page.activity;
			final PayTypeCallback payCallback = new PayTypeCallback(this);
			final PayOrderRequest idCardRequest = new PayOrderRequest(
					payCallback);
			// The loading view is shown before the request starts, and PayTypeCallback dismisses
			// it when any reply arrives.
			page.navigator.showLoading();
			idCardRequest.requestPayOrder(page.activity,
					page.payInfo.key, page.payInfo.value,
					page.bankList.bankInfo).start();
		}
	}
}
