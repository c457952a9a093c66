/*
 * Builds and signs a POST to the securePay/setSecureParas endpoint that sets either the bindphone
 * or the avoid_smscode_amt parameter, chosen by an SmsSendMode2. requestSendSmsCode collects the
 * token, a timestamp, the SMS code and a version string, then adds the mode's field with its name
 * as paratype. It signs the map with appKey through PayUtils.signParams and passes it to
 * HttpCreater, which returns an HttpLoadThread tied to the callback given at construction.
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

public final class SetPayParamRequest {
    /**
     * payType is an instance field, so it keeps its value from one call to the next.
     */
    private String payType;
    private Activity activity;
    private HttpLoaderCallback callback;
    private String logTag = "SetPayParam";
    
    public SetPayParamRequest(Activity activity, HttpLoaderCallback httploadercallback)
    {
        this.activity = activity;
        callback = httploadercallback;
    }
    
    public final HttpLoadThread requestSendSmsCode(SmsSendMode2 sendMode, String bindPhone, String amt, String smsCode, String token, String appKey)
    {
        HashMap params = new HashMap();
        // An empty SMS code is only logged, and the request is still built with it.
        if(TextUtils.isEmpty(smsCode))
            LogUtil.e(logTag, "requstSendSMSCode, smscode is empty!");
        params.put("token", token);
        // The timestamp is epoch milliseconds written as a decimal string.
        params.put("ts", (new StringBuilder()).append(System.currentTimeMillis()).toString());
        params.put("smscode", smsCode);
        // The version joins the static SdkConfig.appKey, "V" and SdkConfig.sdkVersion. It does not
        // use the appKey argument, which serves only for signing.
        params.put("version", (new StringBuilder()).append(SdkConfig.appKey).append("V").append(SdkConfig.sdkVersion).toString());
        if(sendMode == SmsSendMode2.bindphone)
        {
            payType = "bindphone";
            params.put("bindphone", bindPhone);
            LogUtil.v(logTag, (new StringBuilder("requstSendSMSCode, bindphone is : ")).append(bindPhone).toString());
        } else
        if(sendMode == SmsSendMode2.avoid_smscode_amt)
        {
            payType = "avoid_smscode_amt";
            params.put("avoid_smscode_amt", amt);
            LogUtil.v(logTag, (new StringBuilder("requstSendSMSCode, avoid_smscode_amt is : ")).append(amt).toString());
        } else
        {
            // For a mode matching neither constant, such as null, no field is added. paratype then
            // reuses payType from the previous call on this instance, or null on the first call.
            LogUtil.e(logTag, "reqestSendSMSCode, sendmode not defined!");
        }
        params.put("paratype", payType);
        // The signature is computed before the sign entry is added, so it covers every other
        // parameter but not itself.
        String sign = PayUtils.signParams(params, appKey);
        params.put("sign", sign);
        LogUtil.e(logTag, "params = " + params.keySet().toString());
        return (new HttpCreater()).create(activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/setSecureParas", params, null, callback);
    }
}
