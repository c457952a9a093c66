/*
 * Handles the reply to a credit payment status query. A "0000" result with record status s shows
 * the paid result, and status f shows the error message. Any other reply polls again. The module's
 * selectedIndex field is the retry counter shared across these calls and is reset to 0 when the
 * retries run out.
 */
package com.zentero.outsdk;

import android.text.TextUtils;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class CreditQueryCallback implements HttpLoaderCallback {
    final CreditCardModule module;

    CreditQueryCallback(CreditCardModule creditCardModule) {
        this.module = creditCardModule;
    }

    public final void callback(int i, JSONObject jSONObject) {
        String status = null;
        String resultCode;
        String errMsg;
        // Only status 1 with a non-null body is parsed, and every other status goes straight to
        // the retry logic. A missing key throws, leaving resultCode or status at whatever was read
        // before, so a partial reply also retries.
        if (i != 2 && i != 3 && i != 5 && i != 4 && i != -1 && i == 1 && jSONObject != null) {
            resultCode = null;
            try {
                resultCode = jSONObject.getString("result_code");
                JSONObject record = jSONObject.getJSONObject("record");
                status = record.getString("status");
                errMsg = record.getString("err_msg");
            } catch (Exception e) {
                LogUtil.e("ModuleCredit", "Exception", e);
                errMsg = "";
            }
        } else {
            errMsg = "";
            resultCode = null;
        }
        if (resultCode != null && resultCode.equals("0000") && status != null) {
            if (status.toLowerCase().equals("s")) {
                this.module.listener.showPayResult(this.module.selectedCardNo, false);
                return;
            }
            if (status.toLowerCase().equals("f")) {
                // An empty err_msg falls back to the standard credit timeout text.
                this.module.listener.showErrorMessage(TextUtils.isEmpty(errMsg) ? MessageTable.getMessage(StringKey.error_credit_timeout) : errMsg);
                return;
            }
        }
        // Query again, up to three retries, before reporting a timeout.
        if (this.module.selectedIndex < 3) {
            try {
                // Blocks the calling thread for two seconds before querying again.
                Thread.sleep(2000L);
            } catch (Exception e) {
                LogUtil.w("ModuleCredit", "Exception", e);
            }
            LogUtil.d("ModuleCredit", "retryCreditQueryTime = " + this.module.selectedIndex);
            this.module.requestPay();
            // The counter is raised after the query is sent. At 0, 1 and 2 another query goes out;
            // at 3 it resets and the timeout message is shown.
            this.module.selectedIndex++;
        } else {
            this.module.selectedIndex = 0;
            this.module.listener.showErrorMessage(MessageTable.getMessage(StringKey.error_credit_timeout));
        }
    }
}
