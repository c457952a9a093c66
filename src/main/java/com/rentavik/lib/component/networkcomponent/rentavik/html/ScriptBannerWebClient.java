package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.webkit.WebView;

import com.rentavik.lib.component.AbstractAdaptor;

/**
 * Web client of a script banner: reports the first finished page as loaded, a page error as a
 * failure, and links as clicks.
 */
class ScriptBannerWebClient extends RedirectClickListener {

    private boolean mReported;

    ScriptBannerWebClient(AbstractAdaptor.AdaptorListenerWrapper listener, String networkName,
            boolean interstitial, UrlProvider urlProvider) {
        super(listener, networkName, interstitial, urlProvider);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mReported) {
            mReported = true;
            mListener.didLoad(mNetworkName, mInterstitial);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!mReported) {
            mReported = true;
            mListener.failedToLoad(mNetworkName, mInterstitial, description);
        }
    }
}
