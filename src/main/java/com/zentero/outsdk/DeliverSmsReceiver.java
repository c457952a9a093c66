package com.zentero.outsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentero.framework.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives DELIVERED_SMS_ACTION. It shows the result page on delivery and reports a network error
 * otherwise.
 */
final class DeliverSmsReceiver extends BroadcastReceiver {

	final CardPaymentPage payState;

	DeliverSmsReceiver(CardPaymentPage payState) {
		super();
		this.payState = payState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil
				.d("ModuleMsgPay",
						"onReceive, getResultCode is : "
								+ getResultCode());
		Date deliverDate = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		LogUtil.d("ModuleMsgPay", "onReceive time : "
				+ format.format(deliverDate));
		LogUtil.d(
				"ModuleMsgPay",
				"MyDeliverdManager, deliver_requestcode is "
						+ intent.getIntExtra(
								"deliver_requestcode", -1));
		// Delivery triggers a result query and shows the result page.
		if (Activity.RESULT_OK == getResultCode()) {
			payState.navigator.dismissOverlay();
			payState.verifyDialog.onDeliverOk();					
			payState.navigator.showPayResult(payState.smsCode,false);
		} else {
			LogUtil
			.e("ModuleMsgPay",
					"onReceive, SMS delivered fail code is : "
							+ getResultCode());	
			SmsSender sender = payState.verifyDialog;
			// Stops the timer and the wait first, so a timeout cannot report a second failure
			// after this one.
			sender.cancelTimer();
			sender.unregisterReceivers();
			LogUtil.e("SendSMSMessage",
					"processSendError, " + "SMS delivered failed");
			if (sender.listener != null) {
				sender.listener.onNetworkError();
			} else {
				LogUtil.e("SendSMSMessage", "processTimeOut, mUserSMS == null!");
			}
		}
	}
}
