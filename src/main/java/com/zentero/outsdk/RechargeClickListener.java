/*
 * Checks the JCard form and, if it passes, posts a signed pay-order request. Checks run on trimmed
 * text in a fixed order and show one toast for the first failure. When every check passes, it
 * disables the button, shows loading and sends the request with a JCardPayCallback. That callback
 * later dismisses loading and re-enables the button.
 */
package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

final class RechargeClickListener
  implements View.OnClickListener
{
  final JCardContentView owner;
  final TextView payButton;
  final PayOrderInfo payInfo;

  RechargeClickListener(JCardContentView owner, TextView payButton, PayOrderInfo payInfo)
  {
    this.owner = owner;
    this.payButton = payButton;
    this.payInfo = payInfo;
  }

  @Override
  public final void onClick(View view)
  {
    // Order matters: an empty field reports a missing value before any length check. For example,
    // "   " gives error_num_none, while " 1234 " trims to 4 characters and gives error_num. Both
    // values must be exactly 16 characters.
    if ("".equals(this.owner.cardNumberEdit.getText().toString().trim()))
    {
      this.owner.showToast(MessageTable.getMessage(StringKey.error_num_none));
    }
    else if ("".equals(this.owner.cardPwdEdit.getText().toString().trim()))
    {
      this.owner.showToast(MessageTable.getMessage(StringKey.error_pwd_none));
    }
    else if (this.owner.cardNumberEdit.getText().toString().trim().length() != 16)
    {
      this.owner.showToast(MessageTable.getMessage(StringKey.error_num));
    }
    else if (this.owner.cardPwdEdit.getText().toString().trim().length() != 16)
    {
      this.owner.showToast(MessageTable.getMessage(StringKey.error_pwd));
    }
    else
    {
      // Disabled to block a second submit until JCardPayCallback re-enables it.
      this.payButton.setEnabled(false);
      String cardNumber = this.owner.cardNumberEdit.getText().toString().trim();
      String cardPwd = this.owner.cardPwdEdit.getText().toString().trim();
      ActivityCallbackBundle callbackBundle = new ActivityCallbackBundle(this.owner.activity, new JCardPayCallback(this));
      this.owner.navigator.showLoading();
      String channelType = this.payInfo.jnCard.channelType;
      String bankCode = this.payInfo.jnCard.bankCode;
      String token = this.owner.merchantInfo.key;
      String signKey = this.owner.merchantInfo.value;
      HashMap params = new HashMap();
      String version = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
      params.put("card_number", cardNumber);
      params.put("card_pwd", cardPwd);
      params.put("os_version", new StringBuilder().append(Build.VERSION.SDK_INT).toString());
      params.put("token", token);
      params.put("ts", new StringBuilder().append(System.currentTimeMillis()).toString());
      if (!TextUtils.isEmpty(version))
        params.put("version", version);
      // Optional fields are sent only when non-empty; channel type and bank code come from the
      // order's jnCard entry.
      if (!TextUtils.isEmpty(channelType))
        params.put("channel_type", channelType);
      if (!TextUtils.isEmpty(bankCode))
        params.put("bank_code", bankCode);
      // signParams is given the map as filled so far, so any parameter added after this line is
      // not part of what it received.
      params.put("sign", PayUtils.signParams(params, signKey));
      // ActivityCallbackBundle pairs the activity with the callback that receives the POST reply.
      new HttpCreater().create(callbackBundle.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", params, null, callbackBundle.callback).start();
    }
  }
}
