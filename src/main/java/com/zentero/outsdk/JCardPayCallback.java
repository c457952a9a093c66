package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

/**
 * Handles the response to the card pay request and always re-enables the recharge button.
 */
final class JCardPayCallback
  implements HttpLoaderCallback
{
  final RechargeClickListener owner;

  JCardPayCallback(RechargeClickListener paramRechargeClickListener)
  {
    this.owner = paramRechargeClickListener;
  }

  /**
   * Codes 2, 3, 5 and 4 are network failure kinds, and 1 means success. Code -1 and any other code
   * only hide the page and re-enable the button.
   */
  public final void callback(int paramInt, JSONObject paramJSONObject)
  {
    String str1 = null;
    this.owner.owner.navigator.dismissOverlay();
    if (paramInt == 2)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
    }
    else if (paramInt == 3)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
    }
    else if (paramInt == 5)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
    }
    else if (paramInt == 4)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
    }
    else if ((paramInt != -1) && (paramInt == 1))
    {
      String str2 = null;
      String str3 = null;
      try
      {
        // If a field is missing, the exception leaves the later fields null. A missing "record"
        // still keeps the result code and message already read.
        str3 = paramJSONObject.getString("result_code");
        str2 = paramJSONObject.getString("result_msg");
        str1 = paramJSONObject.getJSONObject("record").getString("mer_trade_code");
      }
      catch (Exception localException)
      {
        LogUtil.e("JCardContentView", "Exception", localException);
      }
      // Only result code "0000" counts as paid; any other code shows the server message, or the
      // generic failure text if that message is empty.
      if ((str3 != null) && (str3.equals("0000")))
      {
        this.owner.owner.navigator.showPayResult(str1, true);
      }
      else
      {
        String str4 = MessageTable.getMessage(StringKey.pay_fail);
        String str5 = (str2 == null) || (str2.equals("")) ? str4 : str2;
        this.owner.owner.navigator.showErrorMessage(str5);
      }
    }
    this.owner.payButton.setEnabled(true);
  }
}
