/*
 * Posts a payment order that carries a mobile number. When present, the number is a secure key, so
 * encryptSecureParams moves it into the encrypted secure_url_paras, while token, timestamp,
 * version and optional channel data stay in plain form. The map is then signed and posted to
 * payOrder, and the latest map stays in wapParams until the next call.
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

public final class WapPayRequest {
    private Activity activity;
    private HttpLoaderCallback callback;
    /**
     * Of these keys, only mobile_num is ever put into wapParams here, so it is the one field moved
     * into the encrypted string.
     */
    private String[] secureKeys = {"bindphone", "avoid_smscode_amt", "smscode", "pay_type", "bindid", "cardno", "cardexpire", "cvv2", "cardphone", "mobile_num", "imei", "imsi", "position", "client_ip", "mac", "inner_trade_code", "bank_trade_code"};
    private HashMap wapParams;

    public WapPayRequest(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }

    // moves the sensitive keys out of params and returns them AES-encrypted and Base64-encoded
    private String encryptSecureParams(HashMap params, String privatekey) {
        StringBuilder secureParams = new StringBuilder();
        // Example: with mobile_num=M present, the plain text becomes mobile_num=M, and mobile_num
        // is removed from params.
        for (int i = 0; i < this.secureKeys.length; i++) {
            if (params.containsKey(this.secureKeys[i])) {
                secureParams.append(this.secureKeys[i] + "=" + ((String) params.get(this.secureKeys[i])) + "&");
                params.remove(this.secureKeys[i]);
            }
        }
        if (secureParams.length() > 0) {
            secureParams.deleteCharAt(secureParams.length() - 1);
        }
        // privatekey must hold at least 16 characters; the first 16 and the remainder are passed
        // to AesCipher as separate arguments.
        AesCipher aes = new AesCipher(privatekey.substring(0, 16), privatekey.substring(16, privatekey.length()), "AES/CBC/PKCS5Padding");
        return Base64Util.encode(aes.encrypt(secureParams.toString()));
    }

    public final HttpLoadThread requestWapPay(String phone_num, String token, String privatekey, OtSmsInfo otSmsInfo) {
        this.wapParams = new HashMap();
        String os_version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        if (!TextUtils.isEmpty(phone_num)) {
            this.wapParams.put("mobile_num", phone_num);
        }
        this.wapParams.put("token", token);
        this.wapParams.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(os_version)) {
            this.wapParams.put("version", os_version);
        }
        if (otSmsInfo != null) {
            if (!TextUtils.isEmpty(otSmsInfo.channelType)) {
                this.wapParams.put("channel_type", otSmsInfo.channelType);
            }
            if (!TextUtils.isEmpty(otSmsInfo.bankCode)) {
                this.wapParams.put("bank_code", otSmsInfo.bankCode);
            }
        }
        // On failure the error is only logged, and the request is signed and sent without
        // secure_url_paras; mobile_num may already have been removed.
        try {
            this.wapParams.put("secure_url_paras", encryptSecureParams(this.wapParams, privatekey));
        } catch (Exception e) {
            LogUtil.e("MsgWapPay", "Exception", e);
        }
        this.wapParams.put("sign", PayUtils.signParams(this.wapParams, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", this.wapParams, null, this.callback);
    }
}
