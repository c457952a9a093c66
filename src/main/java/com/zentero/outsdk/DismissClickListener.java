/*
 * Click handler that only dismisses the controller's overlay, whichever view was clicked.
 */
package com.zentero.outsdk;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
   final PayController page;

   DismissClickListener(PayController page) {
      this.page = page;
   }

   @Override
   public final void onClick(View v) {
      this.page.dismissOverlay();
   }
}
