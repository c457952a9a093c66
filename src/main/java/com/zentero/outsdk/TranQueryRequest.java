/*
 * Queries a transaction's status by token: the token, a millisecond timestamp and the version are
 * signed with privatekey and posted to tranQry, and the result goes to the callback given at
 * construction.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

public final class TranQueryRequest {
    private Activity activity;
    private HttpLoaderCallback callback;

    public TranQueryRequest(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }

    public final HttpLoadThread requestTranQuery(String token, String privatekey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("ts", System.currentTimeMillis() + "");
        params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
        // sign is added after the other three fields, so it is not part of its own input.
        params.put("sign", PayUtils.signParams(params, privatekey));
        return new HttpCreater().create(this.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/tranQry", params, null, this.callback);
    }
}
