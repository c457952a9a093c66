/*
 * Holds the activity and navigator of the mobile card page for handlers such as the one that opens
 * the card content page.
 */
package com.zentero.outsdk;

import android.app.Activity;

public final class MobileCardPage {
    public PaymentDetailView cardWidget;
    private String cardType = "MobileCard";
    public Activity activity;
    PayController navigator;

    public MobileCardPage(Activity activity, PayController payVertical) {
        this.activity = activity;
        this.navigator = payVertical;
    }
}
