package com.zentero.outsdk;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Validates the entered mobile number and sends the WAP pay request.
 */
final class MsgPaySubmitClickListener implements View.OnClickListener {

	final MsgPayLayout owner;

	final TextView button;

	final PayOrderInfo order;

	MsgPaySubmitClickListener(final MsgPayLayout owner, final TextView button,
                              final PayOrderInfo order) {
		this.owner = owner;
		this.button = button;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		// The empty check runs before the format check, so an empty field gets its own message.
		if ("".equals(owner.mobileInput.getText().toString()
				.trim())) {
			Toast.makeText(owner.activity,
					MessageTable.getMessage(StringKey.error_mobile_none),
					Toast.LENGTH_SHORT).show();
		} else if (!PayUtils.isMobileNumber(owner.mobileInput
				.getText().toString().trim())) {
			Toast.makeText(owner.activity,
					MessageTable.getMessage(StringKey.error_mobile),
					Toast.LENGTH_SHORT).show();
		} else {
			button.setEnabled(false);
			// The request object is created once per layout and reused on each tap.
			if (owner.mobileRequest == null) {
				owner.mobileRequest = new WapPayRequest(
						owner.activity, new MsgPayCodeCallback(this));
			}
			owner.controller.showLoading();
			owner.mobileRequest
					.requestWapPay(owner.mobileInput.getText().toString().trim(),
							owner.merchant.key,
							owner.merchant.value, order.otSms).start();
			// The button is enabled again right after start(), not when the reply arrives. It only
			// guards against taps during this call, so a second tap can send a second request.
			button.setEnabled(true);
		}
	}
}
