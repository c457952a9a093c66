/*
 * Posts a payment order paid with a password. The password is encrypted into qid_paypwd, then
 * token, timestamp, version and optional channel data are added, and the whole map is signed with
 * privatekey and posted to payOrder.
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
import com.zentero.framework.LogUtil;

import java.util.HashMap;

public final class QcoinPayRequest {
    private Activity activity;
    private HttpLoaderCallback callback;

    public QcoinPayRequest(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }

    public final HttpLoadThread requestQcoinPay(String qidPayPwd, String token, String privatekey, QcoinInfo qcoinInfo) {
        HashMap<String, String> params = new HashMap<>();
        String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        params.put("os_version", Build.VERSION.SDK_INT + "");
        // Stays empty if encryption fails, so the request is still sent, with an empty qid_paypwd.
        String qid_paypwd = "";
        try {
            // Puts a fixed prefix before the password, converts the text to bytes, encrypts it
            // with an AesCipher built from the first 16 characters of privatekey and the
            // remainder, then Base64-encodes the result; a privatekey shorter than 16 characters
            // throws here and is caught.
            qid_paypwd = Base64Util.encode(new AesCipher(privatekey.substring(0, 16), privatekey.substring(16, privatekey.length()), "AES/CBC/PKCS5Padding").encrypt(StringBytes.toBytes("360pay360" + qidPayPwd)));
        } catch (Exception e) {
            LogUtil.d("QcoinPay", "Exception", e);
        }
        params.put("qid_paypwd", qid_paypwd);
        params.put("token", token);
        params.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        if (qcoinInfo != null) {
            if (!TextUtils.isEmpty(qcoinInfo.channelType)) {
                params.put("channel_type", qcoinInfo.channelType);
            }
            if (!TextUtils.isEmpty(qcoinInfo.bankCode)) {
                params.put("bank_code", qcoinInfo.bankCode);
            }
        }
        // qid_paypwd is in the map before signing, so its encrypted form is part of the input to
        // signParams.
        params.put("sign", PayUtils.signParams(params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", params, null, this.callback);
    }
}
