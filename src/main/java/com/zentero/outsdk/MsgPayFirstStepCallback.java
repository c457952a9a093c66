package com.zentero.outsdk;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

/**
 * Handles the first step's HTTP reply: stores the SMS target and payload from the server, then
 * registers the send and delivery receivers and sends the SMS.
 */
final class MsgPayFirstStepCallback implements HttpLoaderCallback {

	final CardPaymentPage payState;

	final PayOrderInfo order;

	MsgPayFirstStepCallback(CardPaymentPage payState, PayOrderInfo order) {
		this.payState = payState;
		this.order = order;
	}

	/**
	 * Status codes: 1 is a reply, 2 to 5 are network failures, and -1 is ignored without hiding
	 * the page. Any other value does nothing.
	 */
	public void callback(int status, JSONObject reply) {
		String smsTargetReady = null;
		if (status == 2) {
			this.payState.navigator.dismissOverlay();
			this.payState.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_io));
			return;
		}
		if (status == 3) {
			this.payState.navigator.dismissOverlay();
			this.payState.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_timeout));
			return;
		}
		if (status == 5) {
			this.payState.navigator.dismissOverlay();
			this.payState.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_ex));
			return;
		}
		if (status == 4) {
			this.payState.navigator.dismissOverlay();
			this.payState.navigator.showErrorMessage(MessageTable
					.getMessage(StringKey.net_nullpointer));
			return;
		}
		if (status == -1) {
			return;
		}
		if (status == 1) {
			String resultCode = null;
			String resultMsg = null;
			if (reply != null)
				try {
					// getString throws when a key is missing. Any missing field skips every later
					// assignment, so the fields set so far keep their earlier values.
					resultCode = reply.getString("result_code");
					resultMsg = reply.getString("result_msg");
					JSONObject record = reply
							.getJSONObject("record");
					JSONObject paydata = record.getJSONObject("paydata");
					// The paydata keys are stored into differently named fields. Later steps read
					// them by field name: mobile and cardNo are the SMS target and text, and cvv
					// and expiry go to the query request.
					this.payState.mobile = paydata.getString("SendNumber");
					this.payState.cardNo = paydata.getString("SendContent");
					this.payState.cvv = paydata.getString("inner_trade_code");
					this.payState.expiry = paydata
							.getString("bank_trade_code");
					this.payState.smsCode = record
							.getString("mer_trade_code");
				} catch (Exception ex) {
					LogUtil.e(
							"ModuleMsgPay",
							"Exception", ex);
				}
			String tips = MessageTable.getMessage(StringKey.pay_fail);
			if ((resultMsg == null) || (resultMsg.equals(""))) {
				resultMsg = tips;
			}
			if (resultCode != null) {
				// Success also needs a non-empty number and content. "0000" with an empty paydata
				// still ends as a payment failure.
				if (resultCode.equals("0000")) {
					if ((!TextUtils.isEmpty(this.payState.mobile))
							&& (!TextUtils.isEmpty(this.payState.cardNo)))
						smsTargetReady = "true";
					else {
						smsTargetReady = "false";
					}
					if (smsTargetReady.equalsIgnoreCase("true")) {
						LogUtil.d("ModuleMsgPay",
								"MsgPay first step success.");

						CardPaymentPage page = this.payState;
						// The sender is created once and reused on later attempts. It keeps the
						// order from the first attempt.
						if (page.verifyDialog == null) {
							page.verifyDialog = new SmsSender(page.activity,
									new MsgPayStepHandler(page, order));
						}
						// Number of result queries still allowed. onRetry decrements it, and the
						// third step only re-queries while it is above 0.
						page.lastIndex = 3;
						SmsSender sender = page.verifyDialog;
						SentSmsReceiver sentReceiver = new SentSmsReceiver(page);
						DeliverSmsReceiver deliverReceiver = new DeliverSmsReceiver(page);
						// register the sent and delivery receivers before sending the SMS
						LogUtil.d("SendSMSMessage", "enter register()");
						// A new pair of receivers is registered on every attempt. Nothing here
						// unregisters the previous pair.
						sender.sentReceiver = sentReceiver;
						sender.deliveredReceiver = deliverReceiver;
						// A registration failure is only printed. The SMS is still sent, so no
						// result broadcast may arrive.
						try {
							if (sender.sentReceiver != null) {
								sender.context.registerReceiver(sender.sentReceiver,
										new IntentFilter("SENT_SMS_ACTION"));
							}
							if (sender.deliveredReceiver != null) {
								sender.context.registerReceiver(sender.deliveredReceiver,
										new IntentFilter("DELIVERED_SMS_ACTION"));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (page.dualSim) {
							page.verifyDialog.sendSmsWithSim(page.mobile, page.cardNo, page.selectedSim);
						} else {
							page.verifyDialog.sendMessage(page.mobile, page.cardNo);
						}
					} else {
						this.payState.navigator.dismissOverlay();
						this.payState.navigator.showErrorMessage(MessageTable
								.getMessage(StringKey.pay_fail));
					}
				} else if (resultCode.equals("8805"))
				{
					this.payState.navigator.dismissOverlay();
					Toast.makeText(this.payState.activity, resultMsg, Toast.LENGTH_SHORT)
							.show();
				} else {
					this.payState.navigator.dismissOverlay();
					this.payState.navigator.showErrorMessage(resultMsg);
				}
			} else {
				this.payState.navigator.dismissOverlay();
				this.payState.navigator.showErrorMessage(resultMsg);
			}
		}
	}
}
