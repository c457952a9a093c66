/*
 * Applies CountdownTask2's ticks to the dialog on this handler's looper. Message what 1 with arg1
 * 1 ends the countdown and re-enables get-code; arg1 2 shows arg2 followed by the seconds label.
 */
package com.zentero.outsdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CountdownHandler2 extends Handler {
    /**
     * Held weakly, so queued messages do not keep a discarded dialog alive; once it is collected,
     * messages are ignored.
     */
    WeakReference dialogRef;

    CountdownHandler2(ConfirmCodeDialogView dialog) {
        dialogRef = new WeakReference<ConfirmCodeDialogView>(dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        ConfirmCodeDialogView dialog = (ConfirmCodeDialogView) dialogRef.get();
        if (dialog == null) {
            return;
        }
        switch (msg.what) {
            case 1 :
                if (msg.arg1 == 1) {
                    dialog.stopCountdown();
                    dialog.enableGetCode();
                } else if (msg.arg1 == 2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(msg.arg2);
                    builder.append(MessageTable.getMessage(StringKey.second));
                    dialog.getCodeButton.setText(builder.toString());
                }
                break;
        }
        super.handleMessage(msg);
    }
}
