/*
 * Location callback for the bindPay true path. Once DeviceInfo reports, it starts requestCreditPay
 * with the code the dialog still holds, the merchant pair's value, the device info and the
 * location.
 */
package com.zentero.outsdk;

import android.location.Location;

final class SmsSendWithLocationListener
  implements LocationListener
{
  final SmsCodeCallback callback;

  SmsSendWithLocationListener(SmsCodeCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onLocationResult(Location location, DeviceInfo deviceInfo)
  {
    CreditPayRequest request = this.callback.smsRequester;
    String smsCode = this.callback.owner.smsDialog.getCode();
    String privateKey = this.callback.owner.merchantInfo.value;
    request.requestCreditPay(smsCode, privateKey, deviceInfo, location).start();
  }
}
