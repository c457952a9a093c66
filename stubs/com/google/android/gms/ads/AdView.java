// Stand-in for Google Play Services ads (com.google.android.gms.ads): banner view. loadAd posts the
// result on the main thread; a filled request shows a plain placeholder banner of the set size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    /**
     * Defaults to BANNER here, unlike the Google Mobile Ads SDK, where loadAd throws if no ad size
     * was set.
     */
    private AdSize mSize = AdSize.BANNER;
    private AdListener mListener;
    private Runnable mPending;
    private boolean mPaused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
        mAdUnitId = id;
    }

    public void setAdSize(AdSize size) {
        mSize = size;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on AdView before loadAd is called.");
        }
        cancel();
        final boolean fill = AdRequest.isFilled();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                // Without a listener, this stub drops the result and shows no banner; the SDK
                // still shows a loaded ad.
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    removeAllViews();
                    TextView banner = new TextView(getContext());
                    banner.setText("AdMob " + mAdUnitId);
                    banner.setBackgroundColor(Color.GREEN);
                    addView(banner, new LayoutParams(dp(mSize.width), dp(mSize.height)));
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        };
        if (!mPaused) {
            mHandler.post(mPending);
        }
    }

    private int dp(int value) {
        return value < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void cancel() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
        }
    }

    public void pause() {
        mPaused = true;
        cancel();
    }

    public void resume() {
        mPaused = false;
        if (mPending != null) {
            mHandler.post(mPending);
        }
    }

    public void destroy() {
        cancel();
        mPending = null;
        mListener = null;
        removeAllViews();
    }
}
