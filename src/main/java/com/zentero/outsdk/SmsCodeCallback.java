/*
 * Confirm and cancel handler for the SMS code dialog opened by MainPage.startPaymentWithSms.
 * Confirm checks the typed code, closes the dialog behind a loading overlay and asks DeviceInfo
 * for the location. The listener chosen by bindPay then sends the pay request through
 * smsRequester.
 */
package com.zentero.outsdk;

import android.widget.Toast;

final class SmsCodeCallback
  implements ConfirmCallback
{
  final MainPage owner;
  final String bankCode;
  final BindCardInfo bindCardInfo;
  final boolean bindPay;
  final CreditPayRequest smsRequester;

  SmsCodeCallback(MainPage owner, String bankCode, BindCardInfo bindCardInfo, boolean bindPay, CreditPayRequest smsRequester)
  {
    this.owner = owner;
    this.bankCode = bankCode;
    this.bindCardInfo = bindCardInfo;
    this.bindPay = bindPay;
    this.smsRequester = smsRequester;
  }

  @Override
  public final void onCancel()
  {
    this.owner.navigator.dismissOverlay();
  }

  @Override
  public final void onConfirm()
  {
    // An empty or wrong-length code shows a toast and returns with the dialog still open and its
    // countdown running.
    if (this.owner.smsDialog.getCode().equals(""))
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.no_confirm_code), Toast.LENGTH_SHORT).show();
      return;
    }
    if (!this.owner.smsDialog.isCodeLengthValid())
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.wrong_length_confirm_code), Toast.LENGTH_SHORT).show();
      return;
    }
    this.owner.smsDialog.stopCountdown();
    this.owner.navigator.dismissOverlay();
    this.owner.navigator.showLoading();
    // Both listeners read the code from smsDialog when the location arrives, so the dialog must
    // keep its text after being dismissed. bindPay true leads to requestCreditPay; false leads to
    // requestCreditPayAvoidSms.
    if (this.bindPay)
      new DeviceInfo(this.owner.activity).getLocation(new SmsSendWithLocationListener(this));
    else
      new DeviceInfo(this.owner.activity).getLocation(new SmsSendNoTokenListener(this));
    if (!this.owner.smsDialog.getCode().equals(""))
    {
      this.owner.smsDialog.stopCountdown();
      this.owner.navigator.dismissOverlay();
      this.owner.navigator.showLoading();
    }
  }
}
