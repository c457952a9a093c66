package com.zentero.outsdk;

import com.aldavex.china.shadowfight.Urls;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpRequestMode;

import java.util.HashMap;

/**
 * Checks the card fields and, if they are valid, posts the signed pay request for the order.
 */
final class RechargeClickListener
  implements View.OnClickListener
{
  final JCardContentView owner;
  final TextView payButton;
  final PayOrderInfo payInfo;

  RechargeClickListener(JCardContentView paramJCardContentView, TextView paramTextView, PayOrderInfo paramPayOrderInfo)
  {
    this.owner = paramJCardContentView;
    this.payButton = paramTextView;
    this.payInfo = paramPayOrderInfo;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The checks run in a fixed order: number present, password present, number length, password
    // length. Only the first failure is shown as a toast.
    if ("".equals(this.owner.cardNumberEdit.getText().toString().trim()))
    {
      JCardContentView localJCardContentView4 = this.owner;
      EditText localEditText3 = this.owner.cardNumberEdit;
      // These position values are read but never used; only the toast is shown.
      int j = localEditText3.getTop();
      EditText localEditText4 = this.owner.cardNumberEdit;
      int k = localEditText4.getRight();
      localJCardContentView4.showToast(MessageTable.getMessage(StringKey.error_num_none));
    }
    else if ("".equals(this.owner.cardPwdEdit.getText().toString().trim()))
    {
      JCardContentView localJCardContentView3 = this.owner;
      EditText localEditText1 = this.owner.cardPwdEdit;
      int i = localEditText1.getTop();
      EditText localEditText2 = this.owner.cardPwdEdit;
      int m = localEditText2.getRight();
      localJCardContentView3.showToast(MessageTable.getMessage(StringKey.error_pwd_none));
    }
    else if (this.owner.cardNumberEdit.getText().toString().trim().length() != 16)
    {
      JCardContentView localJCardContentView2 = this.owner;
      EditText localEditText5 = this.owner.cardNumberEdit;
      int n = localEditText5.getTop();
      EditText localEditText6 = this.owner.cardNumberEdit;
      int i1 = localEditText6.getRight();
      localJCardContentView2.showToast(MessageTable.getMessage(StringKey.error_num));
    }
    else if (this.owner.cardPwdEdit.getText().toString().trim().length() != 16)
    {
      JCardContentView localJCardContentView1 = this.owner;
      EditText localEditText7 = this.owner.cardPwdEdit;
      int i2 = localEditText7.getTop();
      EditText localEditText8 = this.owner.cardPwdEdit;
      int i3 = localEditText8.getRight();
      localJCardContentView1.showToast(MessageTable.getMessage(StringKey.error_pwd));
    }
    else
    {
      // The button stays disabled until JCardPayCallback runs, which blocks duplicate submits
      // while the request is in flight.
      this.payButton.setEnabled(false);
      String str1 = this.owner.cardNumberEdit.getText().toString().trim();
      String str2 = this.owner.cardPwdEdit.getText().toString().trim();
      ActivityCallbackBundle localActivityCallbackBundle = new ActivityCallbackBundle(this.owner.activity, new JCardPayCallback(this));
      this.owner.navigator.showLoading();
      String str3 = this.payInfo.jnCard.channelType;
      String str4 = this.payInfo.jnCard.bankCode;
      String str5 = this.owner.merchantInfo.key;
      String str6 = this.owner.merchantInfo.value;
      HashMap localHashMap = new HashMap();
      // Example: an appKey of "abc" and an sdkVersion of 3 give "abcV3".
      String str7 = SdkConfig.appKey + "V" + SdkConfig.sdkVersion;
      localHashMap.put("card_number", str1);
      localHashMap.put("card_pwd", str2);
      localHashMap.put("os_version", new StringBuilder().append(Build.VERSION.SDK_INT).toString());
      localHashMap.put("token", str5);
      localHashMap.put("ts", new StringBuilder().append(System.currentTimeMillis()).toString());
      // Empty optional values are left out of the map, so they are neither sent nor signed.
      if (!TextUtils.isEmpty(str7))
        localHashMap.put("version", str7);
      if (!TextUtils.isEmpty(str3))
        localHashMap.put("channel_type", str3);
      if (!TextUtils.isEmpty(str4))
        localHashMap.put("bank_code", str4);
      // The signature covers every entry added above, so any entry added later would not be
      // signed; it uses the merchant value as the key.
      localHashMap.put("sign", PayUtils.signParams(localHashMap, str6));
      new HttpCreater().create(localActivityCallbackBundle.activity, HttpRequestMode.POST, Urls.BASE_URL + "/securePay/payOrder", localHashMap, null, localActivityCallbackBundle.callback).start();
    }
  }
}
