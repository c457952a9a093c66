package com.zentero.outsdk;

import android.app.Activity;

/**
 * Holds the activity and navigator for the mobile-card page.
 */
public final class MobileCardPage {
    public PaymentDetailView cardWidget;
    private String cardType = "MobileCard";
    public Activity activity;
    PayVertical navigator;

    public MobileCardPage(Activity activity, PayVertical payVertical) {
        this.activity = activity;
        this.navigator = payVertical;
    }
}
