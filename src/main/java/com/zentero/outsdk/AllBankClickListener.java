/*
 * Click handler that asks the credit card module to switch to its "allbank" page each time the
 * view is tapped.
 */
package com.zentero.outsdk;

import android.view.View;

final class AllBankClickListener implements View.OnClickListener {
    final CreditCardModule module;

    AllBankClickListener(CreditCardModule creditCardModule) {
        this.module = creditCardModule;
    }

    @Override
    public final void onClick(View view) {
        this.module.switchPage("allbank");
    }
}
