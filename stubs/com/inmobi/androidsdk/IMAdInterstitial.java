// Stand-in for the InMobi SDK 3.x (com.inmobi.androidsdk): interstitial. loadNewAd posts the
// result on the main thread; show() puts a plain full-screen placeholder over the activity.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class IMAdInterstitial {
    public enum State { INIT, LOADING, READY, ACTIVE, UNKNOWN }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mAppId;
    private IMAdInterstitialListener mListener;
    private State mState = State.INIT;

    public IMAdInterstitial(Activity activity, String appId) {
        mActivity = activity;
        mAppId = appId;
    }

    public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * The request's targeting is ignored here, while the SDK sends it with each ad call.
     */
    public void loadNewAd(IMAdRequest request) {
        mState = State.LOADING;
        final boolean fill = IMAdRequest.isFilled();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mState = fill ? State.READY : State.INIT;
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    mListener.onAdRequestLoaded(IMAdInterstitial.this);
                } else {
                    mListener.onAdRequestFailed(IMAdInterstitial.this, IMAdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public State getState() {
        return mState;
    }

    public void show() {
        if (mState != State.READY) {
            return;
        }
        // The placeholder is never removed and onDismissAdScreen never fires, unlike the SDK,
        // whose ad screen closes and reports its dismissal.
        mState = State.ACTIVE;
        TextView view = new TextView(mActivity);
        view.setText("InMobi interstitial " + mAppId);
        view.setBackgroundColor(Color.BLUE);
        mActivity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onShowAdScreen(this);
        }
    }
}
