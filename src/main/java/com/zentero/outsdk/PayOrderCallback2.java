/*
 * Handles the reply to the order request sent by PayOrderClickListener: it hides the loading
 * overlay, maps failure types to error messages or passes a successful response on with
 * PayChannels2.UNIONPAY_CHANNEL, and then re-enables the order button.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayOrderCallback2 implements HttpLoaderCallback {
    final PayOrderClickListener owner;

    PayOrderCallback2(PayOrderClickListener ltns) {
        this.owner = ltns;
    }

    public final void callback(int type, JSONObject response) {
        // Runs before any branch, so the overlay is hidden for every type, including -1 and
        // unlisted values.
        this.owner.holder.payHelper.dismissOverlay();
        if (type == 2) {
            this.owner.holder.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
        } else if (type == 3) {
            this.owner.holder.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
        } else if (type == 5) {
            this.owner.holder.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
        } else if (type == 4) {
            this.owner.holder.payHelper.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
        } else if (type == -1) {

        } else if (type == 1) {
            this.owner.holder.payHelper.handlePayResponse(response, PayChannels2.UNIONPAY_CHANNEL);
        }
        // Re-enabled on every path, undoing the disable done when the request was sent.
        this.owner.button.setEnabled(true);
    }
}
