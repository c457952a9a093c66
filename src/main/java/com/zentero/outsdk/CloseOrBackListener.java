/*
 * Click handler that either ends the payment activity with result code 200 or only dismisses the
 * controller's overlay, as chosen once by the constructor flag.
 */
package com.zentero.outsdk;

import android.view.View;

final class CloseOrBackListener implements View.OnClickListener {
   final PayController page;
   final boolean finishAfterClick;

   CloseOrBackListener(PayController page, boolean finishAfterClick) {
      this.page = page;
      this.finishAfterClick = finishAfterClick;
   }

   @Override
   public final void onClick(View v) {
      if(this.finishAfterClick) {
         this.page.activity.setResult(200);
         this.page.activity.finish();
      } else {
         this.page.dismissOverlay();
      }

   }
}
