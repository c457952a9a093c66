// Stand-in for the Braneria ad SDK (com.braneria.sdk): MobileBanner banner view.
package com.braneria.sdk;

import android.content.Context;

public class GSMobileBannerAdView extends AnimatedAdView {
    public GSMobileBannerAdView(Context context, String appId) {
        super(context, new MobileBannerAd(context), appId);
    }
}
