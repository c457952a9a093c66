/*
 * Handles the cancel button of ConfirmCodeDialogView. It stops the countdown and the stored code
 * request first, then calls the dialog callback's onCancel.
 */
package com.zentero.outsdk;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ConfirmCodeDialogView dialog;

    CancelClickListener(ConfirmCodeDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.stopCountdown();
        dialog.listener.onCancel();
    }
}
