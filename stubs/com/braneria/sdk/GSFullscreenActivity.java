// Stand-in for the Braneria ad SDK (com.braneria.sdk): activity that shows a fullscreen ad with a close button.
package com.braneria.sdk;

import android.app.Activity;
import android.os.Bundle;

public class GSFullscreenActivity extends Activity {
    CameraPreview cameraPreview;
    private GSFullscreenAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = GSFullscreenAd.sShowing;
        GSFullscreenAd.sShowing = null;
        if (mAd == null) {
            finish();
            return;
        }
        FullscreenView view = new FullscreenView(this, mAd);
        view.showContent();
        setContentView(new CloseableView(this, view).container);
    }

    @Override
    protected void onDestroy() {
        if (mAd != null) {
            mAd.notifyDismissed();
        }
        super.onDestroy();
    }
}
