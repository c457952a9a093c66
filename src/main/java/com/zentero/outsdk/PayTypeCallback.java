/*
 * Handles the reply to the WAP pay-order request started by PayTypeClickListener. It dismisses the
 * overlay and shows a network error message for codes 2 to 5. On code 1 it forwards the result to
 * handleWapPayResponse. Unlike the other order callbacks, it has no button to re-enable.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayTypeCallback implements HttpLoaderCallback {

	final PayTypeClickListener clickListener;

	PayTypeCallback(final PayTypeClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	public final void callback(final int error, final JSONObject result) {

		// This always runs first, so the loading view shown before the request is hidden whatever
		// code comes back.
		clickListener.page.navigator.dismissOverlay();

		if (error == 2)
			clickListener.page.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_io));
		else if (error == 3)
			clickListener.page.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_timeout));
		else if (error == 5)
			clickListener.page.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_ex));
		else if (error == 4)
			clickListener.page.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_nullpointer));
		else if (error == -1) {
		} else if (error == 1) {
			clickListener.page.navigator.handleWapPayResponse(result);
		}

	}
}
