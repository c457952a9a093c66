// Stand-in for the Jumptap ad SDK (com.jumptap.adtag): interstitial view. Once attached to a window
// it dismisses itself after the settings' show time.
package com.jumptap.adtag;

import android.content.Context;

import com.jumptap.adtag.utils.JtException;

public class JtAdInterstitial extends JtAdView {
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onInterstitialDismissed(JtAdInterstitial.this, getId());
            }
        }
    };

    public JtAdInterstitial(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context, settings);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.postDelayed(mDismiss, mSettings.interstitialShowTime * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mDismiss);
        super.onDetachedFromWindow();
    }
}
