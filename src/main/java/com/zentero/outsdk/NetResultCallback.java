/*
 * Loader callback for the wap pay-order request started from a grid tile. It dismisses the
 * overlay, maps failure codes to error messages and hands a successful reply to the controller's
 * wap-pay handler.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class NetResultCallback implements HttpLoaderCallback {
   final GridItemClickListener itemListener;

   NetResultCallback(GridItemClickListener itemListener) {
      this.itemListener = itemListener;
   }

   public final void callback(int code, JSONObject response) {
      // The overlay is dismissed before branching, so the loading state clears for every code,
      // including ones that show nothing.
      this.itemListener.grid.listener.dismissOverlay();
      if (code == 2) {
         this.itemListener.grid.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
      } else if (code == 3) {
         this.itemListener.grid.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
      } else if (code == 5) {
         this.itemListener.grid.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
      } else if (code == 4) {
         this.itemListener.grid.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
      } else if (code != -1 && code == 1) {
         this.itemListener.grid.listener.handleWapPayResponse(response);
      }

   }
}
