/*
 * Holds the activity and controller for the mobile-card flow, and exposes a body view field.
 */
package com.zentero.outsdk;

import android.app.Activity;

public final class MobileCardModule {
   private String moduleName = "MobileCard";
   public Activity activity;
   PayController listener;
   public PaymentDetailView body;

   public MobileCardModule(Activity activity, PayController listener) {
      this.activity = activity;
      this.listener = listener;
   }
}
