/*
 * Handles each transaction status reply and keeps polling until the payment is final. result_code
 * 0000 with status s in any case shows the pay result with the stored trade code. Status f shows
 * the server's err_msg, or the timeout text if there is none. Any other reply, including network
 * failures that leave resultCode null, waits two seconds and queries again. After three re-queries
 * it gives up with the timeout message.
 */
package com.zentero.outsdk;

import android.text.TextUtils;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class CreditQueryCallback2 implements HttpLoaderCallback
{
	final CreditPayPage page;

    CreditQueryCallback2(final CreditPayPage page)
    {
    	this.page = page;
    }

    public final void callback(int opCode, JSONObject responseJson)
    {
        String resultCode = null;
        String recStatus = null;
        String errMsg = "";
        
        if (opCode == 1)
		{
			if (responseJson != null)
			{
			    // Reading stops at the first missing key: if only err_msg is absent, resultCode
			    // and status are already set and errMsg stays empty, so the timeout text is used.
			    try
			    {
			        resultCode = responseJson.getString("result_code");
			        JSONObject recordObj = responseJson.getJSONObject("record");
			        recStatus = recordObj.getString("status");
			        errMsg = recordObj.getString("err_msg");
			    } catch (Exception e)
			    {
			        LogUtil.e("ModuleCredit", "Exception", e);
			    }
			}
		}
        
        if ((resultCode != null) && (resultCode.equals("0000")))
        {
            if (recStatus != null)
            {
                if (recStatus.toLowerCase().equals("s"))
                {
                    page.resultHandler.showPayResult(page.tradeCode,  false);
                    return;
                }
                
                if (recStatus.toLowerCase().equals("f"))
                {
                    if (!TextUtils.isEmpty(errMsg))
                    {
                        page.resultHandler.showErrorMessage(errMsg);
                    } else
                    {
                        page.resultHandler.showErrorMessage(MessageTable
                                .getMessage(StringKey.error_credit_timeout));
                    }
                    return;
                }
            }
        }
		// With retryCount at 0, 1 and 2, a new query starts and the count then rises; on the
		// fourth non-final reply the count goes back to 0 and the error is shown.
		if (page.retryCount < 3)
		{
			try
			{
				Thread.sleep(2000L);
			} catch (Exception e)
			{
				LogUtil.w("ModuleCredit", "Exception", e);
			}
			LogUtil.d("ModuleCredit", "retryCreditQueryTime = "
					+ page.retryCount);
			page.queryCreditStatus();
			page.retryCount += 1;
		} else
		{
			page.retryCount = 0;
			page.resultHandler.showErrorMessage(MessageTable
					.getMessage(StringKey.error_credit_timeout));
		}
    }
}
