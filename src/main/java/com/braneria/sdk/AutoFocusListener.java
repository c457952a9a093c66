/*
 * Receives camera autofocus results and only logs at debug level whether focusing succeeded; the
 * stored preview is never read.
 */
package com.braneria.sdk;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraPreview preview;

    AutoFocusListener(CameraPreview cameraPreview) {
        this.preview = cameraPreview;
    }

    @Override
    public final void onAutoFocus(boolean focused, Camera camera) {
        Logger.debug("autofocus: " + focused);
    }
}
