/*
 * Posts a payment order that carries only plain fields: OS API level, token, timestamp, version
 * and, when given, the channel type and bank code. Nothing is encrypted. The map is signed with
 * privatekey and sent to payOrder, and the result goes to the callback given at construction.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

public final class PayOrderRequest {
    private HttpLoaderCallback callback;

    public PayOrderRequest(HttpLoaderCallback callback2) {
        this.callback = callback2;
    }

    public final HttpLoadThread requestPayOrder(Activity activity, String token, String privatekey, BankInfo2 bankInfo) {
        HashMap<String, String> params = new HashMap<>();
        String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("token", token);
        params.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        // A null bankInfo, or empty fields in it, simply leaves channel_type and bank_code out of
        // the request.
        if (bankInfo != null) {
            if (!TextUtils.isEmpty(bankInfo.channelType)) {
                params.put("channel_type", bankInfo.channelType);
            }
            if (!TextUtils.isEmpty(bankInfo.bankCode)) {
                params.put("bank_code", bankInfo.bankCode);
            }
        }
        params.put("sign", PayUtils.signParams(params, privatekey));
        return new HttpCreater().create(activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", params, null, this.callback);
    }
}
