package com.zentero.outsdk;

import android.view.View;

/**
 * Closes whatever page is showing right now.
 */
final class DismissClickListener implements View.OnClickListener {
   final PayVertical page;

   DismissClickListener(PayVertical page) {
      this.page = page;
   }

   @Override
   public final void onClick(View v) {
      this.page.hideCurrentPage();
   }
}
