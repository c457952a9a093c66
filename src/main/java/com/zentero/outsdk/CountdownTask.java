/*
 * Runs one countdown step on the Timer thread: it lowers the dialog's secondsLeft and posts a what
 * 2 message to the dialog's handler, which makes every view change on its own thread.
 */
package com.zentero.outsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
  final ChangeMobileDialog dialog;

  CountdownTask(ChangeMobileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    // Starting from 60, ticks 1 to 59 report 59 down to 1, and tick 60 reaches 0 and reports the
    // finish.
    this.dialog.secondsLeft -= 1;
    Message msg = this.dialog.handler.obtainMessage();
    msg.what = 2;
    // arg1 == 1: countdown finished; arg1 == 2: tick, seconds left in arg2
    if (this.dialog.secondsLeft <= 0) {
      msg.arg1 = 1;
    } else {
      msg.arg1 = 2;
      msg.arg2 = this.dialog.secondsLeft;
    }
    this.dialog.handler.sendMessage(msg);
  }
}
