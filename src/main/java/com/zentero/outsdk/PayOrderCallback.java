package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

/**
 * Handles the pay-order reply for PayClickListener2.
 */
final class PayOrderCallback implements HttpLoaderCallback {

	final PayClickListener2 parent;

	PayOrderCallback(final PayClickListener2 parent) {
		super();
		this.parent = parent;
	}

	public void callback(final int status, final JSONObject params) {
		// Hiding the page first means every status, including unknown ones, clears the loading
		// state.
		parent.payContext.controller.dismissOverlay();
		if (status == 2) {
			parent.payContext.controller.showErrorMessage(MessageTable
					.getMessage(StringKey.net_io));
		} else {
			if (status == 3) {
				parent.payContext.controller.showErrorMessage(MessageTable
						.getMessage(StringKey.net_timeout));

			} else if (status == 5) {
				parent.payContext.controller.showErrorMessage(MessageTable
						.getMessage(StringKey.net_ex));

			} else if (status == 4) {
				parent.payContext.controller.showErrorMessage(MessageTable
						.getMessage(StringKey.net_nullpointer));
			} else if (status == 1) {
				// Only status 1 reaches the response handler, marked as the PAYPAL channel.
				parent.payContext.controller.handlePayResponse(params,
						PayChannels2.PAYPAL_CHANNEL);
			}
		}
		// Re-enabled for every status, so a failed request can be retried.
		parent.button.setEnabled(true);
	}

}
