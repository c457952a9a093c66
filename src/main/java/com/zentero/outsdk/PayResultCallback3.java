/*
 * Handles the reply to the password payment request. It hides the overlay, shows a message for
 * each network failure type, and on success reads the result code, message and merchant trade code
 * to choose between a payment result, an error dialog or an error message. The submit button is
 * re-enabled on every path.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class PayResultCallback3 implements HttpLoaderCallback {
    final PayPasswordSubmitListener owner;

    PayResultCallback3(PayPasswordSubmitListener psl) {
        this.owner = psl;
    }

    public final void callback(int type, JSONObject response) {
        this.owner.panel.payHelper.dismissOverlay();
        if (type == 2) { // io错误
            this.owner.panel.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
        } else if (type == 3) { // 超时错误
            this.owner.panel.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
        } else if (type == 5) { // Exception 错误
            this.owner.panel.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
        } else if (type == 4) { // NullPointer 错误
            this.owner.panel.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
        } else if (type == -1) {

        } else if (type == 1) {
            String resultCodeForParse = null;
            String resultMsgForParse = null;
            String merCodeForParse = null;

            if (response != null) {
                // Fields are read in order, so a failure part-way keeps what was already read: a
                // missing record still leaves the code and the message set, with the trade code
                // null.
                try {
                    resultCodeForParse = response.getString("result_code");
                    resultMsgForParse = response.getString("result_msg");
                    JSONObject recordObj = response.getJSONObject("record");
                    merCodeForParse = recordObj.getString("mer_trade_code");
                } catch (Exception ee) {
                    LogUtil.e("ModuleQCion", "Exception", ee);
                }
            }
            String ml = MessageTable.getMessage(StringKey.pay_fail);
            // An absent or empty message falls back to the pay_fail text, so every branch below
            // has something to show.
            if (resultMsgForParse == null || resultMsgForParse.equals("")) {
                resultMsgForParse = ml;
            }

            if (resultCodeForParse == null) {
                this.owner.panel.payHelper.showErrorMessage(resultMsgForParse);
            } else if (resultCodeForParse.equals("0000")) {
                this.owner.panel.payHelper.showPayResult(merCodeForParse, false);
            } else if (resultCodeForParse.equals("8805")) {
                this.owner.panel.payHelper.showErrorDialog(resultMsgForParse, false);
            } else {
                this.owner.panel.payHelper.showErrorMessage(resultMsgForParse);
            }
        }
        // 重新启用提交按钮
        this.owner.button.setEnabled(true);
    }
}
