/*
 * Title bar back-button handler that forwards each click to the WAP pay page's goBack.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.outsdk.payview.page.WapPayPage;

public final class WapPayBackClickListener implements View.OnClickListener {
    final WapPayPage page;

    public WapPayBackClickListener(WapPayPage wapPayPage) {
        this.page = wapPayPage;
    }

    @Override
    public final void onClick(View v) {
        this.page.goBack();
    }
}
