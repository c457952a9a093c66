package com.rentavik.lib.feature;

import android.content.Context;

import com.rentavik.lib.feature.apptracker.IAppTracker;
import com.rentavik.lib.feature.currency.ICurrencyManager;
import com.rentavik.lib.feature.dtracker.IDownloadTracker;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.feature.testflight.ITestFlightLayer;
import com.rentavik.lib.util.LoggerExt;

import org.springframework.context.support.AbstractApplicationContext;

/**
 * Factory responsible for retrieving given features from Spring context. Spring
 * context configuration is defined in configuration file.
 * 
 */
public final class FeatureFactory {

    /**
     * Application context name, it will be used to retrieve required feature.
     */
    private static final String CONTEXT_NAME = "config.xml";
    
    /**
     * Feature identifier for the Download Tracking feature.
     */
    private static final String DTRACKER_FEATURE_ID = "dtracker";
    
    /**
     * Feature identifier for the App Tracking feature.
     */
    private static final String APPTRACK_FEATURE_ID = "apptracking";
    
    /**
     * Feature identifier for TestFlight feature.
     */
    private static final String TESTFLIGHT_FEATURE_ID = "testflight";
    
    /**
     * Feature identifier for Currency feature.
     */
    private static final String CURRENCY_FEATURE_ID = "currency";
    
    /**
     * Context that used to retrieve features.
     */
    private static AbstractApplicationContext sContext;
    
    //Logger
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    private static final String TAG = "FeatureFactory";
    
    /**
     * Cannot create an object of this class.
     */
    private FeatureFactory() {
    }
    
    /**
     * Initializes feature factory with given android context.
     * 
     * @param context
     *            android context.
     */
    public static void init(Context context) {
        // Only the first call builds the context. Later calls, even with another Android context,
        // are ignored.
        if (sContext == null) {
            LOG.logDebug(TAG, "Initializing feature factory...");
            sContext = new LazyXmlApplicationContext(context, CONTEXT_NAME);
            LOG.logDebug(TAG, "Initializing feature factory completed.");
        }
    }

    /**
     *
     * @param adaptorName name of the adaptor whose factory is requested
     * @return null if factory not found
     */
    public static IAdaptorFactory getAdaptorFactoryFeature(String adaptorName){
        // The adaptor name is used directly as the bean id.
        return getFeature(adaptorName, IAdaptorFactory.class);
    }

    /**
     * Method returns a real Download Tracking implementation of created,
     * configuration file will be used to do this.
     * 
     * @return Download Tracker feature implementation.
     */
    public static IDownloadTracker getDTrackFeature() {
        return getFeature(DTRACKER_FEATURE_ID, IDownloadTracker.class);
    }

    /**
     * Method returns a real App Tracking implementation of created,
     * configuration file will be used to do this.
     * 
     * @return App Tracking feature implementation.
     */
    public static IAppTracker getAppTrackerFeature() {
        return getFeature(APPTRACK_FEATURE_ID, IAppTracker.class);
    }
    
    /**
     * Method returns a real TestFlight implementation. The configuration file
     * will be used to do this.
     * 
     * @return TestFlight feature implementation.
     */
    public static ITestFlightLayer getTestFlightFeature() {
        return getFeature(TESTFLIGHT_FEATURE_ID, ITestFlightLayer.class);
    }
    
    /**
     * Method returns a real Currency implementation. The configuration file
     * will be used to do this.
     * 
     * @return Currency feature implementation.
     */
    public static ICurrencyManager getCurrencyFeature() {
        return getFeature(CURRENCY_FEATURE_ID, ICurrencyManager.class);
    }
    
    /**
     * Retrieves bean from Spring context. Any error is logged and null is
     * returned.
     * 
     * @param featureId feature identifier.
     * @param featureClass feature class.
     * @return Bean with given class or null.
     */
    private static <T> T getFeature(String featureId, Class<T> featureClass) {
        // Every Throwable is caught, so a missing or misconfigured bean yields null rather than an
        // exception. This includes calls made before init, where the context is still null.
        T feature = null;
        try {
            feature = sContext.getBean(featureId, featureClass);
        } catch (Throwable exception) {
            LOG.logWarning(TAG, "Error retrieving feature with id:{0}"
                    + " and class name: {1}. Check configuration file.", featureId,
                    featureClass.getName());
            LOG.logThrowable(TAG, exception);
        }
        return feature;
    }
}
