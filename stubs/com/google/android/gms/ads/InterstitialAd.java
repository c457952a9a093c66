// Stand-in for Google Play Services ads (com.google.android.gms.ads): interstitial. loadAd posts the
// result on the main thread; show() puts a plain full-screen placeholder over the activity.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public final class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String id) {
        mAdUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        mLoaded = false;
        final boolean fill = AdRequest.isFilled();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a listener, isLoaded stays false here; the SDK loads regardless.
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    mLoaded = true;
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // The placeholder covers the activity and is never closed, so onAdClosed never fires; the
        // SDK opens its own activity and reports closing.
        if (mContext instanceof Activity) {
            TextView view = new TextView(mContext);
            view.setText("AdMob interstitial " + mAdUnitId);
            view.setBackgroundColor(Color.BLUE);
            ((Activity) mContext).addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }
}
