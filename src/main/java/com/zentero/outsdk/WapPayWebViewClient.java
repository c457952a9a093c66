/*
 * Drives the WAP pay page's loading indicator from WebView events. It shows the indicator when a
 * page starts, hides it when the page finishes or fails, and on failure also sets an error title
 * in the title bar. Every link is loaded in the same WebView.
 */
package com.zentero.outsdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentero.framework.LogUtil;
import com.zentero.outsdk.payview.page.WapPayPage;

public final class WapPayWebViewClient extends WebViewClient {
    final WapPayPage page;

    public WapPayWebViewClient(WapPayPage wapPayPage) {
        this.page = wapPayPage;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.d("WapPayPage", "Finish -- url = " + url);
        this.page.showLoading(false);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.d("WapPayPage", "Start -- url = " + url);
        this.page.showLoading(true);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("WapPayPage", "loading -- url = " + url);
        // Loading the URL here and returning true keeps navigation inside this WebView instead of
        // handing the link elsewhere.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The indicator is cleared here as well as in onPageFinished, so a failed load still hides
        // it.
        this.page.showLoading(false);
        this.page.titleBar.setTitle(MessageTable.getMessage(StringKey.alipay_wap_error));
    }
}
