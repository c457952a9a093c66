/*
 * Handles the submit button on the card page: checks the entered number and password, then sends a
 * signed POST to the pay-order endpoint. The parameters come from the page's fields, the chosen
 * amount, orderInfo and the order's card info; RechargeResultCallback, holding this listener,
 * dismisses the loading overlay, reports the outcome and re-enables the button.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;

import java.util.HashMap;

final class RechargeClickListener2 implements View.OnClickListener
{
    
    final CreditCardPage panel;
    final TextView submitButton;
    final PayOrderInfo payInfo;
    RechargeClickListener2(CreditCardPage panel, TextView submitButton, PayOrderInfo payInfo)
    {
        super();
        this.panel = panel;
        this.submitButton = submitButton;
        this.payInfo = payInfo;
    }

    @Override
    public final void onClick(View view)
    {
    	
        // Checks run on trimmed text in this order and stop at the first failure: empty number,
        // empty password, number length 10 to 19, password length 8 to 19.
        if ("".equals(this.panel.cardNumInput.getText().toString().trim()))
        {
            Toast.makeText(this.panel.activity, MessageTable.getMessage(StringKey.error_num_none), Toast.LENGTH_SHORT).show();
        }
        else if ("".equals(this.panel.cardPwdInput.getText().toString().trim()))
        {
            Toast.makeText(this.panel.activity, MessageTable.getMessage(StringKey.error_pwd_none), Toast.LENGTH_SHORT).show();
        }
        else if ((this.panel.cardNumInput.getText().toString().trim().length() < 10) || (this.panel.cardNumInput.getText().toString().trim().length() > 19))
        {
            Toast.makeText(this.panel.activity, MessageTable.getMessage(StringKey.error_num), Toast.LENGTH_SHORT).show();
        }
        else if ((this.panel.cardPwdInput.getText().toString().trim().length() < 8) || (this.panel.cardPwdInput.getText().toString().trim().length() > 19))
        {
            Toast.makeText(this.panel.activity, MessageTable.getMessage(StringKey.error_pwd), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Disabled so repeated taps cannot send a second request; RechargeResultCallback
            // re-enables it whatever the response code.
            this.submitButton.setEnabled(false);
            AmountChooser amountPicker = this.panel.amountPicker; 
            String amount = null;
            // selectedId -1 means nothing is chosen, so amount stays null and card_amount is put
            // with a null value.
            if (amountPicker.selectedId != -1)
            {
                amount = (String) amountPicker.idToAmount.get(amountPicker.selectedId);
            }
            LogUtil.d(this.panel.tag, "amount is : " + amount);
            String cardNum = this.panel.cardNumInput.getText().toString().trim();
            String cardPwd =  this.panel.cardPwdInput.getText().toString().trim();
            // Pairs the activity with the result callback; the request below takes both from this
            // holder.
            ActivityCallbackHolder holder = new ActivityCallbackHolder(this.panel.activity, new RechargeResultCallback(this));
            // Shown before the request starts; RechargeResultCallback dismisses it first thing.
            this.panel.navigator.showLoading();
            String token = this.panel.orderInfo.key;
            String signKey = this.panel.orderInfo.value;
            MpCardInfo card = this.payInfo.mpCard;
            HashMap map = new HashMap<>();
            String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
            // Drop the trailing currency unit from the selected amount
            map.put("card_amount",
                    amount != null && amount.length() > 0 && amount.contains(MessageTable.getMessage(StringKey.tip_yuan)) ? amount.substring(0, amount.length() - 1) : amount);
            map.put("card_number", cardNum);
            map.put("card_pwd", cardPwd);
            map.put("os_version", "" + Build.VERSION.SDK_INT);
            map.put("token", token);
            map.put("ts", "" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(version))
            {
                map.put("version", version);
            }
            // channel_type and bank_code are left out when the order has no card info or the value
            // is empty.
            if (card != null)
            {
                if (!TextUtils.isEmpty(card.channelType))
                {
                    map.put("channel_type", card.channelType);
                }
                if (!TextUtils.isEmpty(card.bankCode))
                {
                    map.put("bank_code", card.bankCode);
                }
            }
            // The signature is computed from the map as it stands, so every other entry must be in
            // before this call; signKey is orderInfo.value.
            map.put("sign", PayUtils.sign(map, signKey));
            // POST to Urls.BASE_URL plus /securePay/payOrder; the result goes to
            // RechargeResultCallback through the holder.
            new HttpCreater()
                    .create(holder.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", map, null,
                    holder.callback).start();
        }
    }    


}
