/*
 * Maps HTTP statuses the same way as the debit wap callback, but through the credit module
 * listener reached via its click listener. The overlay is dismissed first, and statuses 2, 3, 5
 * and 4 show network errors. Status 1 hands the JSON to handleWapPayResponse, and other values
 * stop there.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayStatusCallback implements HttpLoaderCallback {
    final CreditPayClickListener clickListener;

    PayStatusCallback(CreditPayClickListener creditPayClickListener) {
        this.clickListener = creditPayClickListener;
    }

    public final void callback(int i, JSONObject jSONObject) {
        this.clickListener.module.listener.dismissOverlay();
        if (i == 2) {
            this.clickListener.module.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
        } else if (i == 3) {
            this.clickListener.module.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
        } else if (i == 5) {
            this.clickListener.module.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
        } else if (i == 4) {
            this.clickListener.module.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
        } else if (i != -1 && i == 1) {
            this.clickListener.module.listener.handleWapPayResponse(jSONObject);
        }
    }
}
