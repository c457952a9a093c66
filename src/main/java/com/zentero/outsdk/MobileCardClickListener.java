/*
 * Click handler that asks the module's controller to open the credit-card page by its class name.
 */
package com.zentero.outsdk;

import android.view.View;

public final class MobileCardClickListener implements View.OnClickListener {
   final MobileCardModule module;

   public MobileCardClickListener(MobileCardModule module) {
      this.module = module;
   }

   @Override
   public final void onClick(View view) {
      this.module.listener.openPage(CreditCardPage.class.getName());
   }
}
