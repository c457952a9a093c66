/*
 * Applies countdown messages from CountdownTask to a ChangeMobileDialog on the handler's thread.
 * Only what 2 is acted on: arg1 1 ends the countdown, and arg1 2 shows arg2 seconds on the button.
 */
package com.zentero.outsdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CountdownHandler extends Handler {
  /**
   * Held weakly so queued messages do not keep the dialog alive; when it has been collected, the
   * message is dropped.
   */
  WeakReference dialogRef;

  CountdownHandler(ChangeMobileDialog dialog) {
    this.dialogRef = new WeakReference(dialog);
  }

  @Override
  public final void handleMessage(Message message) {
    ChangeMobileDialog dialog = (ChangeMobileDialog) this.dialogRef
        .get();
    if (dialog == null) {
      return;
    }
    switch (message.what) {
    case 2: {
      if (message.arg1 == 1) {
        // stopCountdown first cancels the timer and sets the retry text, then the button is made
        // clickable again.
        dialog.stopCountdown();
        dialog.enableGetCode();
      } else if (message.arg1 == 2) {
        dialog.getCodeButton.setText(message.arg2
            + MessageTable.getMessage(StringKey.second));
      }
      break;
    }
    default:
      break;
    }
    super.handleMessage(message);
  }
}
