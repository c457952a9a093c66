/*
 * Answers the SMS confirm dialog for a card payment without a bound card. Cancel just dismisses
 * the overlay; confirm with a non-empty code builds the unbindpay parameters, swaps the overlay
 * for the loading view and asks DeviceInfo for the location, and LocatedRequestCallback then sends
 * the request, with UnbindPayCallback receiving the result.
 */
package com.zentero.outsdk;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

final class UnbindPayTask implements ConfirmCallback
{
	final MainPage host;
    final String bindPhone; 
    final String bindId; 
    final String cardNo; 
    final String cardPhone; 
    final String cardExpire; 
    final String cvv2; 
    final String bankCode; 
    /**
     * Not set by the constructor; UnbindPayCallback passes it on to the result handling.
     */
    android.view.View payButton;
    UnbindPayTask(MainPage host, String bindPhone, String bindId, String cardNo, String cardPhone, String cardExpire, String cvv2, String bankCode)
    {
        super();
        this.host = host;
        this.bindPhone = bindPhone;
        this.bindId = bindId;
        this.cardNo = cardNo;
        this.cardPhone = cardPhone;
        this.cardExpire = cardExpire;
        this.cvv2 = cvv2;
        this.bankCode = bankCode;
    }

    @Override
    public final void onCancel()
    {
    	this.host.navigator.dismissOverlay();
    }
    
    @Override
    public final void onConfirm()
    {
        String smsCode = this.host.smsDialog.getCode();
        // An empty code does nothing, leaving the overlay in place.
        if (!smsCode.equals(""))
        {
        	CreditPayRequest request = new CreditPayRequest(this.host.activity, new UnbindPayCallback(this)); 
        	this.host.navigator.dismissOverlay();
        	this.host.navigator.showLoading();  
            String token = this.host.merchantInfo.key;
            request.params = new HashMap<>();
            request.params.put("bank_code", this.bankCode);
            request.params.put("bindphone", this.bindPhone);
            request.params.put("pay_type", "unbindpay");
            request.params.put("cardphone", this.cardPhone);
            // bindid is the only optional entry; the other fields are put even when null or empty.
            if (!TextUtils.isEmpty(this.bindId))
            {
                request.params.put("bindid", this.bindId);
            }
            request.params.put("cardno", this.cardNo);
            request.params.put("cardexpire", this.cardExpire);
            request.params.put("cvv2", this.cvv2);
            request.params.put("os_version", "" + Build.VERSION.SDK_INT);
            // The token is merchantInfo.key; LocatedRequestCallback later passes
            // merchantInfo.value along with the request.
            request.params.put("token", token);
            request.params.put("ts", "" + System.currentTimeMillis());
            request.params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
            // The request is sent once the device location is known
            new DeviceInfo(this.host.activity).getLocation(new LocatedRequestCallback(this, request));
        }    
    }
}
