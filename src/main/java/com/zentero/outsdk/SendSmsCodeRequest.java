/*
 * Asks the server to send an SMS verification code to a phone for one of three purposes, which
 * SmsSendMode maps to the service field. The map is signed with privatekey and posted to
 * sendSMSCode.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.text.TextUtils;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;

import java.util.HashMap;

public final class SendSmsCodeRequest {
    private Activity activity;
    private HttpLoaderCallback callback;
    private String logTag = "SendSMSCode";
    /**
     * Kept between calls, so it holds the service name from the most recent matched mode.
     */
    private String serviceName;

    public SendSmsCodeRequest(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }

    public final HttpLoadThread requestSendSmsCode(String phone, SmsSendMode sendmode, String token, String privatekey) {
        HashMap<String, String> params = new HashMap<>();
        // An empty phone is only logged; the request is still built and sent.
        if (TextUtils.isEmpty(phone)) {
            LogUtil.e(this.logTag, "requstSendSMSCode, phone is empty!");
        }
        params.put("token", token);
        params.put("phone", phone);
        if (sendmode == SmsSendMode.pay) {
            this.serviceName = "pay";
        } else if (sendmode == SmsSendMode.bindphone) {
            this.serviceName = "bindphone";
        } else if (sendmode == SmsSendMode.avoid_smscode_amt) {
            this.serviceName = "avoid_smscode_amt";
        } else {
            LogUtil.e(this.logTag, "reqestSendSMSCode, sendmode not defined!");
        }
        params.put("service", this.serviceName);
        params.put("ts", System.currentTimeMillis() + "");
        params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
        params.put("sign", PayUtils.signParams(params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/sendSMSCode", params, null, this.callback);
    }
}
