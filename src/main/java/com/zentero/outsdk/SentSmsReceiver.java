package com.zentero.outsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.zentero.framework.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the SENT_SMS_ACTION broadcast for the payment SMS. Every result other than RESULT_OK is
 * passed to handleSendError.
 */
final class SentSmsReceiver extends BroadcastReceiver {

	final CardPaymentPage payState;

	SentSmsReceiver(CardPaymentPage payState) {
		super();
		this.payState = payState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int sentCode = intent.getIntExtra("sent_requestcode", -1);
		String sentContent = intent.getStringExtra("sent_content");
		String sentMobile = intent.getStringExtra("mobile_number");
		LogUtil.d("ModuleMsgPay",
				"MySentManager, sent_requestcode is " + sentCode);
		LogUtil.d("ModuleMsgPay", "MySentManager, sent_content is "
				+ sentContent);
		LogUtil.d("ModuleMsgPay", "MySentManager, mobile_number is "
				+ sentMobile);
		LogUtil.d(
				"ModuleMsgPay",
				"onReceive, getResultCode is : "
						+ getResultCode());
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		LogUtil.d("ModuleMsgPay", "onReceive time : "
				+ format.format(date));

		// getResultCode reads the result the sending service set on the broadcast, not an intent
		// extra.
		switch (getResultCode()) {
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			payState.verifyDialog.processSendError("SMS generic failure actions!");
			break;

		case SmsManager.RESULT_ERROR_RADIO_OFF:
			payState.verifyDialog.processSendError("SMS radio off failure actions!");
			break;

		case SmsManager.RESULT_ERROR_NULL_PDU:
			payState.verifyDialog.processSendError("SMS null PDU failure actions!");
			break;

		case Activity.RESULT_OK:
			// Must be set before any later failure. onSendFailed uses smsSent to pick between
			// querying the result and showing an error.
			payState.smsSent=true;
			// Restarts the timeout with the value 5 for the delivery stage, so the send-stage
			// timer cannot fire after a successful send.
			payState.verifyDialog.cancelTimer();
			payState.verifyDialog.startTimer(5);
			LogUtil.d("ModuleMsgPay",
					"SMS sent success actions.");

			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			payState.verifyDialog.processSendError("SMS no service failure actions!");
			break;
		default:
			payState.verifyDialog.processSendError("not defiend!");

		}
	}
}
