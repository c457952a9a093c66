package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.AbstractAdaptor;

/**
 * Treats a link followed in a script ad as a click: the URL becomes the click redirect URL and
 * the one opened once the click is tracked (ScriptClickResponseHandler).
 */
class RedirectClickListener extends WebViewClient {

    protected final AbstractAdaptor.AdaptorListenerWrapper mListener;
    protected final String mNetworkName;
    protected final boolean mInterstitial;
    private final UrlProvider mUrlProvider;

    RedirectClickListener(AbstractAdaptor.AdaptorListenerWrapper listener, String networkName,
            boolean interstitial, UrlProvider urlProvider) {
        mListener = listener;
        mNetworkName = networkName;
        mInterstitial = interstitial;
        mUrlProvider = urlProvider;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mUrlProvider.setUrl(url);
        mListener.setClickRedirectUrl(url);
        mListener.adWasClicked(mNetworkName, mInterstitial);
        return true;
    }
}
