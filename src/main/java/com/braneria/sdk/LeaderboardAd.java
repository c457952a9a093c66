/*
 * Leaderboard ad type that tags its requests with s=lb and refuses to fetch while a fetch limit is
 * set.
 */
package com.braneria.sdk;

import android.content.Context;

final class LeaderboardAd extends BaseAd {
    /**
     * Static, so the limit applies to every leaderboard instance at once.
     */
    private static boolean limitReached = false;

    public LeaderboardAd(Context context) {
        super(context);
        setParameter("s", "lb");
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
    final void reset() {
    }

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
