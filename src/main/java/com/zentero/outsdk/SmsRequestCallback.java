package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to the SMS code request for the dialog on MainPage.
 */
final class SmsRequestCallback
  implements HttpLoaderCallback
{
  final MainPage owner;

  SmsRequestCallback(MainPage paramMainPage)
  {
    this.owner = paramMainPage;
  }

  /**
   * Each network failure shows a toast and lets the user ask for a code again. Code -1, unknown
   * codes and a null body do nothing.
   */
  public final void callback(int paramInt, JSONObject paramJSONObject)
  {
    String str2 = null;
    if (paramInt == 2)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_io), 0).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (paramInt == 3)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_timeout), 0).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (paramInt == 5)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_ex), 0).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if (paramInt == 4)
    {
      Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.net_nullpointer), 0).show();
      MainPage.resetSmsDialog(this.owner);
    }
    else if ((paramInt != -1) && (paramInt == 1) && (paramJSONObject != null))
    {
      String str9 = null;
      int i = -1;
      try
      {
        str9 = paramJSONObject.getString("result_code");
        str2 = paramJSONObject.getString("result_msg");
        // A missing "smscodelen" leaves the length at -1, and that value is still passed to the
        // dialog when the send succeeds.
        i = paramJSONObject.getInt("smscodelen");
        LogUtil.v("MainPage", "requestSMSCode, smscodelen is : " + i);
      }
      catch (JSONException localJSONException)
      {
        LogUtil.e("MainPage", "JSONException", localJSONException);
      }
      // An empty or missing server message is replaced by the generic failure text.
      String str3 = MessageTable.getMessage(StringKey.request_sms_failed);
      if ((str2 == null) || (str2.equals("")))
        str2 = str3;
      if ((str9 != null) && ("0000".equals(str9)))
      {
        LogUtil.v("MainPage", "短信申请成功");
        Toast.makeText(this.owner.activity, MessageTable.getMessage(StringKey.request_sms_success), 0).show();
        // Countdown and pay are turned on only if the dialog is still showing; a late reply after
        // it closes changes nothing.
        if ((this.owner.smsDialog != null) && (this.owner.smsDialog.isShown()))
        {
          this.owner.smsDialog.startCountdown();
          this.owner.smsDialog.setCodeLength(i);
          this.owner.smsDialog.enablePay();
        }
      }
      else
      {
        Toast.makeText(this.owner.activity, str2, 0).show();
        MainPage.resetSmsDialog(this.owner);
      }
    }
  }
}
