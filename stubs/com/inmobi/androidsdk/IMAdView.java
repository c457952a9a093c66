// Stand-in for the InMobi SDK 3.x (com.inmobi.androidsdk): banner view. loadNewAd posts the result
// on the main thread; a filled request shows a plain placeholder banner.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IMAdView extends RelativeLayout {
    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mAdUnit;
    private final String mAppId;
    /**
     * Stored only: the placeholder banner is never animated, unlike the SDK, which animates the
     * change between ads.
     */
    private AnimationType mAnimation = AnimationType.ROTATE_HORIZONTAL_AXIS;
    private IMAdListener mListener;
    private int mRefreshInterval = 60;

    public IMAdView(Activity activity, int adUnit, String appId) {
        super(activity);
        mAdUnit = adUnit;
        mAppId = appId;
    }

    public void setAnimationType(AnimationType type) {
        mAnimation = type;
    }

    public void setIMAdListener(IMAdListener listener) {
        mListener = listener;
    }

    /** Seconds between automatic reloads; -1 turns reloading off (the stand-in never reloads). */
    public void setRefreshInterval(int seconds) {
        mRefreshInterval = seconds;
    }

    /**
     * The request argument is ignored, while the SDK sends its targeting with the ad call.
     */
    public void loadNewAd(IMAdRequest request) {
        final boolean fill = IMAdRequest.isFilled();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    removeAllViews();
                    TextView banner = new TextView(getContext());
                    banner.setText("InMobi " + mAppId + " unit " + mAdUnit);
                    banner.setBackgroundColor(Color.GREEN);
                    addView(banner);
                    mListener.onAdRequestCompleted(IMAdView.this);
                } else {
                    mListener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }
}
