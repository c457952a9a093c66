/*
 * Loader callback for a credit pay request: it hands the reply to the module's handleNetResult,
 * then re-enables the given view.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class CreditPayCallback implements HttpLoaderCallback {
   final CreditCardModule module;
   final View button;

   CreditPayCallback(CreditCardModule module, View button) {
      this.module = module;
      this.button = button;
   }

   public final void callback(int code, JSONObject response) {
      this.module.handleNetResult(code, response);
      this.button.setEnabled(true);
   }
}
