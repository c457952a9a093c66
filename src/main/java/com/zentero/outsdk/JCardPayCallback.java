/*
 * Handles the reply to the card pay-order request started by RechargeClickListener. It first
 * removes the loading overlay, then maps network error codes 2 to 5 to their messages. For code 1
 * it reads the result and shows either the pay result or an error. For every code it ends by
 * re-enabling the recharge button that the listener disabled.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class JCardPayCallback
  implements HttpLoaderCallback
{
  final RechargeClickListener owner;

  JCardPayCallback(RechargeClickListener owner)
  {
    this.owner = owner;
  }

  public final void callback(int code, JSONObject response)
  {
    String merTradeCode = null;
    this.owner.owner.navigator.dismissOverlay();
    if (code == 2)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
    }
    else if (code == 3)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
    }
    else if (code == 5)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
    }
    else if (code == 4)
    {
      this.owner.owner.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
    }
    else if ((code != -1) && (code == 1))
    {
      String resultMsg = null;
      String resultCode = null;
      // A null response or a missing field is caught here, and fields read before the failure keep
      // their values. So a 0000 result_code with no record still reports success, with a null
      // trade code.
      try
      {
        resultCode = response.getString("result_code");
        resultMsg = response.getString("result_msg");
        merTradeCode = response.getJSONObject("record").getString("mer_trade_code");
      }
      catch (Exception e)
      {
        LogUtil.e("JCardContentView", "Exception", e);
      }
      if ((resultCode != null) && (resultCode.equals("0000")))
      {
        this.owner.owner.navigator.showPayResult(merTradeCode, true);
      }
      else
      {
        String defaultMsg = MessageTable.getMessage(StringKey.pay_fail);
        // An absent or empty result_msg falls back to the generic pay_fail text.
        String errorMessage = (resultMsg == null) || (resultMsg.equals("")) ? defaultMsg : resultMsg;
        this.owner.owner.navigator.showErrorMessage(errorMessage);
      }
    }
    this.owner.payButton.setEnabled(true);
  }
}
