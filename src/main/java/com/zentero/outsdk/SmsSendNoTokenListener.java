package com.zentero.outsdk;

import android.location.Location;

/**
 * Sends the credit pay request through the avoid-SMS variant once the location is known, with null
 * as its first argument.
 */
final class SmsSendNoTokenListener
  implements LocationListener
{
  final SmsCodeCallback callback;

  SmsSendNoTokenListener(SmsCodeCallback paramSmsCodeCallback)
  {
    this.callback = paramSmsCodeCallback;
  }

  @Override
  public final void onLocationResult(Location paramLocation, DeviceInfo paramDeviceInfo)
  {
    CreditPayRequest localCreditPayRequest = this.callback.smsRequester;
    String str2 = this.callback.owner.smsDialog.getCode();
    String str3 = this.callback.owner.merchantInfo.value;
    // The code is read from the dialog when the location arrives and is sent in the second
    // argument.
    localCreditPayRequest.requestCreditPayAvoidSms(null, str2, str3, paramDeviceInfo, paramLocation).start();
  }
}
