/*
 * Tells the animated view's ad that its transition ended when an animation finishes.
 */
package com.braneria.sdk;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final AnimatedAdView adView;

    private AnimationEndListener(AnimatedAdView adView) {
        this.adView = adView;
    }

    AnimationEndListener(AnimatedAdView adView, byte unused) {
        this(adView);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        adView.ad.onTransitionEnd();
        // Clearing the listener keeps later runs of the same animation object from repeating the
        // notification.
        animation.setAnimationListener(null);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
