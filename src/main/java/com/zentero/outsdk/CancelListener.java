/*
 * Turns a dialog cancel into a Back key press on the stored activity, passing a null event, so
 * cancelling behaves like pressing Back.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class CancelListener implements DialogInterface.OnCancelListener {
    Activity activity;

    public CancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
