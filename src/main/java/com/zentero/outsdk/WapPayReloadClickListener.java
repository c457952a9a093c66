/*
 * Reports the WAP page's result only while its close button is shown, which means visible along
 * with all its ancestors; clicks at other times do nothing.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.outsdk.payview.page.WapPayPage;

public final class WapPayReloadClickListener implements View.OnClickListener {
    final WapPayPage page;

    public WapPayReloadClickListener(WapPayPage wapPayPage) {
        this.page = wapPayPage;
    }

    @Override
    public final void onClick(View v) {
        if (this.page.closeButton.isShown()) {
            this.page.notifyResult();
        }
    }
}
