/*
 * A RelativeLayout that keeps a reference to the PayPasswordPanel it serves as the container for.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.widget.RelativeLayout;

public final class PayPanelRoot extends RelativeLayout {
    final PayPasswordPanel panel;

    public PayPanelRoot(PayPasswordPanel panel, Context context) {
        super(context);
        this.panel = panel;
    }
}
