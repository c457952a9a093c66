/*
 * Timer job that asks the activity's camera preview to autofocus, skipping the run whenever the
 * activity holds no preview.
 */
package com.braneria.sdk;

import java.util.TimerTask;

final class AutoFocusTask extends TimerTask {
    final GSFullscreenActivity activity;

    AutoFocusTask(GSFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.cameraPreview != null) {
            Logger.debug("autofocusing");
            activity.cameraPreview.autoFocus();
        }
    }
}
