/*
 * Starts the fetched ad's entry animation, clears its pending flag and displays it; the stored
 * listener is never read.
 */
package com.braneria.sdk;

final class StartAnimationTask implements Runnable {
    final FetchListener listener;

    final AnimatedAdView adView;

    StartAnimationTask(FetchListener fetchListener, AnimatedAdView animatedAdView) {
        this.listener = fetchListener;
        this.adView = animatedAdView;
    }

    @Override
    public final void run() {
        adView.startAnimation(adView.animation);
        adView.ad.pending = false;
        adView.ad.display();
    }
}
