/*
 * Pay-bar click handler. It acts on the default credit bank's pageType: the plugin type starts the
 * channel payment, the credit type opens CreditPayPage with the bank code, and the wap type shows
 * loading and starts a pay-order request answered by PayStatusCallback.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoadThread;
import android.app.Activity;
import android.view.View;

final class CreditPayClickListener implements View.OnClickListener {
   final CreditCardModule module;

   CreditPayClickListener(CreditCardModule module) {
      this.module = module;
   }

   @Override
   public final void onClick(View view) {
      // bankInfo is read without a null check. showBankPage keeps the bar hidden while it is null.
      BankInfo2 bank = this.module.payData.creditCard.bankInfo;
      String pageType = bank.pageType;
      if (PayDefaults.pluginDefault.equals(pageType)) {
         this.module.listener.startPayByChannel(this.module.payData.creditCard.bankInfo);
      } else if (PayDefaults.creditDefault.equals(pageType)) {
         this.module.listener.showPageByName(CreditPayPage.class.getName(), this.module.payData.creditCard.bankInfo.bankCode);
      } else if (PayDefaults.wapDefault.equals(pageType)) {
         Activity activity = this.module.activity;
         PayOrderRequest request = new PayOrderRequest(new PayStatusCallback(this));
         this.module.listener.showLoading();
         HttpLoadThread task = request.requestPayOrder(this.module.activity, this.module.config.key, this.module.config.value, this.module.payData.creditCard.bankInfo);
         // Any other pageType leaves the click without effect.
         task.start();
      }

   }
}
