/*
 * Handles the reply to the card pay-order request sent by CardPayOrderClickListener. It hides the
 * loading overlay and shows a network error message for codes 2 to 5. On code 1 it passes the JSON
 * result to handleWapPayResponse. In every case it re-enables the submit button that onClick
 * disabled.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class CardPayOrderCallback implements HttpLoaderCallback {

	final CardPayOrderClickListener listener;

	CardPayOrderCallback(final CardPayOrderClickListener listener) {
		super();
		this.listener = listener;
	}

	public final void callback(int error, JSONObject result) {

		// The overlay is dismissed before any branch, so it goes away for every code, including -1
		// and codes not listed below.
		listener.payContext.navigator.dismissOverlay();

		if (error == 2)
			listener.payContext.navigator
					.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
		else if (error == 3)
			listener.payContext.navigator
					.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
		else if (error == 5)
			listener.payContext.navigator
					.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
		else if (error == 4)
			listener.payContext.navigator
					.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
		else if (error == -1) {
		} else if (error == 1) {
			listener.payContext.navigator.handleWapPayResponse(result);
		}

		// This runs on every outcome, undoing the setEnabled(false) in onClick, so the user can
		// submit again after an error or a reply.
		listener.submitButton.setEnabled(true);
		
	}

}
