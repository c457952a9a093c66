/*
 * Turns an HTTP result code into UI for the controller. The overlay is always dismissed first.
 * Codes 2 to 5 each show a network error message, code 1 passes the JSON to the pay-response
 * handler with its channel constant, and any other code, including -1, does nothing.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class ChannelResultCallback implements HttpLoaderCallback {
   final PayController page;

   ChannelResultCallback(PayController page) {
      this.page = page;
   }

   public final void callback(int code, JSONObject result) {
      this.page.dismissOverlay();
      if(code == 2) {
         this.page.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
      } else if(code == 3) {
         this.page.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
      } else if(code == 5) {
         this.page.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
      } else if(code == 4) {
         this.page.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
      } else if(code != -1) {
         if(code == 1) {
            this.page.handlePayResponse(result, PayChannels2.UNIONPAY_CHANNEL);
         }

      }
   }
}
