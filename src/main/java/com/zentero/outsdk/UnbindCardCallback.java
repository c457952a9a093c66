/*
 * Handles the server reply to an unbind-card request. Error codes 2 to 5 each show a network error
 * toast. Code 1 with a reply reads result_code and result_msg. 0000 means success, and the card
 * whose bind id was stored on the host's bankSelectPage is removed from that page; any other code
 * shows the server message or a generic failure text. The host overlay is dismissed both before
 * and after the reply is handled.
 */
package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindCardCallback implements HttpLoaderCallback {
    final UserBankCardPage page;

    UnbindCardCallback(UserBankCardPage userBankCardPage) {
        this.page = userBankCardPage;
    }

    public final void callback(int errCode, JSONObject reply) {
        String errMsg = null;
        this.page.pageHost.dismissOverlay();
        // 2, 3, 5 and 4 select the IO, timeout, general exception and null pointer messages; -1
        // and any code not listed fall through with no toast.
        if (errCode == 2) {
            Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.net_io), Toast.LENGTH_SHORT).show();
        } else if (errCode == 3) {
            Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.net_timeout), Toast.LENGTH_SHORT).show();
        } else if (errCode == 5) {
            Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.net_ex), Toast.LENGTH_SHORT).show();
        } else if (errCode == 4) {
            Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.net_nullpointer), Toast.LENGTH_SHORT).show();
        } else if (errCode != -1 && errCode == 1 && reply != null) {
            String resultCode = null;
            // If result_code is missing, getString throws before result_msg is read, so both stay
            // null: the unbind_not_defined toast shows, and errMsg falls back to the default.
            try {
                resultCode = reply.getString("result_code");
                errMsg = reply.getString("result_msg");
            } catch (JSONException e) {
                LogUtil.e(this.page.tag, "JSONException", e);
            }
            String defMsg = MessageTable.getMessage(StringKey.pay_fail);
            // An empty or missing result_msg is replaced by the pay_fail text.
            if (errMsg == null || errMsg.equals("")) {
                errMsg = defMsg;
            }
            if (resultCode == null) {
                Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.unbind_not_defined), Toast.LENGTH_SHORT).show();
            } else if ("0000".equals(resultCode)) {
                LogUtil.v(this.page.tag, "解绑银行卡，成功！");
                Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.unbind_card_success), Toast.LENGTH_SHORT).show();
                UserBankCardPage userBankCardPage;
                // The removal goes through the host's bankSelectPage, which need not be this.page;
                // its selected bind id is the one unbindCard stored before sending.
                if (this.page.pageHost.bankSelectPage != null) {
                    userBankCardPage = this.page.pageHost.bankSelectPage;
                } else {
                    userBankCardPage = null;
                }
                if (userBankCardPage != null) {
                    if (!userBankCardPage.removeBankCardInfo(userBankCardPage.getSelectedBindId())) {
                        LogUtil.v(this.page.tag, "unbindCardCallback, removeBankCard failed!");
                    }
                } else {
                    LogUtil.v(this.page.tag, "unbindCardCallback, mUserBankCardPage == null");
                }
            } else if ("8802".equals(resultCode)) {
                Toast.makeText(this.page.activity, errMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.page.activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
        this.page.pageHost.dismissOverlay();
    }
}
