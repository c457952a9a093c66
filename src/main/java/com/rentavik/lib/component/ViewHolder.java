package com.rentavik.lib.component;

import android.view.View;

/**
 * Class contains ad view and precached ad view.
 *
 */
final class ViewHolder {
    /** Ad view. */
    private View mAdView;

    /** Precached ad view. */
    private View mPrecachedAdView;

    View getAdView() {
        return mAdView;
    }

    /**
     * Kept separate from the precached view, so setting one never replaces the other.
     */
    void setAdView(View mAdView) {
        this.mAdView = mAdView;
    }

    View getPrecachedAdView() {
        return mPrecachedAdView;
    }

    void setPrecachedAdView(View mPrecachedAdView) {
        this.mPrecachedAdView = mPrecachedAdView;
    }
}
