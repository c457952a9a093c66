/*
 * Handles the reply to a credit pay request that bindPay sends via NoBindLocationPayCallback, when
 * no SMS-free amount is given and no SMS code is needed. Op codes 2 to 5 map to fixed network
 * error texts. Op code 1 parses the reply and acts on result_code. Whatever the outcome, the pay
 * button passed in is enabled again.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class NoBindPayResultCallback implements HttpLoaderCallback
{
	
	final CreditPayPage page;
	final View view;

    NoBindPayResultCallback(final CreditPayPage page, final View view)
    {
    	this.page = page;
    	this.view = view;
    }

    public final void callback(int opCode, JSONObject responseJson)
    {
        if (opCode == 2)
		{
			page.resultHandler.showErrorMessage(MessageTable
					.getMessage(StringKey.net_io));
		} else if (opCode == 3)
		{
			page.resultHandler.showErrorMessage(MessageTable
					.getMessage(StringKey.net_timeout));
		} else if (opCode == 5)
		{
			page.resultHandler.showErrorMessage(MessageTable
					.getMessage(StringKey.net_ex));
		} else if (opCode == 4)
		{
			page.resultHandler.showErrorMessage(MessageTable
					.getMessage(StringKey.net_nullpointer));
		} else if (opCode == 1)
		{
			String resultCode = null;
            String resultMsg = null;
            String tradeCode = null;
            
            if (responseJson != null)
            {
                // A missing key stops the parse there and earlier values are kept, so a reply
                // without record still has its code and message but a null trade code.
                try
                {
                    resultCode = responseJson.getString("result_code");
                    resultMsg = responseJson.getString("result_msg");
                    JSONObject recordObj = responseJson.getJSONObject("record");
                    tradeCode = recordObj.getString("mer_trade_code");
                } catch (Exception e)
                {
                    LogUtil.e("ModuleCredit", "Exception", e);
                }
            }
            
            String failMsg = MessageTable.getMessage(StringKey.pay_fail);
            // A null or empty result_msg is replaced by the pay-fail text, which both the 8805
            // toast and the error branches then show.
            if ((resultMsg == null) || (resultMsg.equals("")))
            {
                resultMsg = failMsg;
            }
            
            if (resultCode != null)
            {
                if (resultCode.equals("0000"))
                {
                	// Saved on the page for CreditQueryCallback2, which passes it on when the
                	// query reports success.
                	page.tradeCode = tradeCode;
                    page.queryCreditStatus();
                } else if (resultCode.equals("8805"))
                {
                    page.resultHandler.dismissOverlay();
                    Toast.makeText(page.activity, resultMsg, Toast.LENGTH_SHORT).show();
                } else
                {
                    page.resultHandler.showErrorMessage(resultMsg);
                }
            } else
            {
                // Reached when no result_code was parsed, including when the JSON body is null.
                page.resultHandler.showErrorMessage(resultMsg);
            }
		}
		view.setEnabled(true);
    }
}
