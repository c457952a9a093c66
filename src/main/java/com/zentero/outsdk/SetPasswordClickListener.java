/*
 * Opens the password setup page on each click by passing PassWordPage's class name to the pay
 * controller.
 */
package com.zentero.outsdk;

import android.view.View;

final class SetPasswordClickListener implements android.view.View.OnClickListener {
    final PayPasswordPanel panel;

    SetPasswordClickListener(PayPasswordPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        this.panel.payHelper.openPage(PassWordPage.class.getName());
    }
}
