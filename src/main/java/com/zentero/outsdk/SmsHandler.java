package com.zentero.outsdk;

import android.os.Handler;
import android.os.Message;

import com.zentero.framework.LogUtil;

final class SmsHandler extends Handler {
	SmsSender smsSender;

	public SmsHandler(SmsSender sender) {
		this.smsSender = sender;
	}

	public final void handleMessage(Message message) {

		switch (message.what) {
		case 119:
			smsSender.cancelTimer();
			smsSender.unregisterReceivers();
			LogUtil.e("SendSMSMessage", "processTimeOut, time out!");
			if (smsSender.listener != null) {
				smsSender.listener.onSendFailed();
				break;
			} else {
				LogUtil.e("SendSMSMessage",
						"processTimeOut, mUserSMS == null!");
			}
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
