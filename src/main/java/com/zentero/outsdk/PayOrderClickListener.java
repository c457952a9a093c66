/*
 * Places a payment order when the button is clicked. It disables the button, shows loading, builds
 * signed request parameters from the stored token and secret and the optional channel type and
 * bank code, and posts them to the payOrder path under the base URL. PayOrderCallback2 receives
 * the result and re-enables the button.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

public final class PayOrderClickListener implements android.view.View.OnClickListener {
    final PayInfoHolder holder;
    final Button button;
    final PayOrderInfo payInfo;

    public PayOrderClickListener(PayInfoHolder holder, Button button, PayOrderInfo payInfo) {
        this.holder = holder;
        this.button = button;
        this.payInfo = payInfo;
    }

    @Override
    public final void onClick(View v) {
        this.button.setEnabled(false);
        ActivityCallbackParams callbackParams = new ActivityCallbackParams(holder.activity, new PayOrderCallback2(this));
        holder.payHelper.showLoading();
        // The credentials pair is read as key = token, which is sent, and value = secret, which is
        // only passed to the signer.
        String token = holder.payParams.key;
        String secret = holder.payParams.value;
        // 可选的渠道类型和银行编码
        UnpayInfo unpayInfo = payInfo.unpay;

        HashMap paramMap = new HashMap();
        String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        paramMap.put("os_version", "" + Build.VERSION.SDK_INT);
        paramMap.put("token", token);
        // ts is the current time in milliseconds, sent as a decimal string.
        paramMap.put("ts", "" + System.currentTimeMillis());

        if (!TextUtils.isEmpty(version)) {
            paramMap.put("version", version);
        }
        // channel_type and bank_code are sent only when unpay exists and the value is non-empty.
        if (unpayInfo != null) {
            if (!TextUtils.isEmpty(unpayInfo.channelType)) {
                paramMap.put("channel_type", unpayInfo.channelType);
            }

            if (!TextUtils.isEmpty(unpayInfo.bankCode)) {
                paramMap.put("bank_code", unpayInfo.bankCode);
            }
        }

        // signParams receives the map as it stands at this point, so any entry put after this line
        // would not be passed to it.
        paramMap.put("sign", PayUtils.signParams(paramMap, secret));
        HttpCreater httpCreater = new HttpCreater();

        httpCreater.create(callbackParams.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", paramMap, null,
                callbackParams.callback).start();
    }
}
