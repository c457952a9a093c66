/*
 * Exposes the logger to web page scripts: each annotated method forwards a message to the logger
 * level matching its letter, with a going to the assert level.
 */
package com.braneria.sdk;

import android.webkit.JavascriptInterface;

// Method names are called by name from JavaScript (e.g. Log.d(...))
final class LogBridge {
    /**
     * Instances come from the byte constructor, which Logger uses to build its shared bridge.
     */
    private LogBridge() {
    }

    LogBridge(byte unused) {
        this();
    }

    @JavascriptInterface
    public final void a(String message) {
        Logger.wtf(message);
    }

    @JavascriptInterface
    public final void d(String message) {
        Logger.debug(message);
    }

    @JavascriptInterface
    public final void e(String message) {
        Logger.error(message);
    }

    @JavascriptInterface
    public final void i(String message) {
        Logger.info(message);
    }

    @JavascriptInterface
    public final void v(String message) {
        Logger.verbose(message);
    }

    @JavascriptInterface
    public final void w(String message) {
        Logger.warn(message);
    }
}
