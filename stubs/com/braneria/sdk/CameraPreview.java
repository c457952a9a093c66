// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: camera preview surface for camera ads.
package com.braneria.sdk;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

class CameraPreview extends SurfaceView {
    Camera camera;

    CameraPreview(Context context) {
        super(context);
    }

    void autoFocus() {
        if (camera != null) {
            camera.autoFocus(new AutoFocusListener(this));
        }
    }
}
