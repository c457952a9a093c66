/*
 * Back-button handler for the bank card page that reports to the host whether any card was
 * unbound.
 */
package com.zentero.outsdk;

import android.view.View;

final class BankCardBackClickListener implements View.OnClickListener {
    final UserBankCardPage page;

    BankCardBackClickListener(UserBankCardPage userBankCardPage) {
        this.page = userBankCardPage;
    }

    @Override
    public final void onClick(View v) {
        this.page.notifyChanged();
    }
}
