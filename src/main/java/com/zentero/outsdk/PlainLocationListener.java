/*
 * Location callback that starts the plain credit pay request with a null first argument, the
 * module config value, the device info and the location.
 */
package com.zentero.outsdk;

import android.location.Location;

final class PlainLocationListener implements LocationListener {
   final CreditCardModule module;
   final CreditPayRequest payTask;

   PlainLocationListener(CreditCardModule module, CreditPayRequest payTask) {
      this.module = module;
      this.payTask = payTask;
   }

   @Override
   public final void onLocationResult(Location location, DeviceInfo deviceInfo) {
      CreditPayRequest request = this.payTask;
      String value = this.module.config.value;
      request.requestCreditPay((String)null, value, deviceInfo, location).start();
   }
}
