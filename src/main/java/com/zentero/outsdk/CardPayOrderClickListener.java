/*
 * Sends the card pay order when the submit button is clicked. It disables the button and shows the
 * loading view. It then builds a POST to /securePay/payOrder from PayContext2's key/value pair and
 * the order's optional bank data, adds a sign field and starts the request. CardPayOrderCallback
 * receives the reply, dismisses the overlay and re-enables the button.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;
import java.util.Map;

public final class CardPayOrderClickListener implements View.OnClickListener {

	final Button submitButton;

	final PayOrderInfo orderInfo;

	final PayContext2 payContext;

	public CardPayOrderClickListener(final PayContext2 payContext,
			final Button submitButton, final PayOrderInfo orderInfo) {
		super();
		this.payContext = payContext;
		this.submitButton = submitButton;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void onClick(final View v) {
		// The button stays disabled until CardPayOrderCallback runs, which blocks a second order
		// while one request is in flight.
		submitButton.setEnabled(false);

		final Activity activity = payContext.activity;
		final CardPayOrderCallback orderCallback = new CardPayOrderCallback(this);
		// The HTTP request reports to the wrapper's callback field, and the wrapper is created
		// around orderCallback.
		final CallbackWrapper callbackWrapper = new CallbackWrapper(orderCallback);

		payContext.navigator.showLoading();

		final Activity activity1 = payContext.activity;
		// The pair's key is sent as the "token" parameter, and its value is used only as the
		// signing key and never sent itself.
		final String token = payContext.payInfo.key;
		final String appKey = payContext.payInfo.value;
		final ZfbWapInfo zfbInfo = orderInfo.zfbWap;

		final String kDefaultOrderUrl = Urls.BASE_URL + "/securePay/payOrder";
		final Map<String, String> paramsMap = new HashMap();
		// For example, appKey "abc" and sdkVersion "2.1" give "abcV2.1".
		final String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;

		paramsMap.put("os_version", "" + Build.VERSION.SDK_INT);
		paramsMap.put("token", token);
		paramsMap.put("ts", "" + System.currentTimeMillis());

		if (!TextUtils.isEmpty(version)) {
			paramsMap.put("version", version);
		}

		// A missing zfbWap, or an empty channel type or bank code, just leaves those parameters
		// out of the request.
		if (zfbInfo != null) {
			if (!TextUtils.isEmpty(zfbInfo.channelType)) {
				paramsMap.put("channel_type", zfbInfo.channelType);
			}

			if (!TextUtils.isEmpty(zfbInfo.bankCode)) {
				paramsMap.put("bank_code", zfbInfo.bankCode);
			}

		}

		// The sign is put in last, so the map given to signParams does not yet hold a "sign"
		// entry.
		paramsMap.put("sign", PayUtils.signParams(paramsMap, appKey));
		new HttpCreater().create(activity1, HttpRequestMode.POST,
				kDefaultOrderUrl, paramsMap, null, callbackWrapper.callback)
				.start();
	}

}
