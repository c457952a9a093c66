/*
 * Bundles the activity, the credentials pair and the pay controller that PayOrderClickListener
 * reads when it places an order; resultView is not set here.
 */
package com.zentero.outsdk;

import android.app.Activity;

public final class PayInfoHolder {
    public Activity activity;
    PayController payHelper;
    StringPair payParams;

    public PaymentDetailView resultView;

    public PayInfoHolder(Activity activity, StringPair payParams, PayController payHelper) {
        this.activity = activity;
        this.payHelper = payHelper;
        this.payParams = payParams;
    }
}
