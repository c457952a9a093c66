/*
 * Sends a pay order through an installed plugin. It first asks PayResources for a plugin token and
 * stops early when none comes back. Otherwise it builds the same signed POST to
 * /securePay/payOrder, using PayInfoHolderAlt's parameters and the order's zfb data.
 * PayOrderCallback3 then receives the reply together with the plugin token.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;
import java.util.Map;

public final class PayOrderClickListener2 implements View.OnClickListener {

	final Button submitButton;

	final PayOrderInfo orderInfo;

	final PayInfoHolderAlt payContext;

	public PayOrderClickListener2(final PayInfoHolderAlt payContext,
			final Button submitButton, final PayOrderInfo orderInfo) {
		super();
		this.payContext = payContext;
		this.submitButton = submitButton;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void onClick(final View v) {
		submitButton.setEnabled(false);

		final Activity activity = payContext.activity;
		// An empty or null token means no order is sent: the button is re-enabled right away and
		// the method returns without showing the loading view.
		final String token = new PayResources(activity).checkInstalledPlugin(new Handler());

		if (TextUtils.isEmpty(token)) {
			submitButton.setEnabled(true);
			return;
		}

		final Activity _activity = payContext.activity;
		// The plugin token travels with the callback so it can be handed to setPayScheme when the
		// request succeeds.
		final PayOrderCallback3 orderCallback3 = new PayOrderCallback3(this, token);
		final CallbackHolder callbackHolder = new CallbackHolder(orderCallback3);

		payContext.payHelper.showLoading();

		final Activity activity1 = payContext.activity;
		// token1 is the request token from payParams, not the plugin token above, and it is sent
		// as the "token" parameter.
		final String token1 = payContext.payParams.key;
		final String appKey = payContext.payParams.value;
		// Without zfb info, or with empty fields in it, the channel_type and bank_code parameters
		// are simply omitted.
		final ZfbInfo zfbInfo = orderInfo.zfb;

		final String kDefaultOrderUrl = Urls.BASE_URL + "/securePay/payOrder";
		final Map<String, String> paramsMap = new HashMap();
		final String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;

		paramsMap.put("os_version", "" + Build.VERSION.SDK_INT);
		paramsMap.put("token", token1);
		paramsMap.put("ts", "" + System.currentTimeMillis());

		if (!TextUtils.isEmpty(version)) {
			paramsMap.put("version", version);
		}

		if (zfbInfo != null) {
			if (!TextUtils.isEmpty(zfbInfo.channelType)) {
				paramsMap.put("channel_type", zfbInfo.channelType);
			}

			if (!TextUtils.isEmpty(zfbInfo.bankCode)) {
				paramsMap.put("bank_code", zfbInfo.bankCode);
			}

		}

		// The sign is added after all other parameters, so it is computed over a map without a
		// "sign" entry, using appKey from payParams.
		paramsMap.put("sign", PayUtils.signParams(paramsMap, appKey));
		new HttpCreater().create(activity1, HttpRequestMode.POST,
				kDefaultOrderUrl, paramsMap, null, callbackHolder.callback)
				.start();
	}

}
