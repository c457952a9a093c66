/*
 * Handles a tap in the SIM choice list. The row position, 0 or 1 for the two listed SIMs, becomes
 * the selected SIM. The overlay then closes and the SMS payment starts for the original page and
 * order.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.AdapterView;

final class SimChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final MsgPayClickListener clickListener;

    SimChoiceItemClickListener(MsgPayClickListener msgPayClickListener) {
        this.clickListener = msgPayClickListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.clickListener.page.selectedSim = i;
        this.clickListener.page.navigator.dismissOverlay();
        CardPaymentPage.startMsgPay(this.clickListener.page, this.clickListener.card);
    }
}
