/*
 * Location callback for the bindPay false path. Once DeviceInfo reports, it starts
 * requestCreditPayAvoidSms with a null first argument, the code the dialog still holds, the
 * merchant pair's value, the device info and the location.
 */
package com.zentero.outsdk;

import android.location.Location;

final class SmsSendNoTokenListener
  implements LocationListener
{
  final SmsCodeCallback callback;

  SmsSendNoTokenListener(SmsCodeCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onLocationResult(Location location, DeviceInfo deviceInfo)
  {
    CreditPayRequest request = this.callback.smsRequester;
    String smsCode = this.callback.owner.smsDialog.getCode();
    String privateKey = this.callback.owner.merchantInfo.value;
    request.requestCreditPayAvoidSms(null, smsCode, privateKey, deviceInfo, location).start();
  }
}
