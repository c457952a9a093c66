/*
 * Click handler that dismisses the overlay and shows the user bank card page. The page is created
 * on first click, kept in bankSelectPage, and reused afterwards.
 */
package com.zentero.outsdk;

import android.view.View;

final class ShowPayDetailListener implements View.OnClickListener {
   final PayController page;

   ShowPayDetailListener(PayController page) {
      this.page = page;
   }

   @Override
   public final void onClick(View v) {
      this.page.dismissOverlay();
      if(this.page.bankSelectPage == null) {
         this.page.bankSelectPage = new UserBankCardPage(this.page.activity, this.page.session, this.page.pageCallback, this.page);
      }

      this.page.pageHost.showView(this.page.bankSelectPage.getRootLayout());
   }
}
