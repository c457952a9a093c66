// Stand-in for the Braneria ad SDK (com.braneria.sdk): Leaderboard banner view.
package com.braneria.sdk;

import android.content.Context;

public class GSLeaderboardAdView extends AnimatedAdView {
    public GSLeaderboardAdView(Context context, String appId) {
        super(context, new LeaderboardAd(context), appId);
    }
}
