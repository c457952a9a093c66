/*
 * Switches the debit page to its bank list view. It clears the parent layout, removes the last
 * child of contentLayout, clears that layout's padding and hands it to buildCardPage as the list
 * header. It then adds the resulting root layout to the parent and asks for the bottom bar to be
 * shown.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.RelativeLayout;

public final class DebitSwitchClickListener implements View.OnClickListener {
    final DebitCardPage page;

    public DebitSwitchClickListener(DebitCardPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        DebitCardPage debitCardPage = this.page;
        if ("allbank".equals("allbank")) {
            debitCardPage.parentLayout.removeAllViews();
            debitCardPage.contentLayout.removeViewAt(debitCardPage.contentLayout.getChildCount() - 1);
            debitCardPage.contentLayout.setPadding(0, 0, 0, 0);
            debitCardPage.buildCardPage(debitCardPage.contentLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            debitCardPage.parentLayout.addView(debitCardPage.rootLayout, layoutParams);
            debitCardPage.setBottomBarVisible(true);
        }
    }
}
