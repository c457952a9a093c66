/*
 * Handles the reply to an SMS-code request from either dialog, routing it to whichever of
 * amtDialog or mobileDialog reports isShown(), with amtDialog checked first. On failure it shows a
 * toast and re-enables the dialog's get-code button so the user can retry. On a "0000" result it
 * starts the countdown, sets the expected code length and enables the pay or confirm button.
 * Status -1 and unknown statuses do nothing.
 */
package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsRequestCallback2 implements HttpLoaderCallback{
	
	final AccountPageView page;
	
	SmsRequestCallback2(AccountPageView page) {
		this.page = page;
	}

	@Override
	public final void callback(int status, JSONObject jsonObject) {
		// Statuses 2, 3, 5 and 4 differ only in the message shown; each restores the get-code
		// button.
		if (status == 2) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_io), Toast.LENGTH_SHORT).show();
            if (null != page.amtDialog && page.amtDialog.isShown()) {
            	page.amtDialog.enableGetCode();
            	page.amtDialog.resetGetCodeText();
			} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
				page.mobileDialog.enableGetCode();
				page.mobileDialog.resetGetCodeText();
			}
        } else if (status == 3) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_timeout), Toast.LENGTH_SHORT).show();
            if (null != page.amtDialog && page.amtDialog.isShown()) {
            	page.amtDialog.enableGetCode();
            	page.amtDialog.resetGetCodeText();
			} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
				page.mobileDialog.enableGetCode();
				page.mobileDialog.resetGetCodeText();
			}
        } else if (status == 5) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_ex), Toast.LENGTH_SHORT).show();
            if (null != page.amtDialog && page.amtDialog.isShown()) {
            	page.amtDialog.enableGetCode();
            	page.amtDialog.resetGetCodeText();
			} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
				page.mobileDialog.enableGetCode();
				page.mobileDialog.resetGetCodeText();
			}
        } else if (status == 4) {
            Toast.makeText(page.activity,
            		MessageTable.getMessage(StringKey.net_nullpointer), Toast.LENGTH_SHORT).show();
            if (null != page.amtDialog && page.amtDialog.isShown()) {
            	page.amtDialog.enableGetCode();
            	page.amtDialog.resetGetCodeText();
			} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
				page.mobileDialog.enableGetCode();
				page.mobileDialog.resetGetCodeText();
			}
        } else if (status == -1) {
        } else if (status == 1) {
            if (jsonObject != null) {
                String resultCode = null;
                String resultMsg = null;
                // Stays -1 if smscodelen is absent. Because it is read after result_code, a "0000"
                // reply without it still counts as success and passes -1 as the code length.
                int smsCodeLen = -1;
                try {
                    resultCode = jsonObject.getString("result_code");
                    resultMsg = jsonObject.getString("result_msg");
                    smsCodeLen = jsonObject.getInt("smscodelen");
                    LogUtil.v(page.pageTag, "requestSMSCode, smscodelen is : " + smsCodeLen);
                } catch (JSONException e) {
                	LogUtil.e(page.pageTag, "JSONException", e);
                }

                if (resultMsg == null || resultMsg.equals(""))
                {
                	resultMsg = MessageTable.getMessage(StringKey.request_sms_failed);
                }
                
                // Any other result_code, or none, is treated as a failure and shows the server
                // message or the "request_sms_failed" text.
                if (resultCode != null && "0000".equals(resultCode)) {
                	LogUtil.v(page.pageTag, "短信申请成功");
                	Toast.makeText(page.activity,
                			MessageTable.getMessage(StringKey.request_sms_success), Toast.LENGTH_SHORT).show();
                	// If no dialog is showing by then, for example after a cancel, only the
                	// success toast appears.
                	if (null != page.amtDialog && page.amtDialog.isShown()) {
                		page.amtDialog.startCountdown();
                        page.amtDialog.setCodeLength(smsCodeLen);
                        page.amtDialog.enablePay();
    				} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
    					page.mobileDialog.startCountdown();
    					page.mobileDialog.setMaxCodeLength(smsCodeLen);
    					page.mobileDialog.enableConfirm();
    				}
                } else {
                	Toast.makeText(page.activity,
                			resultMsg, Toast.LENGTH_SHORT).show();
                	if (null != page.amtDialog && page.amtDialog.isShown()) {
                		page.amtDialog.enableGetCode();
                		page.amtDialog.resetGetCodeText();
    				} else if (null != page.mobileDialog && page.mobileDialog.isShown()) {
    					page.mobileDialog.enableGetCode();
    					page.mobileDialog.resetGetCodeText();
    				}
                }
            }
        } else {
        }

	}

}
