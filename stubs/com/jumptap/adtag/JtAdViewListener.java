// Stand-in for the Jumptap ad SDK (com.jumptap.adtag): ad view callbacks.
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onAdError(JtAdView view, int widgetId, int errorCode);

    void onFocusChange(JtAdView view, int widgetId, boolean hasFocus);

    void onNewAd(JtAdView view, int widgetId, String adId);

    void onInterstitialDismissed(JtAdView view, int widgetId);

    void onNoAdFound(JtAdView view, int widgetId);

    void onBannerClicked(JtAdView view, int widgetId);

    void onBeginAdInteraction(JtAdView view, int widgetId);

    void onContract(JtAdView view, int widgetId);

    void onEndAdInteraction(JtAdView view, int widgetId);

    void onExpand(JtAdView view, int widgetId);

    void onHide(JtAdView view, int widgetId);

    void onLaunchActivity(JtAdView view, int widgetId);

    void onReturnFromActivity(JtAdView view, int widgetId);
}
