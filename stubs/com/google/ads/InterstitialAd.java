// Stand-in for the old Google AdMob SDK (com.google.ads): interstitial. loadAd posts the result on
// the main thread; show() puts a plain full-screen placeholder over the activity.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mAdUnitId;
    private AdListener mListener;
    private Runnable mPending;
    private boolean mReady;

    public InterstitialAd(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        stopLoading();
        mReady = false;
        final boolean fill = AdRequest.isFilled();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                // Without a listener, the stub never becomes ready; AdMob loads regardless.
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    mReady = true;
                    mListener.onReceiveAd(InterstitialAd.this);
                } else {
                    mListener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
                }
            }
        };
        mHandler.post(mPending);
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        TextView view = new TextView(mActivity);
        view.setText("AdMob interstitial " + mAdUnitId);
        view.setBackgroundColor(Color.BLUE);
        // The placeholder covers the activity and is never closed, so onDismissScreen never fires;
        // AdMob opens its own activity and reports dismissal.
        mActivity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onPresentScreen(this);
        }
    }

    public void stopLoading() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
