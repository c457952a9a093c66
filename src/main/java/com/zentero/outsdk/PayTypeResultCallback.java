/*
 * Request callback with the same error handling as the others, but bound to a pay type given at
 * construction.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class PayTypeResultCallback implements HttpLoaderCallback {
   final PayController page;
   final String payType;

   PayTypeResultCallback(PayController page, String payType) {
      this.page = page;
      this.payType = payType;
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
         // On success only, the pay type is stored with setPayScheme before handlePayResponse
         // runs, so the scheme is already set then; error codes leave it unchanged.
         if(code == 1) {
            this.page.setPayScheme(this.payType);
            this.page.handlePayResponse(result, PayChannels2.ALIPAY_CHANNEL);
         }

      }
   }
}
