/*
 * Click handler that asks the mobile card page's navigator to open the page registered under
 * JCardContentView's class name.
 */
package com.zentero.outsdk;

import android.view.View;

public final class MobileCardClickListener2 implements View.OnClickListener {
    final MobileCardPage page;

    public MobileCardClickListener2(MobileCardPage mobileCardPage) {
        this.page = mobileCardPage;
    }

    @Override
    public final void onClick(View view) {
        this.page.navigator.openPage(JCardContentView.class.getName());
    }
}
