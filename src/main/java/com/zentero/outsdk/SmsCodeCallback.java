package com.zentero.outsdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * Confirm and cancel handler for the SMS dialog opened by startPaymentWithSms. The boolean picks
 * which credit pay request is sent.
 */
final class SmsCodeCallback
  implements ConfirmCallback
{
  final MainPage owner;
  final String mobile;
  final BindCardInfo bindCardInfo;
  final boolean authCode;
  final CreditPayRequest smsRequester;

  SmsCodeCallback(MainPage paramMainPage, String paramString, BindCardInfo paramBindCardInfo, boolean paramBoolean, CreditPayRequest paramCreditPayRequest)
  {
    this.owner = paramMainPage;
    this.mobile = paramString;
    this.bindCardInfo = paramBindCardInfo;
    this.authCode = paramBoolean;
    this.smsRequester = paramCreditPayRequest;
  }

  @Override
  public final void onCancel()
  {
    this.owner.navigator.dismissOverlay();
  }

  @Override
  public final void onConfirm()
  {
    // An empty code and a code of the wrong length are rejected here, before any request is sent.
    if (this.owner.smsDialog.getCode().equals(""))
    {
      Activity localActivity = this.owner.activity;
      String str = MessageTable.getMessage(StringKey.no_confirm_code);
      Toast.makeText(localActivity, str, 0).show();
      return;
    }
    if (!this.owner.smsDialog.isCodeLengthValid())
    {
      Activity localActivity = this.owner.activity;
      String str = MessageTable.getMessage(StringKey.wrong_length_confirm_code);
      Toast.makeText(localActivity, str, 0).show();
      return;
    }
    this.owner.smsDialog.stopCountdown();
    this.owner.navigator.dismissOverlay();
    this.owner.navigator.showLoading();
    // Both branches wait for a location fix before the request starts, so the pay call goes out
    // asynchronously.
    if (this.authCode)
      new DeviceInfo(this.owner.activity).getLocation(new SmsSendWithLocationListener(this));
    else
      new DeviceInfo(this.owner.activity).getLocation(new SmsSendNoTokenListener(this));
    // The code was already checked as non-empty above, so this repeats the stop, hide and loading
    // steps on every confirm.
    if (!this.owner.smsDialog.getCode().equals(""))
    {
      this.owner.smsDialog.stopCountdown();
      this.owner.navigator.dismissOverlay();
      this.owner.navigator.showLoading();
    }
  }
}
