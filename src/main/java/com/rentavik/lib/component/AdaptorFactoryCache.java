package com.rentavik.lib.component;

import android.util.Log;

import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache class that provides and keeps only one instance of adapter
 * factory depending on network class name.
 */
public final class AdaptorFactoryCache {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Keyed by factory class name. getFactory stores only factories wrapped in
     * AdaptorFactoryWrapper, so each is initialized once.
     */
    private static final Map<String, IAdaptorFactory> FACTORY_CACHE =
            new HashMap<String, IAdaptorFactory>();
    private static final String TAG = AdaptorFactoryCache.class.getSimpleName();

    /**
     * Private constructor not allows to instantiate class.
     */
    private AdaptorFactoryCache() {
    }

    /**
     * Returns cached factory, creating it if needed. Returns null if no factory could be obtained.
     * @param networkName network name
     * @return corresponding factory or null
     */
    public static synchronized IAdaptorFactory getFactory(String factoryClassName, String networkName,
            Map<String, ?> params) {
        // Falls back to loading the factory from the classpath.
        return getFactory(factoryClassName, networkName, params, true);
    }

    public static synchronized IAdaptorFactory getFactory(String factoryClassName,
                String networkName, Map<String, ?> params, boolean createIfNotExist) {

        IAdaptorFactory factory = FACTORY_CACHE.get(factoryClassName);

        if (factory == null) {
            // A factory configured as a feature wins. Reflection is tried only when none is
            // configured and createIfNotExist is true.
            factory = FeatureFactory.getAdaptorFactoryFeature(networkName);
            if (factory == null && createIfNotExist) {
                LOG.logInfo(TAG, "No {0} factory in config.xml. Trying to load using classpath...", factoryClassName);
                factory = createFactory(factoryClassName, params);
            }
            // A null result is not cached, so the next call tries both sources again.
            if (factory != null) {
                factory = new AdaptorFactoryWrapper(factory);
                cacheFactory(factoryClassName, factory);
            }
        }

        return factory;
    }

    /**
     * Create factory for specified class name.
     * @param factoryClassName class name of network factory
     * @param params network initialization parameters
     */
    private static IAdaptorFactory createFactory(String factoryClassName,
            Map<String, ?> params) {
        try {
            LOG.logDebug("Creating factory for {0} ...", factoryClassName);
            Class<?> clz = Class.forName(factoryClassName);
            // Requires a no-argument constructor; setAccessible lets a private one be used.
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            IAdaptorFactory factoryToCache = (IAdaptorFactory) constructor.newInstance();
            return factoryToCache;
        } catch (ClassNotFoundException e) {
            LOG.logWarning(TAG, "Unsupported network: {0}", factoryClassName);
        } catch (Exception e) {
            LOG.logWarning(TAG, "Could not instantiate factory class {0} for ''{0}''", factoryClassName);
            LOG.logWarning(TAG, Log.getStackTraceString(e));
        }
        // Every failure ends in null instead of an exception.
        return null;
    }

    /**
     * Destroys all cached factories and clears the cache.
     */
    public static synchronized void destroy() {
        try {
            // An exception from one factory stops the loop, so the rest are not destroyed. They
            // are still removed by the clear below.
            for (Map.Entry<String, IAdaptorFactory> entry : FACTORY_CACHE.entrySet()) {
                LOG.logInfo(TAG, "Destroying {0} factory", entry.getKey());
                entry.getValue().destroy();
            }
        } catch (Exception exception) {
            LOG.logThrowable(TAG, exception);
        } finally {
            FACTORY_CACHE.clear();
        }
    }

    public static void cacheFactory(String factoryClassName, IAdaptorFactory factory) {
        FACTORY_CACHE.put(factoryClassName, factory);
    }
}
