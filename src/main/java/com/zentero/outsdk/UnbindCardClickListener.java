/*
 * Handles the unbind button on each card row: it looks up the card for the clicked view's id in
 * the page's map and starts the unbind.
 */
package com.zentero.outsdk;

import android.view.View;

final class UnbindCardClickListener implements View.OnClickListener {
    final UserBankCardPage page;

    UnbindCardClickListener(UserBankCardPage userBankCardPage) {
        this.page = userBankCardPage;
    }

    @Override
    public final void onClick(View v) {
        this.page.unbindCard((BindCardInfo) this.page.cardViewMap.get(Integer.valueOf(v.getId())));
    }
}
