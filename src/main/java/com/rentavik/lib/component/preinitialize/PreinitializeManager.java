package com.rentavik.lib.component.preinitialize;

import com.rentavik.lib.component.AdaptorFactoryCache;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * {@link PreinitializeManager} is the class which is used to populate network adaptor cache with 
 * preinitialized network adaptor instances.
 * <br><b>Note:</b> All methods are <code>static</code> - you don't need to create class instance
 * in order to use it. 
 */
public final class PreinitializeManager {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = PreinitializeManager.class.getSimpleName();

    private PreinitializeManager() {
    }

    /**
     * Creates instance of network adaptor factory and populates network adaptor cache with it.
     * Failures (for example, if the requested class isn't available in classpath) are logged.
     * @param factoryClassName name of factory class to be pre-initialized. This class should 
     * implement {@link IAdaptorFactory} interface.
     * @param initParameters parameters which should be passed into
     * {@link IAdaptorFactory#initialize(Map)} method which is called just before the factory is 
     * cached.
     */
    public static void preinitializeAdaptor(String factoryClassName, Map<String, ?> initParameters) {
        // A null name is logged and nothing is cached. No failure in this method ever reaches the
        // caller.
        if (factoryClassName == null) {
            LOG.logWarning(TAG, "Could not preinitialize null class name");
            return;
        }
        try {
            // This cast is unchecked. A class that does not implement IAdaptorFactory gets past it
            // and fails with ClassCastException at the newInstance assignment below.
            Class<IAdaptorFactory> clz = (Class<IAdaptorFactory>) Class.forName(factoryClassName);
            // Only a public no-argument constructor is found. Without one, NoSuchMethodException
            // ends in the generic catch below.
            Constructor<IAdaptorFactory> constr = clz.getConstructor();
            constr.setAccessible(true);
            IAdaptorFactory factory = constr.newInstance();
            // initialize runs before caching, so a factory whose initialize throws is never
            // cached.
            factory.initialize(initParameters);
            AdaptorFactoryCache.cacheFactory(factoryClassName, factory);
        } catch (ClassNotFoundException e) {
            LOG.logError(TAG, "Could not preinitialize {0} because this class can not be found"
                + " in classpath.", factoryClassName);
        } catch (ClassCastException e) {
            LOG.logError(TAG, "Could not preinitialize {0} because it does not implement"
                + " com.rentavik.lib.component.networkcomponent.IAdaptorFactory interface.", factoryClassName);
        } catch (Exception e) {
            LOG.logThrowable(TAG, e);
        }
    }

}
