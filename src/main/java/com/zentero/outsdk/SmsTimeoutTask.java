package com.zentero.outsdk;

import android.os.Message;

import com.zentero.framework.LogUtil;

import java.util.TimerTask;

final class SmsTimeoutTask extends TimerTask {

	final SmsSender smsSender;

	SmsTimeoutTask(SmsSender sender) {
		this.smsSender = sender;
	}

	public final void run() {
		smsSender.remainingSeconds--;
		if (smsSender.remainingSeconds <= 0) {
			Message message = smsSender.handler.obtainMessage();
			message.what = 119;
			smsSender.handler.sendMessage(message);
		} else {
			LogUtil.d("SendSMSMessage", "time out remains : "
					+ smsSender.remainingSeconds + " s.");
		}
	}
}
