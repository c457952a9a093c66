/*
 * Ad listener that reacts only to a successful fetch; every other callback does nothing.
 */
package com.braneria.sdk;

final class FetchListener implements GSAdListener {
    final AnimatedAdView adView;

    private FetchListener(AnimatedAdView adView) {
        this.adView = adView;
    }

    FetchListener(AnimatedAdView adView, byte unused) {
        this(adView);
    }

    @Override
    public final void onAdClickthrough(GSAd ad) {

    }

    @Override
    public final void onAdCollapse(GSAd ad) {

    }

    @Override
    public final void onAdDismissal(GSAd ad) {

    }

    @Override
    public final void onAdExpansion(GSAd ad) {

    }

    @Override
    public final void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {

    }

    @Override
    public final void onFetchedAd(GSAd ad) {
        // Posting to the view queues the animation and display on the UI thread, whichever thread
        // delivered the fetch callback.
        adView.post(new StartAnimationTask(this, adView));
    }
}
