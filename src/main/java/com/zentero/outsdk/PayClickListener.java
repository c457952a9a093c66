package com.zentero.outsdk;

import android.view.View;

final class PayClickListener implements View.OnClickListener {
    final ConfirmCodeDialogView dialog;

    PayClickListener(ConfirmCodeDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Throws if setListener was never called.
        dialog.listener.onConfirm();
    }
}
