package com.zentero.outsdk;

import android.app.Activity;

/**
 * Holds the activity and listener for the mobile-card flow. `body` is not set here.
 */
public final class MobileCardModule {
   private String moduleName = "MobileCard";
   public Activity activity;
   PayVertical listener;
   public PaymentDetailView body;

   public MobileCardModule(Activity activity, PayVertical listener) {
      this.activity = activity;
      this.listener = listener;
   }
}
