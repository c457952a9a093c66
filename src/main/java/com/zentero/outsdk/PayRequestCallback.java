/*
 * Receives the wap pay order reply for the debit pay button. The overlay is always dismissed
 * first. Statuses 2, 3, 5 and 4 show the network IO, timeout, exception and null pointer messages.
 * Status 1 passes the JSON to the navigator's wap pay handler, and any other status does nothing
 * more.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayRequestCallback implements HttpLoaderCallback {
    final PayButtonClickListener clickListener;

    PayRequestCallback(PayButtonClickListener payButtonClickListener) {
        this.clickListener = payButtonClickListener;
    }

    public final void callback(int i, JSONObject jSONObject) {
        this.clickListener.page.navigator.dismissOverlay();
        if (i == 2) {
            this.clickListener.page.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
        } else if (i == 3) {
            this.clickListener.page.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
        } else if (i == 5) {
            this.clickListener.page.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
        } else if (i == 4) {
            this.clickListener.page.navigator.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
        } else if (i != -1 && i == 1) {
            this.clickListener.page.navigator.handleWapPayResponse(jSONObject);
        }
    }
}
