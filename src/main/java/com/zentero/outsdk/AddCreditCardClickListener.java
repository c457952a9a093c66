/*
 * Click handler for the add-card tile: asks the module's controller to open the payment method
 * selection page for the credit-card data.
 */
package com.zentero.outsdk;

import android.view.View;

final class AddCreditCardClickListener implements View.OnClickListener {
   final CreditCardModule module;

   AddCreditCardClickListener(CreditCardModule module) {
      this.module = module;
   }

   @Override
   public final void onClick(View view) {
      this.module.listener.showSelectPage(PaymentMethodPage.class.getName(), this.module.payData.creditCard);
   }
}
