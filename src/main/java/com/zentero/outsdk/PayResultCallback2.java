/*
 * Maps an HTTP result code to UI for the controller. It always dismisses the overlay first. Codes
 * 2, 3, 5 and 4 show the io, timeout, general and null-pointer network messages, 1 passes the JSON
 * to handlePayResponse with this callback's channel constant, and other codes are ignored.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayResultCallback2 implements HttpLoaderCallback {
   final PayController page;

   PayResultCallback2(PayController page) {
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
            this.page.handlePayResponse(result, PayChannels2.PAYPAL_CHANNEL);
         }

      }
   }
}
