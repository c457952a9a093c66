/*
 * Builds two requests: a payment order that sends device and channel data, and a return call that
 * reports the inner and bank trade codes. Each fills a fresh map, moves any key listed in
 * secureKeys into a single encrypted secure_url_paras value, then signs the remaining map and
 * posts it. Results go to payCallback or unbindReturnCallback respectively. The last map of each
 * kind stays in its field until the next call replaces it.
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

public final class MmPayRequest {
    private Activity activity;
    private HttpLoaderCallback payCallback;
    private HashMap payParams;
    /**
     * Lists the keys that encryptSecureParams pulls out of the plain map; their order here sets
     * their order in the encrypted string.
     */
    private String[] secureKeys = {"bindphone", "avoid_smscode_amt", "smscode", "pay_type", "bindid", "cardno", "cardexpire", "cvv2", "cardphone", "mobile_num", "imei", "imsi", "position", "client_ip", "mac", "inner_trade_code", "bank_trade_code"};
    private HashMap unbindParams;
    private HttpLoaderCallback unbindReturnCallback;

    public MmPayRequest(Activity activity2, HttpLoaderCallback callback, HttpLoaderCallback unbindReturnCallback2) {
        this.activity = activity2;
        this.payCallback = callback;
        this.unbindReturnCallback = unbindReturnCallback2;
    }

    // moves the sensitive keys out of params and returns them AES-encrypted and Base64-encoded
    private String encryptSecureParams(HashMap params, String privatekey) {
        StringBuilder secureParams = new StringBuilder();
        // Example: with imei=A, imsi=B and token=T, the loop yields imei=A&imsi=B and leaves only
        // token in params, because imei comes before imsi in secureKeys.
        for (int i = 0; i < this.secureKeys.length; i++) {
            if (params.containsKey(this.secureKeys[i])) {
                secureParams.append(this.secureKeys[i] + "=" + ((String) params.get(this.secureKeys[i])) + "&");
                params.remove(this.secureKeys[i]);
            }
        }
        // Drops the trailing ampersand; this step is skipped when no key matched, leaving the
        // empty builder as it is.
        if (secureParams.length() > 0) {
            secureParams.deleteCharAt(secureParams.length() - 1);
        }
        // privatekey needs at least 16 characters, or substring throws; the first 16 go to
        // AesCipher as its first argument and the rest as its second.
        AesCipher aes = new AesCipher(privatekey.substring(0, 16), privatekey.substring(16, privatekey.length()), "AES/CBC/PKCS5Padding");
        return Base64Util.encode(aes.encrypt(secureParams.toString()));
    }

    /**
     * imsi comes from the caller rather than from deviceInfo. imei and imsi end up encrypted,
     * while phone_type, version, channel_type and bank_code stay in plain form.
     */
    public final HttpLoadThread requestMmPay(DeviceInfo deviceInfo, String token, String privatekey, String imsi, LcSmsInfo bankInfo) {
        this.payParams = new HashMap();
        String imei = deviceInfo.getImei();
        String phoneType = Build.MODEL;
        LogUtil.d("RiskInfoUtil", "phoneType is : " + phoneType);
        String os_version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
        if (!TextUtils.isEmpty(imei)) {
            this.payParams.put("imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            this.payParams.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(phoneType)) {
            this.payParams.put("phone_type", phoneType);
        }
        if (!TextUtils.isEmpty(os_version)) {
            this.payParams.put("version", os_version);
        }
        if (bankInfo != null) {
            if (!TextUtils.isEmpty(bankInfo.channelType)) {
                this.payParams.put("channel_type", bankInfo.channelType);
            }
            if (!TextUtils.isEmpty(bankInfo.bankCode)) {
                this.payParams.put("bank_code", bankInfo.bankCode);
            }
        }
        this.payParams.put("token", token);
        this.payParams.put("ts", System.currentTimeMillis() + "");
        // If encryption throws, the error is logged and the map is signed without
        // secure_url_paras; keys removed before the failure are not put back.
        try {
            this.payParams.put("secure_url_paras", encryptSecureParams(this.payParams, privatekey));
        } catch (Exception e) {
            LogUtil.e("MsgPay", "Exception", e);
        }
        this.payParams.put("sign", PayUtils.signParams(this.payParams, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", this.payParams, null, this.payCallback);
    }

    /**
     * inner_trade_code and bank_trade_code are both secure keys, so they travel only inside
     * secure_url_paras.
     */
    public final HttpLoadThread requestMmPayReturn(String innerTradeNo, String outTradeNo, String token, String privatekey, LcSmsInfo bankInfo) {
        this.unbindParams = new HashMap();
        this.unbindParams.put("inner_trade_code", innerTradeNo);
        this.unbindParams.put("bank_trade_code", outTradeNo);
        this.unbindParams.put("token", token);
        this.unbindParams.put("ts", System.currentTimeMillis() + "");
        try {
            this.unbindParams.put("secure_url_paras", encryptSecureParams(this.unbindParams, privatekey));
        } catch (Exception e) {
            LogUtil.e("MsgPay", "Exception", e);
        }
        // bank_code is added after encryption but is not a secure key, so it stays in plain form
        // and is still in the map passed to signParams.
        if (!(bankInfo == null || TextUtils.isEmpty(bankInfo.bankCode))) {
            this.unbindParams.put("bank_code", bankInfo.bankCode);
        }
        this.unbindParams.put("sign", PayUtils.signParams(this.unbindParams, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/mmpayReturn", this.unbindParams, null, this.unbindReturnCallback);
    }
}
