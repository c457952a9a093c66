/*
 * Forwards accelerometer readings to the ad's web content: each sensor change is passed to a
 * JavaScript handler in the controller's web view, and readings are dropped while that view is
 * null.
 */
package com.braneria.sdk;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {
    final AccelerometerController controller;

    private AccelerometerListener(AccelerometerController accelerometerController) {
        this.controller = accelerometerController;
    }

    AccelerometerListener(AccelerometerController accelerometerController, byte unused) {
        this(accelerometerController);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (controller.adWebView != null) {
            // All three axes are sign-flipped before being sent to the script.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];

            // Script errors are caught in the page and sent to its log instead of reaching the
            // app.
            controller.adWebView.injectJavascript("try {AccelerometerHandler.onSensorChanged([" + x + ", " + y + ", " + z + "]);} catch(err) {Log.d('AccelerometerListener#onSensorChanged: ' + err);}");
        }
    }
}
