// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: banner container; a fetched ad fades in.
package com.braneria.sdk;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class AnimatedAdView extends FrameLayout implements GSAd {
    final BaseAd ad;
    final Animation animation = new AlphaAnimation(0f, 1f);

    AnimatedAdView(Context context, BaseAd ad, String appId) {
        super(context);
        this.ad = ad;
        ad.owner = this;
        ad.setParameter("appId", appId);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationEndListener(this, (byte) 0));
        ad.addListener(new FetchListener(this, (byte) 0));
        addView(new AdViewBase(context, ad));
    }

    public void addListener(GSAdListener listener) {
        ad.addListener(listener);
    }

    public void refresh() {
        ad.fetchAd();
    }
}
