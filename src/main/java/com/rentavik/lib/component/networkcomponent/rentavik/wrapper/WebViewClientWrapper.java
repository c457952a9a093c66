/*
 * Forwards four WebViewClient callbacks to an optional inner client, so a web view can keep one
 * client object even when the real handler is absent. Callbacks not overridden here use
 * WebViewClient's own behaviour and never reach the inner client.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.wrapper;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes page events to the wrapped WebViewClient; with a null client the WebViewClient defaults
 * apply.
 */
public class WebViewClientWrapper extends WebViewClient {

    private final WebViewClient mClient;

    public WebViewClientWrapper(WebViewClient client) {
        mClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mClient != null) {
            mClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mClient != null) {
            mClient.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no inner client this returns false, so the web view loads the URL itself.
        return mClient != null && mClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mClient != null) {
            mClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
