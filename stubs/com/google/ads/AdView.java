// Stand-in for the old Google AdMob SDK (com.google.ads): banner view. loadAd posts the result on
// the main thread; a filled request shows a plain placeholder banner of the requested size.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSize mSize;
    private final String mAdUnitId;
    private AdListener mListener;
    private Runnable mPending;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        mSize = size;
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * The request is ignored here, unlike AdMob, which sends its targeting and test devices.
     */
    public void loadAd(AdRequest request) {
        stopLoading();
        final boolean fill = AdRequest.isFilled();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                // Without a listener, this stub drops the result and shows no banner; AdMob still
                // shows the ad.
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    removeAllViews();
                    TextView banner = new TextView(getContext());
                    banner.setText("AdMob " + mAdUnitId);
                    banner.setBackgroundColor(Color.GREEN);
                    addView(banner, new LayoutParams(dp(mSize.width), dp(mSize.height)));
                    mListener.onReceiveAd(AdView.this);
                } else {
                    mListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
                }
            }
        };
        mHandler.post(mPending);
    }

    private int dp(int value) {
        return value < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void stopLoading() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public void destroy() {
        stopLoading();
        removeAllViews();
        mListener = null;
    }
}
