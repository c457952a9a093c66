/*
 * Handles replies to the send-SMS-code requests MainPage starts. Network error codes 2 to 5 each
 * show their message and call resetSmsDialog so the user can ask again. Code 1 with a body is
 * checked for result_code 0000. On success it starts the dialog countdown, sets the expected code
 * length and enables pay; anything else shows the server message and resets the dialog.
 */
package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsRequestCallback
  implements HttpLoaderCallback
{
  final MainPage owner;

  SmsRequestCallback(MainPage owner)
  {
    this.owner = owner;
  }

  public final void callback(int code, JSONObject response)
  {
    String resultMsg = null;
    if (code == 2)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_io), Toast.LENGTH_SHORT).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (code == 3)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_timeout), Toast.LENGTH_SHORT).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (code == 5)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_ex), Toast.LENGTH_SHORT).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (code == 4)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_nullpointer), Toast.LENGTH_SHORT).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if ((code != -1) && (code == 1) && (response != null))
    {
      String resultCode = null;
      int smsCodeLength = -1;
      // Fields are read in order, and a missing one stops the rest. With result_msg absent,
      // smscodelen stays -1 even if result_code is 0000, and -1 is then passed to setCodeLength.
      try
      {
        resultCode = response.getString("result_code");
        resultMsg = response.getString("result_msg");
        smsCodeLength = response.getInt("smscodelen");
        LogUtil.v("MainPage", "requestSMSCode, smscodelen is : " + smsCodeLength);
      }
      catch (JSONException e)
      {
        LogUtil.e("MainPage", "JSONException", e);
      }
      String defaultMsg = MessageTable.getMessage(StringKey.request_sms_failed);
      if ((resultMsg == null) || (resultMsg.equals("")))
        resultMsg = defaultMsg;
      if ((resultCode != null) && ("0000".equals(resultCode)))
      {
        LogUtil.v("MainPage", "短信申请成功");
        Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.request_sms_success), Toast.LENGTH_SHORT).show();
        // If the dialog was closed before the reply, the success toast still shows but nothing
        // else changes.
        if ((this.owner.smsDialog != null) && (this.owner.smsDialog.isShown()))
        {
          this.owner.smsDialog.startCountdown();
          this.owner.smsDialog.setCodeLength(smsCodeLength);
          this.owner.smsDialog.enablePay();
        }
      }
      else
      {
        Toast.makeText(this.owner.activity, resultMsg, Toast.LENGTH_SHORT).show();
        MainPage.resetSmsDialog(this.owner);
      }
    }
  }
}
