/*
 * Builds and posts card payment requests to the payOrder endpoint. setUnbindPayParams must run
 * first: it creates the shared params map with card, token, timestamp and version fields. Each
 * request method then adds the SMS code, device identifiers and location to that same map before
 * encrypting, signing and posting it. The map is reused until setUnbindPayParams replaces it, so
 * keys added by one request method are still present for the next. Each request returns the
 * HttpLoadThread from HttpCreater, and results go to the callback given at construction.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;

import java.util.HashMap;

public final class CreditPayRequest {
    private Activity activity;
    private HttpLoaderCallback callback;
    /**
     * Null until setUnbindPayParams runs, and every request method writes into it, so calling a
     * request method first throws a NullPointerException.
     */
    public HashMap params;

    public CreditPayRequest(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }

    /**
     * Adds the SMS code when it is non-null and each device value that is non-empty, so missing
     * identifiers are left out rather than sent blank.
     */
    public final HttpLoadThread requestCreditPay(String smsCode, String privatekey, DeviceInfo deviceInfo, Location location) {
        if (smsCode != null) {
            this.params.put("smscode", smsCode);
        }
        String imei = deviceInfo.getImei();
        String imsi = deviceInfo.getImsi();
        String clientip = DeviceInfo.getIpAddress();
        String mac = DeviceInfo.getMacAddress();
        String phone = deviceInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(imei)) {
            this.params.put("imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            this.params.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(clientip)) {
            this.params.put("client_ip", clientip);
        }
        if (!TextUtils.isEmpty(mac)) {
            this.params.put("mac", mac);
        }
        if (!TextUtils.isEmpty(phone)) {
            this.params.put("lineNum", phone);
        }
        // Position is sent as latitude and longitude joined by a pipe; for example, 31.2 and 121.5
        // give "31.2|121.5".
        if (location != null) {
            this.params.put("position", location.getLatitude() + "|" + location.getLongitude());
        }
        // encryptParams receives the map with every field added so far; if it throws, the error is
        // only logged and the request goes out without secure_url_paras.
        try {
            this.params.put("secure_url_paras", PayUtils.encryptParams(this.params, privatekey));
        } catch (Exception e) {
            LogUtil.e("CreditPay", "Exception", e);
        }
        // The map passed to signParams already holds secure_url_paras, and sign is added last, so
        // it is not part of its own input.
        this.params.put("sign", PayUtils.signParams(this.params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", this.params, null, this.callback);
    }

    /**
     * Follows the same flow as requestCreditPay, but first sets avoid_smscode_amt when amt is
     * non-empty, overwriting any amount that setUnbindPayParams stored.
     */
    public final HttpLoadThread requestCreditPayAvoidSms(String amt, String smsCode, String privatekey, DeviceInfo deviceInfo, Location location) {
        if (!TextUtils.isEmpty(amt)) {
            this.params.put("avoid_smscode_amt", amt);
        }
        if (smsCode != null) {
            this.params.put("smscode", smsCode);
        }
        String imei = deviceInfo.getImei();
        String imsi = deviceInfo.getImsi();
        String clientip = DeviceInfo.getIpAddress();
        String mac = DeviceInfo.getMacAddress();
        String phone = deviceInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(imei)) {
            this.params.put("imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            this.params.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(clientip)) {
            this.params.put("client_ip", clientip);
        }
        if (!TextUtils.isEmpty(mac)) {
            this.params.put("mac", mac);
        }
        if (!TextUtils.isEmpty(phone)) {
            this.params.put("lineNum", phone);
        }
        if (location != null) {
            this.params.put("position", location.getLatitude() + "|" + location.getLongitude());
        }
        try {
            this.params.put("secure_url_paras", PayUtils.encryptParams(this.params, privatekey));
        } catch (Exception e) {
            LogUtil.e("CreditPay", "Exception", e);
        }
        this.params.put("sign", PayUtils.signParams(this.params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", this.params, null, this.callback);
    }

    /**
     * Starts a fresh params map, which discards fields left by any earlier request. Card fields
     * are stored even when they are null or empty; only the amount is skipped when empty.
     */
    public final void setUnbindPayParams(String amt, String cardphone, String cardno, String cardexpire, String cvv2, String token, String bankCode) {
        this.params = new HashMap();
        if (!TextUtils.isEmpty(amt)) {
            this.params.put("avoid_smscode_amt", amt);
        }
        this.params.put("bank_code", bankCode);
        this.params.put("pay_type", "unbindpay");
        this.params.put("cardphone", cardphone);
        this.params.put("cardno", cardno);
        this.params.put("cardexpire", cardexpire);
        this.params.put("cvv2", cvv2);
        // os_version holds the numeric API level, such as "30", while version joins appKey and
        // sdkVersion around a "V".
        this.params.put("os_version", Build.VERSION.SDK_INT + "");
        this.params.put("token", token);
        // ts is the current time in milliseconds, written as a decimal string.
        this.params.put("ts", System.currentTimeMillis() + "");
        this.params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
    }

    /**
     * Uses the same steps and endpoint as requestCreditPay; the map it posts is the one
     * setUnbindPayParams built, plus whatever earlier calls added.
     */
    public final HttpLoadThread requestCreditPayConfirm(String smsCode, String privatekey, DeviceInfo deviceInfo, Location location) {
        if (smsCode != null) {
            this.params.put("smscode", smsCode);
        }
        String imei = deviceInfo.getImei();
        String imsi = deviceInfo.getImsi();
        String clientip = DeviceInfo.getIpAddress();
        String mac = DeviceInfo.getMacAddress();
        String phone2 = deviceInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(imei)) {
            this.params.put("imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            this.params.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(clientip)) {
            this.params.put("client_ip", clientip);
        }
        if (!TextUtils.isEmpty(mac)) {
            this.params.put("mac", mac);
        }
        if (!TextUtils.isEmpty(phone2)) {
            this.params.put("lineNum", phone2);
        }
        if (location != null) {
            this.params.put("position", location.getLatitude() + "|" + location.getLongitude());
        }
        try {
            this.params.put("secure_url_paras", PayUtils.encryptParams(this.params, privatekey));
        } catch (Exception e) {
            LogUtil.e("CreditPay", "Exception", e);
        }
        this.params.put("sign", PayUtils.signParams(this.params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", this.params, null, this.callback);
    }
}
