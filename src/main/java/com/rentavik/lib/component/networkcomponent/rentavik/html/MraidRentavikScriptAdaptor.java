/*
 * Connects an MRAID web view to the adaptor listener. Rich media events from the view become
 * click, expand, hide and collapse reports. Interstitials are shown in an MRAID fullscreen
 * overlay, and the view also holds that overlay as its opened overlay.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidFullscreenOverlay;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;

/**
 * Script adaptor of an MRAID creative: listens to the MraidView's rich media events and shows
 * interstitials in an MraidFullscreenOverlay.
 */
class MraidRentavikScriptAdaptor extends RentavikBaseScriptAdaptor implements IRichMediaAdListener {

    MraidRentavikScriptAdaptor(Context context, String rentavikViewId) {
        super(context, rentavikViewId);
        mTag = "MraidRentavikScriptAdaptor" + rentavikViewId;
    }

    @Override
    public void mraidViewCreated(MraidView view) {
        super.mraidViewCreated(view);
        view.setRichMediaListener(this);
        // The activation time is in seconds and the view takes milliseconds, so 5 becomes 5000;
        // with no value the close button shows at once.
        Integer skipButtonActivation = getResponseData().getSkipButtonActivationTime();
        view.setCloseButtonShowDelay(skipButtonActivation != null ? skipButtonActivation * 1000L : 0L);
    }

    @Override
    protected ScriptInterstitialOverlay<?> createFullscreenOverlay() {
        // The cast needs WebViewFactory to have made an MraidView for this adaptor.
        MraidView view = (MraidView) getWebView();
        MraidFullscreenOverlay overlay = new MraidFullscreenOverlay(view);
        // mraid.close() in the default state hides the view's opened overlay.
        view.setOpenedOverlay(overlay);
        return overlay;
    }

    @Override
    public void onClick(String url) {
        // Storing the URL lets ScriptClickResponseHandler open it once the click is tracked.
        mUrlProvider.setUrl(url);
        ((AbstractAdaptor.AdaptorListenerWrapper) getAdaptorListener()).setClickRedirectUrl(url);
        getAdaptorListener().adWasClicked(NETWORK_NAME, isFullscreen());
    }

    @Override
    public void onExpand() {
        getAdaptorListener().onExpand(NETWORK_NAME, true);
    }

    @Override
    public void onHide() {
        getAdaptorListener().onHide(NETWORK_NAME);
    }

    @Override
    public void onExpandClose() {
        getAdaptorListener().onCollapse(NETWORK_NAME);
    }

    /**
     * Closing an expanded ad and closing a resized ad are both reported as a collapse.
     */
    @Override
    public void onResizeClose() {
        getAdaptorListener().onCollapse(NETWORK_NAME);
    }
}
