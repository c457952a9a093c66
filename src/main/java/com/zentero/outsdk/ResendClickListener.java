/*
 * Handles the get-code button. Each click starts a fresh clone of the dialog's stored code
 * request, leaving the stored one as the template. Any exception, including a missing request, is
 * only logged.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.framework.LogUtil;

final class ResendClickListener implements View.OnClickListener {
    final ConfirmCodeDialogView dialog;

    ResendClickListener(ConfirmCodeDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            dialog.codeRequest.clone().start();
        } catch (Exception e) {
            LogUtil.e(dialog.logTag, "Exception", e);
        }
    }
}
