/*
 * Decorates an adaptor factory so the delegate's initialize runs once per wrapper. Every other
 * call is passed straight to the delegate.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

class AdaptorFactoryWrapper implements IAdaptorFactory {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = AdaptorFactoryWrapper.class.getSimpleName();

    private final IAdaptorFactory mFactory;
    private boolean mInitialized;

    AdaptorFactoryWrapper(IAdaptorFactory factory) {
        mFactory = factory;
    }

    @Override
    public void initialize(Map<String, ?> params) throws IllegalArgumentException {
        // The flag is set only after the delegate returns. If initialize throws
        // IllegalArgumentException, the next call tries again.
        if (!mInitialized) {
            LOG.logDebug(TAG, "Initializing {0}", mFactory.toString());
            mFactory.initialize(params);
            mInitialized = true;
        }
    }

    @Override
    public IRentavikAdaptor createAdaptor(Map<String, ?> params) {
        return mFactory.createAdaptor(params);
    }

    @Override
    public void destroy() {
        mFactory.destroy();
    }

    @Override
    public String getAdaptorVersion() {
        return mFactory.getAdaptorVersion();
    }

    @Override
    public String getSdkVersion() {
        return mFactory.getSdkVersion();
    }

}
