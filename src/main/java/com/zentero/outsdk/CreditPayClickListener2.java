/*
 * Handles the credit pay button. It decides from the order amount and a threshold whether an SMS
 * code is needed, checks that a card row is selected, and then builds a CreditPayRequest for that
 * card. A null card entry gets unbind parameters, and a bound card gets a parameter map with its
 * bind id, token, OS level and timestamp. When a code is needed, the page manager opens the SMS
 * step. Otherwise loading is shown and the device location is fetched, and a location listener
 * carries the request on from there.
 */
package com.zentero.outsdk;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.LogUtil;

import java.util.HashMap;

final class CreditPayClickListener2 implements View.OnClickListener {
    final CreditCardModule module;
    final TextView payButton;

    CreditPayClickListener2(CreditCardModule module, TextView payButton) {
        this.module = module;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens when the module has no cards.
        if (this.module.payData.creditCard.cards != null && this.module.payData.creditCard.cards.size() > 0) {
            boolean sendCode;
            try {
                // Example: recAmount "50" with avoidSmscodeAmt "100" gives sendCode false. "150"
                // with "100", or any amount with threshold "0", gives true. A value that fails to
                // parse goes to the catch and forces an SMS code.
                float recAmount = Float.parseFloat(this.module.payData.recAmount);
                float avoidSmscodeAmt = Float.parseFloat(this.module.payData.avoidSmscodeAmt);
                // An SMS code is needed unless the amount stays below a non-zero threshold.
                sendCode = recAmount >= avoidSmscodeAmt || avoidSmscodeAmt == 0.0f;
            } catch (Exception e) {
                LogUtil.e("ModuleCredit", "Exception", e);
                sendCode = true;
            }
            // -1 means no row was picked, so only a toast is shown and the button stays enabled.
            if (this.module.cardList.getSelectedIndex() == -1) {
                Toast.makeText(this.module.activity, MessageTable.getMessage(StringKey.error_no_cardchoose), Toast.LENGTH_SHORT).show();
            } else {
                // The button is disabled here and enabled again only on the SMS paths below. On
                // the location paths it stays disabled, and the callbacks receive the button.
                this.payButton.setEnabled(false);
                CreditCardModule creditCardModule = this.module;
                View button = this.payButton;
                String bindPhone = this.module.payData.bindPhone;
                BindCardInfo bindCard = (BindCardInfo) this.module.payData.creditCard.cards.get(this.module.cardList.getSelectedIndex());
                String cardPhone = ((BindCardInfo) this.module.payData.creditCard.cards.get(this.module.cardList.getSelectedIndex())).cardPhone;
                String bankCode = ((BindCardInfo) this.module.payData.creditCard.cards.get(this.module.cardList.getSelectedIndex())).bankCode;
                LogUtil.d("ModuleCredit",
                        "bindphone = " + bindPhone + "  bindCard = " + bindCard + "  avoid_smscode_amt = " + (String) null
                        + "  cardphone = " + cardPhone + "  sendCode = " + sendCode);
                // An empty bind phone falls back to the phone stored on the selected card, and
                // that number is what the SMS step starts with.
                if (TextUtils.isEmpty(bindPhone)) {
                    bindPhone = cardPhone;
                }
                // A null card entry is sent as an unbind payment that passes the card phone, the
                // config key and the bank code, with the other arguments null.
                if (bindCard == null) {
                    CreditPayRequest creditPayRequest = new CreditPayRequest(creditCardModule.activity, new CreditPayCallback(creditCardModule, button));
                    creditPayRequest.setUnbindPayParams(null, cardPhone, null, null, null, creditCardModule.config.key, bankCode);
                    if (sendCode) {
                        button.setEnabled(true);
                        creditCardModule.listener.pageManager.startPaymentWithSms(bindPhone, null, creditPayRequest, false, bankCode);
                    } else {
                        creditCardModule.listener.showLoading();
                        new DeviceInfo(creditCardModule.activity).getLocation(new CreditLocationListener(creditCardModule, creditPayRequest));
                    }
                } else {
                    CreditPayRequest creditPayRequest = new CreditPayRequest(creditCardModule.activity, new CreditPayCallbackAlt(creditCardModule, button));
                    String bindId = bindCard.bindId;
                    String token = creditCardModule.config.key;
                    // A fresh map is assigned, and the puts below make up the whole parameter set
                    // for a bound-card payment.
                    creditPayRequest.params = new HashMap<>();
                    creditPayRequest.params.put("bank_code", bankCode);
                    creditPayRequest.params.put("pay_type", "bindpay");
                    creditPayRequest.params.put("bindid", bindId);
                    String osVersion = "" + Build.VERSION.SDK_INT;
                    creditPayRequest.params.put("os_version", osVersion);
                    creditPayRequest.params.put("token", token);
                    String timestamp = "" + System.currentTimeMillis();
                    creditPayRequest.params.put("ts", timestamp);
                    // The version is the app key and the SDK version joined by a capital V.
                    creditPayRequest.params.put("version", SdkConfig.appKey + "V" + SdkConfig.sdkVersion);
                    if (sendCode) {
                        button.setEnabled(true);
                        // The bind card object and true are passed here, whereas the unbind branch
                        // passes null and false.
                        creditCardModule.listener.pageManager.startPaymentWithSms(bindPhone, bindCard, creditPayRequest, true, bankCode);
                    } else {
                        creditCardModule.listener.showLoading();
                        new DeviceInfo(creditCardModule.activity).getLocation(new PlainLocationListener(creditCardModule, creditPayRequest));
                    }
                }
            }
        }
    }
}
