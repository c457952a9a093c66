/*
 * Click handler that dismisses the overlay and shows the account page. The page is built on first
 * click and cached on the controller, so later clicks reuse the same instance.
 */
package com.zentero.outsdk;

import android.view.View;

final class ShowAltPayListener implements View.OnClickListener {
   final PayController page;

   ShowAltPayListener(PayController page) {
      this.page = page;
   }

   @Override
   public final void onClick(View v) {
      this.page.dismissOverlay();
      if(this.page.cardListPage == null) {
         this.page.cardListPage = new AccountPageView(this.page.activity, this.page.session, this.page.pageCallback, this.page);
      }

      this.page.pageHost.showView(this.page.cardListPage.getContainer());
   }
}
