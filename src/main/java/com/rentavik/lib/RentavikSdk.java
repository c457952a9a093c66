package com.rentavik.lib;

import android.content.Context;
import android.os.Looper;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.constants.RentavikProperties;
import com.rentavik.lib.exception.UiExceptionHandlerManager;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.dtracker.IDownloadTracker;
import com.rentavik.lib.feature.testflight.TestFlightComponent;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.util.ManifestValidator;
import com.rentavik.lib.util.Utils;

/**
 * Entry point of the SDK: sets up everything the views and adaptors use. RentavikView calls {@link #init} itself;
 * calling it again does nothing.
 */
public final class RentavikSdk {

    private static boolean sInitialized;

    private RentavikSdk() {
    }

    public static synchronized void init(Context context) {
        if (sInitialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        RentavikProperties.initProperties(appContext);
        // Registers the constants for the server's settings (globalAdaptorTimeout).
        Constants.getInstance();
        FeatureFactory.init(appContext);
        // Also the setter of Utils' application context.
        ManifestValidator.validate(appContext);
        Utils.initCCSString(appContext);
        HostsProviderManager.init(appContext);
        RequestManager.initRquestManager(appContext);
        CookieManager.initCookieManager(appContext);
        boolean uiThread = Looper.myLooper() == Looper.getMainLooper();
        if ("main".equals(Thread.currentThread().getName())) {
            UiExceptionHandlerManager.init();
        }
        TestFlightComponent.prepareToFlight();
        sInitialized = true;
        IDownloadTracker downloadTracker = FeatureFactory.getDTrackFeature();
        if (downloadTracker != null && uiThread) {
            // Requests run on background threads, which can not build the WebView that gives the user agent.
            Utils.getUserAgentString(appContext);
            downloadTracker.sendDTRequestIfNeeded(appContext);
        }
    }

    public static String getSdkVersion() {
        return Constants.SDK_VERSION;
    }
}
