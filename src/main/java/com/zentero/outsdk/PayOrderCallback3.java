/*
 * Handles the reply to the pay-order request sent by PayOrderClickListener2. It shows the same
 * network error messages as the card flow. On success it first hands the plugin token to the pay
 * helper and then the result with the Alipay channel. It always re-enables the submit button
 * afterwards.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayOrderCallback3 implements HttpLoaderCallback {

	final String token;

	final PayOrderClickListener2 listener;

	PayOrderCallback3(final PayOrderClickListener2 listener, final String token) {
		super();
		this.listener = listener;
		this.token = token;
	}

	public final void callback(int error, JSONObject result) {

		listener.payContext.payHelper.dismissOverlay();

		if (error == 2)
			listener.payContext.payHelper
					.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
		else if (error == 3)
			listener.payContext.payHelper
					.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
		else if (error == 5)
			listener.payContext.payHelper
					.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
		else if (error == 4)
			listener.payContext.payHelper
					.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
		else if (error == -1) {
		}else if (error == 1) {
			// The token checked in onClick is set as the pay scheme before the response is
			// handled, and this order is kept on every success.
			listener.payContext.payHelper.setPayScheme(token);
			listener.payContext.payHelper.handlePayResponse(result, PayChannels2.ALIPAY_CHANNEL);
		}

		// This is reached after every code, including -1, so the button that onClick disabled is
		// always enabled again.
		listener.submitButton.setEnabled(true);
		
	}

}
