/*
 * Turns messages from payment flows into calls on a PayController, on the thread this Handler runs
 * on. It holds the controller through a weak reference, so a pending message does not keep it
 * alive; once the controller is collected, incoming messages are only logged.
 */
package com.zentero.outsdk;

import android.os.Handler;
import android.os.Message;

import com.zentero.framework.LogUtil;

import java.lang.ref.WeakReference;

@SuppressWarnings("rawtypes")
final class PayHandler extends Handler {
    WeakReference managerRef;

    PayHandler(PayController manager) {
        this.managerRef = new WeakReference(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        PayController manager = (PayController) this.managerRef.get();
        if (manager == null) {
            LogUtil.d("PayVertical", "the class is done");
            return;
        }
        switch (msg.what) {
            case 1:
                String resultInfo = (String) msg.obj;
                LogUtil.d("PayVertical", resultInfo);
                String resultStatus = null;
                try {
                    // Expects text like resultStatus={9000};memo=... and takes the text between
                    // the opening brace and "};memo=", so that example yields 9000. A thrown parse
                    // error leaves the status null.
                    int start = resultInfo.indexOf("resultStatus=");
                    resultStatus = resultInfo.substring("resultStatus={".length() + start, resultInfo.indexOf("};memo="));
                } catch (Exception e) {
                    LogUtil.e("PayVertical", "Exception", e);
                }
                // Only status 9000 counts as success; any other value, including null, shows the
                // plugin failure message.
                if (resultStatus == null || !resultStatus.equals("9000")) {
                    manager.showErrorMessage(MessageTable.getMessage(StringKey.pay_plug_fail));
                    break;
                }
                manager.showPayResult(manager.merTradeCode, false);
                break;
            case 100:
                LogUtil.d("PayVertical", "RESULT_SUCCESS");
                msg.getData().getString("paymode");
                // A success code shows the result for the controller's merchant trade code.
                manager.showPayResult(manager.merTradeCode, false);
                break;
            case 200:
                LogUtil.d("PayVertical", "RESULT_FAILED");
                // On failure the hosted page view is hidden before the error message is shown.
                manager.pageHost.hideView();
                manager.showErrorMessage(MessageTable.getMessage(StringKey.pay_wap_fail));
                break;
        }
        super.handleMessage(msg);
    }
}
