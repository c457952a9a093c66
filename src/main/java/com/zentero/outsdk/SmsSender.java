package com.zentero.outsdk;

import android.widget.Toast;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.zentero.framework.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class SmsSender {
	private TimerTask timeoutTask;
	public Context context;
	public MsgPayStepListener listener;
	SmsHandler handler;
	public BroadcastReceiver sentReceiver;
	public BroadcastReceiver deliveredReceiver;
	private Timer timer;
	int remainingSeconds = -1;

	public SmsSender(Context context, MsgPayStepListener listener) {
		this.context = context;
		this.listener = listener;
		handler = new SmsHandler(this);
	}

	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public final void startTimer(int seconds) {
		try {
			if (timer != null) {
				timer.cancel();
				LogUtil.v("SendSMSMessage",
						"initTimerTask, mTimer != null, cancel and renew one.");
			} else {
				LogUtil.v("SendSMSMessage",
						"initTimerTask, mTimer == null, new one.");
			}
			timer = new Timer();
			remainingSeconds = seconds;
		} catch (Exception e) {
			e.printStackTrace();
		}

		timeoutTask = new SmsTimeoutTask(this);
		timer.schedule(timeoutTask, 0, 1000);
	}

	public final void processSendError(String reason) {
		cancelTimer();
		unregisterReceivers();
		LogUtil.e("SendSMSMessage", "processSendError, " + reason);
		if (listener != null) {
			listener.onSendFailed();
		} else {
			LogUtil.e("SendSMSMessage", "processTimeOut, mUserSMS == null!");
		}
	}

	public final void sendMessage(String destAddress, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> messages = smsManager.divideMessage(message);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
		Intent sentIntent;
		Intent deliveryIntent;
		int msgCount = messages.size();
		LogUtil.i("SendSMSMessage", "sendMessage, textCount is : " + msgCount);
		for (int i = 0; i < msgCount; i++) {
			sentIntent = new Intent("SENT_SMS_ACTION");
			sentIntent.putExtra("sent_requestcode", 100);
			sentIntent.putExtra("sent_content", messages.get(i));
			sentIntent.putExtra("mobile_number", destAddress);
			deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
			deliveryIntent.putExtra("deliver_requestcode", 101);
			sentIntents.add(PendingIntent.getBroadcast(context,
					100, sentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
			deliveryIntents.add(PendingIntent.getBroadcast(context,
					101, deliveryIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}

		try {
			smsManager.sendMultipartTextMessage(destAddress, null, messages,
					sentIntents, deliveryIntents);
		} catch (Exception e) {
			LogUtil.e("SendSMSMessage", "Exception", e);
			processSendError("no send permission!");

			return;
		}

		startTimer(10);
		LogUtil.d("SendSMSMessage", "sendTextMessage once.");
		String sendContent = "to : " + destAddress + " -- " + message;
		LogUtil.d("SendSMSMessage", "sendContent is : " + sendContent);
	}

	public final void sendSmsWithSim(String destAddress, String message,
			int simID) {
		try {
			PhoneCardInterface card = OperatorInterface.getPhoneCardsList_card(
					context, simID);
			ArrayList<String> contents = (ArrayList<String>) OperatorInterface
					.getDefault(context).getSmsFragmentText(message);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
			Intent sentIntent;
			Intent deliveryIntent;
			if (contents != null && contents.size() > 1) {
				PendingIntent sentIntentTemp = null;
				PendingIntent delIntentTemp = null;
				for (int i = 0; i < contents.size(); i++) {
					sentIntent = new Intent("SENT_SMS_ACTION");
					sentIntent.putExtra("sent_requestcode", 100);
					sentIntent.putExtra("sent_content",
							contents.get(i));
					sentIntent.putExtra("mobile_number",
							destAddress);
					deliveryIntent = new Intent(
							"DELIVERED_SMS_ACTION");
					deliveryIntent.putExtra(
							"deliver_requestcode", 101);
					sentIntentTemp = PendingIntent.getBroadcast(context,
							100, sentIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					delIntentTemp = PendingIntent.getBroadcast(context,
							101,
							deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					if (sentIntentTemp != null) {
						sentIntents.add(sentIntentTemp);
					}
					if (delIntentTemp != null) {
						deliveryIntents.add(delIntentTemp);
					}
				}
				if (!card.isAvailable()) {
					processSendError("no send permission!");
					return;
				}
				LogUtil.d("SendSMSMessage", "send some messages");
				card.sendMultipartTextMessage(destAddress, null, contents,
						sentIntents, deliveryIntents);
			} else {
				sentIntent = new Intent("SENT_SMS_ACTION");
				sentIntent.putExtra("sent_requestcode", 100);
				sentIntent.putExtra("sent_content", message);
				sentIntent.putExtra("mobile_number", destAddress);
				deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
				deliveryIntent.putExtra("deliver_requestcode", 101);
				PendingIntent sentIntentTemp = PendingIntent.getBroadcast(
						context, 100,
						sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent delIntentTemp = PendingIntent.getBroadcast(
						context, 101,
						deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (!card.isAvailable()) {
					processSendError("no send permission!");
					return;
				}
				LogUtil.d("SendSMSMessage", "send some messages");
				card.sendTextMessage(destAddress, null, message, sentIntentTemp,
						delIntentTemp);
			}
		} catch (Exception e) {
			LogUtil.d("SendSMSMessage", "Exception", e);
			processSendError("no send permission!");

			return;
		}

		startTimer(10);
		LogUtil.d("SendSMSMessage", "sendTextMessage once.");
		String sendContent = "to : " + destAddress + " -- " + message;
		LogUtil.d("SendSMSMessage", "sendContent is : " + sendContent);
		Date sendDate = new Date(System.currentTimeMillis());
		String sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA).format(sendDate);
		LogUtil.d("SendSMSMessage", "sendTime is : " + sendTime);
	}

	public final void show(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public final void onDeliverOk() {
		cancelTimer();
		unregisterReceivers();
		LogUtil.d("SendSMSMessage", "deliverOK.");
		if (listener != null) {
			listener.onRetry();
		} else {
			LogUtil.e("SendSMSMessage", "processTimeOut, mUserSMS == null!");
		}
	}

	public final void unregisterReceivers() {
		LogUtil.d("SendSMSMessage", "enter unregister()");
		if (sentReceiver != null) {
			context.unregisterReceiver(sentReceiver);
			sentReceiver = null;
		}

		if (deliveredReceiver != null) {
			context.unregisterReceiver(deliveredReceiver);
			deliveredReceiver = null;
		}
	}
}
