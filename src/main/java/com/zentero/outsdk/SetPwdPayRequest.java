/*
 * Builds the signed POST to the securePay/initQidPaypwd endpoint that sets a payment password
 * together with a security question. initPayPwd AES/CBC-encrypts the login password, the payment
 * password (once with a fixed prefix, once without) and the answer, using a key and IV cut from
 * appKey, and Base64-encodes each result. It adds the question, token, timestamp and version,
 * signs the map with PayUtils.signParams and passes it to HttpCreater.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.app.Activity;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;

import java.util.LinkedHashMap;

public final class SetPwdPayRequest {
    /**
     * Six fixed prompts. initPayPwd sends whatever question string it receives and does not check
     * it against this array.
     */
    public static final String[] securityQuestions = {
        "您的宠物叫什么名字", "您的第一所学校叫什么名字", "您最喜欢哪只球队", "您母亲的名字", "您第一辆车的牌子", "您的出生地"
    };
    private Activity activity;
    private final String logTag = "SetPwdPay";
    private HttpLoaderCallback callback;

    public SetPwdPayRequest(Activity activity, HttpLoaderCallback httploadercallback)
    {
        this.activity = activity;
        callback = httploadercallback;
    }

    public final HttpLoadThread initPayPwd(String loginPwd, String payPwd, String question, String answer, String token, String appKey)
    {
        // LinkedHashMap keeps insertion order, and the keys are put alphabetically, so anything
        // iterating the map sees answer, loginpwd, paypwd, paypwdo, question, token, ts, version
        // and finally sign.
        LinkedHashMap params = new LinkedHashMap();
        String curTime = (new StringBuilder()).append(System.currentTimeMillis()).toString();
        String loginPwdCipher = "";
        String answerCipher = "";
        String payPwdoCipher = "";
        String payPwdCipher = "";
        // appKey needs at least 16 characters. A shorter key throws
        // StringIndexOutOfBoundsException here, the catch below takes it, all four cipher values
        // stay empty, and the request is still built.
        try
        {
            // key: first 16 chars, IV: the rest
            AesCipher cipher = new AesCipher(appKey.substring(0, 16), appKey.substring(16, appKey.length()), "AES/CBC/PKCS5Padding");
            
            byte[] loginPwdEncrypted = cipher.encrypt(StringBytes.toBytes(loginPwd));
            loginPwdCipher = Base64Util.encode(loginPwdEncrypted);
            
            // paypwd prefixes payPwd with "examplepay" before encryption, while paypwdo encrypts
            // payPwd alone. One cipher object, and so one key and IV, serves all four values.
            byte[] paypwdDecrypted = cipher.encrypt(StringBytes.toBytes((new StringBuilder("examplepay")).append(payPwd).toString()));
            
            byte[] paypwdoDecrypted = cipher.encrypt(StringBytes.toBytes(payPwd));
            payPwdoCipher = Base64Util.encode(paypwdoDecrypted);
            payPwdCipher = Base64Util.encode(paypwdDecrypted);
            
            // The answer gets the same "examplepay" prefix as paypwd before encryption.
            byte[] answerDecrypted = cipher.encrypt(StringBytes.toBytes((new StringBuilder("examplepay")).append(answer).toString()));
            answerCipher = Base64Util.encode(answerDecrypted);
        }
        catch(Exception exception)
        {
            // The exception is logged and swallowed. Values encrypted before it keep their
            // ciphertext, later ones stay empty, and the request is built either way.
            LogUtil.e("SetPwdPay", "Execption", exception);
        }
        params.put("answer", answerCipher);
        params.put("loginpwd", loginPwdCipher);
        params.put("paypwd", payPwdCipher);
        params.put("paypwdo", payPwdoCipher);
        // The question is sent as given, without encryption.
        params.put("question", question);
        params.put("token", token);
        params.put("ts", curTime);
        params.put("version", (new StringBuilder()).append(SdkConfig.appKey).append("V").append(SdkConfig.sdkVersion).toString());
        // The signature covers every entry put so far, keyed with appKey, and is added last.
        String sign = PayUtils.signParams(params, appKey);
        params.put("sign", sign);
        return (new HttpCreater()).create(activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/initQidPaypwd", params, null, callback);
    }
}
