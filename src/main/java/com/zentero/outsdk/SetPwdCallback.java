/*
 * Handles the reply to the pay-password request sent from PassWordPage's submit button. Codes 2 to
 * 5 show a network error toast, and code 1 reads result_code. For 0000, it marks the user as
 * having a pay password and moves the card panel to a section that depends on whether the amount
 * is valid. Any other reply shows the server's message, or a fallback.
 */
package com.zentero.outsdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SetPwdCallback implements HttpLoaderCallback {
	SetPwdCallback(PassWordPage page) {
		this.page = page;
	}

	public final void callback(int code, JSONObject jobj) {
		// Runs first, for every code, so the overlay is cleared even for -1 or for codes that have
		// no branch.
		page.controller.dismissOverlay();
		if (code == 2) {
			String error = MessageTable.getMessage(StringKey.net_io);
			Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
		} else if(code == 3) {
			String error = MessageTable.getMessage(StringKey.net_timeout);
			Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
		} else if (code == 5) {
			String error = MessageTable.getMessage(StringKey.net_ex);
			Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
		} else if (code == 4) {
			String error = MessageTable.getMessage(StringKey.net_nullpointer);
			Toast.makeText(page.activity, error, Toast.LENGTH_SHORT).show();
		} else if (code == -1) {
			// 不处理
		} else if (code == 1) {
			String code_msg = null;
			if (jobj != null) {
				String result_code = null;
				// If result_code is missing, both values stay null; if only result_msg is missing,
				// result_code is kept but the fallback text is shown.
				try {
					result_code = jobj.getString("result_code");
					code_msg = jobj.getString("result_msg");
				} catch (JSONException e) {
					LogUtil.e("PassWordPage", "JSONException", e);
				}

				if (result_code != null
						&& "0000".equals(result_code)) {
					String error = MessageTable
							.getMessage(StringKey.msg_setpwd_success);
					Toast.makeText(page.activity, error, Toast.LENGTH_SHORT)
							.show();
					page.toggleModeList();
					page.userInfo.qcoin.hasPayPwd = "Y";

					// Shows section 0 when the amount is valid and section 2 otherwise.
					if (page.controller.pageManager.cardPanel.isAmountValid()) {
						page.controller.pageManager.cardPanel.installment.showSection(0);
					} else {
						page.controller.pageManager.cardPanel.installment.showSection(2);
					}
					return;
				}
			}

			String error = MessageTable.getMessage(StringKey.msg_setpwd_failed);
			if (TextUtils.isEmpty(code_msg)) {
				code_msg = error;
			}
			Toast.makeText(page.activity, code_msg, Toast.LENGTH_SHORT).show();
		}
	}

	final PassWordPage page;
}
