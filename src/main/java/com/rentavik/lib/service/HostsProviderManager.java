/*
 * Process-wide holder that lazily creates one ad and one currency host provider, both bound to the
 * application context stored by init.
 */
package com.rentavik.lib.service;

import android.content.Context;

public final class HostsProviderManager {

    public static final String TAG = "IP list request";

    private static Context sApplicationContext;
    private static IHostProvider sAdHostProvider;
    private static IHostProvider sCurrencyHostProvider;

    private HostsProviderManager() {
    }

    /**
     * Only the first call stores a context, so call it before either getter; a provider built
     * earlier gets a null context, and its IpDownloader then skips all file work.
     */
    public static synchronized void init(Context ctxt) {
        if (sApplicationContext == null) {
            sApplicationContext = ctxt.getApplicationContext();
        }
    }

    public static synchronized IHostProvider getAdProvider() {
        if (sAdHostProvider == null) {
            sAdHostProvider = new AdHostProvider(sApplicationContext);
        }
        return sAdHostProvider;
    }

    public static synchronized IHostProvider getCurrencyProvider() {
        if (sCurrencyHostProvider == null) {
            sCurrencyHostProvider = new CurrencyHostProvider(sApplicationContext);
        }
        return sCurrencyHostProvider;
    }
}
