/*
 * Handles the pay-order response: it dismisses the loading overlay, shows an error or the pay
 * result through the page's navigator, and in every case re-enables the submit button.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class RechargeResultCallback implements HttpLoaderCallback
{

	final RechargeClickListener2 parent;
    RechargeResultCallback(RechargeClickListener2 parent)
    {
        super();
        this.parent = parent;
    }

    public final void callback(int code, JSONObject response)
    {
    	this.parent.panel.navigator.dismissOverlay();
    	// Codes 2, 3, 5 and 4 each show their own network message; -1 and any code other than 1
    	// show nothing further.
    	if (code == 2)
    	{
    		this.parent.panel.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
    	}
    	else if (code == 3)
    	{
    		this.parent.panel.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
    	}
    	else if (code == 5)
    	{
    		this.parent.panel.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
    	}
    	else if (code == 4)
    	{
    		this.parent.panel.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
    	}
    	else if (code != -1)
    	{
    		if (code == 1)
    		{
    			String resultCode = null;
    			String resultMsg = null;
    			String merTradeCode = null;
    			try
    			{
    				resultCode = response.getString("result_code");
    				resultMsg = response.getString("result_msg");
    				// A failure stops the parsing, so fields read before it keep their values:
    				// with a missing record, result_code 0000 still reaches showPayResult with a
    				// null trade code.
    				merTradeCode = response.getJSONObject("record").getString("mer_trade_code");
    			}
    			catch (Exception e)
    			{
    				LogUtil.e(this.parent.panel.tag, "Exception", e);
    			}
    			if ((resultCode != null) && (resultCode.equals("0000")))
    			{
    				this.parent.panel.navigator.showPayResult(merTradeCode, true);
    			}
    			else
    			{
    				String errorMessage = MessageTable.getMessage(StringKey.pay_fail);
    				// The server's message wins over the generic pay_fail text when it is
    				// non-empty.
    				if ((resultMsg != null) && (!resultMsg.equals("")))
    				{
    					errorMessage = resultMsg;
    
    				}
    				this.parent.panel.navigator.showErrorMessage(errorMessage);
    			}
    		}
    	}
    	this.parent.submitButton.setEnabled(true);    

    }
}
