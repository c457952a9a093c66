package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

/**
 * Handles the WAP pay reply. The loading page is hidden first for every status, including unknown
 * ones.
 */
final class MsgPayCodeCallback implements HttpLoaderCallback {
	final MsgPaySubmitClickListener parent;

	MsgPayCodeCallback(MsgPaySubmitClickListener parent) {
		this.parent = parent;
	}

	public void callback(int status, JSONObject reply) {
		parent.owner.controller.dismissOverlay();
		// 2 returns early, and the other failure codes fall through with nothing after them, so
		// the effect is the same.
		if (status == 2) {
			parent.owner.controller.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
			return;
		} else {
			if (status == 3) {
				parent.owner.controller.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
			} else if (status == 5) {
				parent.owner.controller.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
			} else if (status == 4) {
				parent.owner.controller.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
			} else if (status == 1) {
				String resultCode = null;
				String resultMsg = null;
				if (reply != null)
					try {
						// If result_code is present but result_msg is missing, resultCode is kept
						// and the default failure text is used.
						resultCode = reply.getString("result_code");
						resultMsg = reply.getString("result_msg");
					} catch (Exception ex) {
						LogUtil.e(
								"ModuleMsgWapPay",
								"Exception", ex);
					}
				String tips = MessageTable.getMessage(StringKey.pay_fail);
				if ((resultMsg == null) || (resultMsg.equals(""))) {
					resultMsg = tips;
				}
				if (resultCode != null) {
					if (resultCode.equals("0000")) {
						// The full reply is passed on only for "0000".
						parent.owner.controller.handleWapPayResponse(reply);
					} else if (resultCode.equals("8805")) {
						Toast.makeText(parent.owner.activity, resultMsg,
								Toast.LENGTH_SHORT).show();
					} else {
						parent.owner.controller.showErrorMessage(resultMsg);
					}
				} else {
					parent.owner.controller.showErrorMessage(resultMsg);
				}
			}
		}
	}
}
