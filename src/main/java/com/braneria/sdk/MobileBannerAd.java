/*
 * Mobile banner ad type that tags its requests with s=mb and refuses to fetch while a fetch limit
 * is set.
 */
package com.braneria.sdk;

import android.content.Context;

final class MobileBannerAd extends BaseAd {
    /**
     * Static, so enabling the limit on one instance blocks fetches on all of them.
     */
    private static boolean limitReached = false;

    public MobileBannerAd(Context context) {
        super(context);
        setParameter("s", "mb");
    }

    @Override
    final void enableLimit() {
        limitReached = true;
    }

    @Override
    final void disableLimit() {
        limitReached = false;
    }

    @Override
    final void reset() {}

    @Override
    protected final void fetchAd() {
        if (limitReached) {
            // The failure is reported without calling the base fetch.
            notifyFetchFailed(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
        } else {
            super.fetchAd();
        }
    }
}
