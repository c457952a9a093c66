/*
 * Loader callback that passes the result to the module's handleNetResult first and then sets the
 * stored view enabled again.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class CreditPayCallbackAlt implements HttpLoaderCallback {
   final CreditCardModule module;
   final View button;

   CreditPayCallbackAlt(CreditCardModule module, View button) {
      this.module = module;
      this.button = button;
   }

   public final void callback(int code, JSONObject response) {
      this.module.handleNetResult(code, response);
      this.button.setEnabled(true);
   }
}
