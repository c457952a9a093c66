package com.zentero.outsdk;

import android.location.Location;

/**
 * Sends the credit pay request with the entered SMS code once the location is known.
 */
final class SmsSendWithLocationListener
  implements LocationListener
{
  final SmsCodeCallback callback;

  SmsSendWithLocationListener(SmsCodeCallback paramSmsCodeCallback)
  {
    this.callback = paramSmsCodeCallback;
  }

  @Override
  public final void onLocationResult(Location paramLocation, DeviceInfo paramDeviceInfo)
  {
    CreditPayRequest localCreditPayRequest = this.callback.smsRequester;
    String str1 = this.callback.owner.smsDialog.getCode();
    String str2 = this.callback.owner.merchantInfo.value;
    // The code is read from the dialog when the location arrives, not when the user confirmed.
    localCreditPayRequest.requestCreditPay(str1, str2, paramDeviceInfo, paramLocation).start();
  }
}
