// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: web view that shows an ad's content (a plain
// placeholder page in the stand-in).
package com.braneria.sdk;

import android.content.Context;
import android.webkit.WebView;

class AdViewBase extends WebView {
    final BaseAd ad;

    AdViewBase(Context context, BaseAd ad) {
        super(context);
        this.ad = ad;
        ad.view = this;
        addJavascriptInterface(Logger.getBridge(), "Log");
    }

    void showContent() {
        loadDataWithBaseURL(null, "<html><body style=\"background:#0a0\">Braneria ad s="
                + ad.parameters.get("s") + "</body></html>", "text/html", "utf-8", null);
    }

    void injectJavascript(String js) {
        loadUrl("javascript:" + js);
    }
}
