/*
 * Timer task that runs once per second on the timer thread. It only decrements the shared
 * countdown and posts a message; CountdownHandler2 makes the view changes.
 */
package com.zentero.outsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask2 extends TimerTask {
    final ConfirmCodeDialogView dialog;

    CountdownTask2(ConfirmCodeDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.countdown--;
        Message msg = dialog.handler.obtainMessage();
        msg.what = 1;
        if (dialog.countdown <= 0) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
            msg.arg2 = dialog.countdown;
        }
        dialog.handler.sendMessage(msg);
    }
}
