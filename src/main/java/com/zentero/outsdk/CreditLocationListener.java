/*
 * Location callback that starts the SMS-free credit pay request. It passes null for the first two
 * arguments, then the module's config value, the device info and the location.
 */
package com.zentero.outsdk;

import android.location.Location;

final class CreditLocationListener implements LocationListener {
   final CreditCardModule module;
   final CreditPayRequest payTask;

   CreditLocationListener(CreditCardModule module, CreditPayRequest payTask) {
      this.module = module;
      this.payTask = payTask;
   }

   @Override
   public final void onLocationResult(Location location, DeviceInfo deviceInfo) {
      CreditPayRequest request = this.payTask;
      String value = this.module.config.value;
      request.requestCreditPayAvoidSms((String)null, (String)null, value, deviceInfo, location).start();
   }
}
