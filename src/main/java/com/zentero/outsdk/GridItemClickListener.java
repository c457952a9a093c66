/*
 * Click handler for one bank tile in a SolidGridView. It looks up the bank by its fixed index,
 * records its type in a static BankInfo field chosen by the grid's type, then branches on
 * pageType: it starts a channel payment, opens CreditPayPage, or shows loading and requests a pay
 * order answered by NetResultCallback.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoadThread;
import android.app.Activity;
import android.view.View;

import com.zentero.framework.LogUtil;

final class GridItemClickListener implements View.OnClickListener {
   final int index;
   final SolidGridView grid;

   GridItemClickListener(SolidGridView grid, int index) {
      this.grid = grid;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      LogUtil.d("SolidGridView", "-------------index = " + this.index);
      BankInfo2 bank = (BankInfo2)this.grid.items.get(this.index);
      // CREDITCARD grids write selectedBankCode and DEBITCARD grids write selectedBankLogo. Any
      // other type records nothing, and the pay step still runs.
      if (this.grid.type.equals("CREDITCARD")) {
         BankInfo.selectedBankCode = bank.bankType;
      } else if (this.grid.type.equals("DEBITCARD")) {
         BankInfo.selectedBankLogo = bank.bankType;
      }

      String pageType = bank.pageType;
      if (PayDefaults.pluginDefault.equals(pageType)) {
         this.grid.listener.startPayByChannel(bank);
      } else if (PayDefaults.creditDefault.equals(pageType)) {
         this.grid.listener.showPageByName(CreditPayPage.class.getName(), bank.bankCode);
      } else if (PayDefaults.wapDefault.equals(pageType)) {
         Activity activity = this.grid.activity;
         PayOrderRequest request = new PayOrderRequest(new NetResultCallback(this));
         this.grid.listener.showLoading();
         HttpLoadThread task = request.requestPayOrder(this.grid.activity, this.grid.config.key, this.grid.config.value, bank);
         task.start();
      }

   }
}
