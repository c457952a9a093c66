/*
 * Runnable that triggers a refresh of its video ad view.
 */
package com.braneria.sdk;

final class RefreshTask implements Runnable {
    final VideoAdView adView;

    RefreshTask(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        adView.refresh();
    }
}
