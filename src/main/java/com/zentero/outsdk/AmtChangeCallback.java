/*
 * Handles the server reply to a threshold change. It shows a toast for each network failure
 * status. For status 1 it reads result_code and result_msg, and only "0000" commits the value
 * through updateView(1) on the host's cardListPage. Any other code shows the server message.
 * Status -1 and unknown statuses show nothing. The host overlay is dismissed before and after
 * handling.
 */
package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class AmtChangeCallback implements HttpLoaderCallback{
	
	final AccountPageView page;
	
	AmtChangeCallback(AccountPageView page) {
		this.page = page;
	}

	@Override
	public void callback(int status, JSONObject jsonObject) {
		page.host.dismissOverlay();
        if (status == 2) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_io), Toast.LENGTH_SHORT).show();
        } else if (status == 3) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_timeout), Toast.LENGTH_SHORT).show();
        } else if (status == 5) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_ex), Toast.LENGTH_SHORT).show();
        } else if (status == 4) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_nullpointer), Toast.LENGTH_SHORT).show();
        } else if (status == -1) {
        } else if (status == 1) {
            if (jsonObject != null) {
                String resultCode = null;
                String resultMsg = null;
                try {
                    // getString throws when a key is absent. Example: if result_code is missing,
                    // both values stay null and the "not defined" toast is shown. If only
                    // result_msg is missing, the "changeamt_fail" text is used instead.
                    resultCode = jsonObject.getString("result_code");
                    resultMsg = jsonObject.getString("result_msg");
                } catch (JSONException e) {
                	LogUtil.e(page.pageTag, "JSONException", e);
                }

                if (resultMsg == null || resultMsg.equals(""))
                {
                	resultMsg = MessageTable.getMessage(StringKey.changeamt_fail);
                }
                
                if (resultCode != null) {
                	// "8802" and all other non-success codes both show the server message.
                	if ("0000".equals(resultCode)) {
                		LogUtil.v(page.pageTag, "设置安全支付参数，成功！");
                		page.host.cardListPage.updateView(1);
                    } else if ("8802".equals(resultCode)) {
                    	Toast.makeText(page.activity,
                    			resultMsg, Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(page.activity,
                    			resultMsg, Toast.LENGTH_SHORT).show();
                    }
				} else {
					Toast.makeText(page.activity,
							MessageTable.getMessage(StringKey.changeamt_not_defined), Toast.LENGTH_SHORT).show();
				}
                
            } 
        } else {
        }
        // Dismissed again after handling, as at the start of the method.
        page.host.dismissOverlay();
	}

}
