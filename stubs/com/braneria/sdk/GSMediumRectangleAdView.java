// Stand-in for the Braneria ad SDK (com.braneria.sdk): MediumRectangle banner view.
package com.braneria.sdk;

import android.content.Context;

public class GSMediumRectangleAdView extends AnimatedAdView {
    public GSMediumRectangleAdView(Context context, String appId) {
        super(context, new MediumRectangleAd(context), appId);
    }
}
