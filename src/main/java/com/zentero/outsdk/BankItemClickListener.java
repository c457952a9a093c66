/*
 * Item click handler that passes the tapped row position straight to the credit card module's card
 * list as its selected index, which the pay button later reads.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.AdapterView;

public final class BankItemClickListener implements AdapterView.OnItemClickListener {
    final CreditCardModule module;

    public BankItemClickListener(CreditCardModule creditCardModule) {
        this.module = creditCardModule;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.module.cardList.selectIndex(i);
    }
}
