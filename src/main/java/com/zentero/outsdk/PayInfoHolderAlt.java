/*
 * Holds the same activity, credentials pair and pay controller as PayInfoHolder, plus a resultView
 * that the constructor leaves unset.
 */
package com.zentero.outsdk;

import android.app.Activity;

public final class PayInfoHolderAlt {
    public Activity activity;
    PayController payHelper;
    StringPair payParams;

    public PaymentDetailView resultView;

    public PayInfoHolderAlt(Activity activity, StringPair payParams, PayController payHelper) {
        this.activity = activity;
        this.payHelper = payHelper;
        this.payParams = payParams;
    }
}
