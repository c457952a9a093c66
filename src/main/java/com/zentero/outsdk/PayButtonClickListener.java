/*
 * Handles the debit page pay button by the chosen bank's pageType. The plugin default starts pay
 * by channel, and the credit default opens the credit pay page with the bank code. The wap default
 * shows loading and sends a pay order request whose reply goes to PayRequestCallback. Any other
 * pageType does nothing.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;

final class PayButtonClickListener implements View.OnClickListener {
    final DebitCardPage page;

    PayButtonClickListener(DebitCardPage debitCardPage) {
        this.page = debitCardPage;
    }

    @Override
    public final void onClick(View view) {
        String str = this.page.pageConfig.debitCard.bankInfo.pageType;
        if (PayDefaults.pluginDefault.equals(str)) {
            this.page.navigator.startPayByChannel(this.page.pageConfig.debitCard.bankInfo);
        } else if (PayDefaults.creditDefault.equals(str)) {
            this.page.navigator.showPageByName(CreditPayPage.class.getName(), this.page.pageConfig.debitCard.bankInfo.bankCode);
        } else if (PayDefaults.wapDefault.equals(str)) {
            Activity activity = this.page.activity;
            PayRequestCallback payRequestCallback = new PayRequestCallback(this);
            PayOrderRequest payOrderRequest = new PayOrderRequest(payRequestCallback);
            this.page.navigator.showLoading();
            payOrderRequest.requestPayOrder(this.page.activity, this.page.payInfo.key, this.page.payInfo.value, this.page.pageConfig.debitCard.bankInfo).start();
        }
    }
}
