package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

/**
 * Signs the pay-order parameters and posts them. The button stays disabled until PayOrderCallback
 * runs.
 */
public final class PayClickListener2 implements View.OnClickListener {

	final PayContext payContext;

	final Button button;

	final PayOrderInfo order;

	public PayClickListener2(final PayContext payContext, final Button button,
			final PayOrderInfo order) {
		super();
		this.payContext = payContext;
		this.button = button;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		button.setEnabled(false);
		final ActivityCallbackPair pair = new ActivityCallbackPair(
				payContext.activity, new PayOrderCallback(this));
		payContext.controller.showLoading();
		String token = payContext.merchant.key;
		String app_key = payContext.merchant.value;
		PayPalmInfo paypalm = order.paypalm;
		HashMap<String,String> params = new HashMap<String, String>();
		
		// mappKey always contains "V", so the isEmpty check below never skips it.
		String mappKey = SdkConfig.appKey+"V"+SdkConfig.sdkVersion;
		params.put("os_version", Build.VERSION.SDK_INT + "");
		params.put("token", token);
		params.put("ts", System.currentTimeMillis() + "");
		if (!TextUtils.isEmpty(mappKey)) {
			params.put("version", mappKey);
		}
		// channel_type and bank_code are sent only when set, so the signature covers only the keys
		// present.
		if(paypalm!=null){
			if(!TextUtils.isEmpty(paypalm.channelType)){
				params.put("channel_type", paypalm.channelType);
			}
			if(!TextUtils.isEmpty(paypalm.bankCode)){
				params.put("bank_code", paypalm.bankCode);
			}
		}
		// The signature is computed last, over every other parameter. A parameter added after this
		// line would not be signed.
		params.put("sign", PayUtils.signParams(params, app_key));
		final HttpCreater creater = new HttpCreater();
		creater.create(pair.activity,
		HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", params, 
				null, pair.callback).start();
	}

}
