/*
 * Adaptor decorator that passes every call to the wrapped adaptor. The one exception is
 * startTransaction, which first initializes the factory with the same server parameters. When that
 * factory is an AdaptorFactoryWrapper, repeated transactions initialize it only once. It also
 * implements IClickTracker by exposing the wrapped adaptor's response handler when it has one.
 */
package com.rentavik.lib.component;

import android.view.View;

import com.rentavik.lib.feature.networks.IAdaptorFactory;

import java.util.Map;

class AdaptorWrapper implements IRentavikAdaptor, IClickTracker {
    private final IRentavikAdaptor mAdaptor;
    private final IAdaptorFactory mFactory;

    AdaptorWrapper(IRentavikAdaptor adaptor, IAdaptorFactory factory) {
        mAdaptor = adaptor;
        mFactory = factory;
    }

    @Override
    public void startTransaction(Map<String, ?> paramsFromServer)
                                throws IllegalArgumentException {
        // The factory is initialized before the adaptor sees the parameters. If initialize throws,
        // the adaptor's transaction never starts.
        mFactory.initialize(paramsFromServer);
        mAdaptor.startTransaction(paramsFromServer);
    }

    @Override
    public void destroy() {
        mAdaptor.destroy();
    }

    @Override
    public void pause() {
        mAdaptor.pause();
    }

    @Override
    public void stop() {
        mAdaptor.stop();
    }

    @Override
    public void resume() {
        mAdaptor.resume();
    }

    @Override
    public View getNewAd() {
        return mAdaptor.getNewAd();
    }

    @Override
    public View precacheAd() {
        return mAdaptor.precacheAd();
    }

    @Override
    public void setAdaptorListener(IRentavikAdaptorListener listener) {
        mAdaptor.setAdaptorListener(listener);
    }

    @Override
    public String getNetworkName() {
        return mAdaptor.getNetworkName();
    }

    @Override
    public void startViewSession() {
        mAdaptor.startViewSession();
    }

    @Override
    public void endViewSession() {
        mAdaptor.endViewSession();
    }

    @Override
    public boolean supports(String action) {
        return mAdaptor.supports(action);
    }

    @Override
    public RentavikAdType getAdType() {
        return mAdaptor.getAdType();
    }

    @Override
    public void precacheInterstitialAd() {
        mAdaptor.precacheInterstitialAd();
    }

    @Override
    public void showPrecachedInterstitialAd() {
        mAdaptor.showPrecachedInterstitialAd();
    }

    @Override
    public void endTransaction(TransactionCode endCode) {
        mAdaptor.endTransaction(endCode);
    }

    /**
     * Returns null when the wrapped adaptor is not an IClickTracker, so callers must handle a
     * missing click handler.
     */
    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        return mAdaptor instanceof IClickTracker ?
                ((IClickTracker) mAdaptor).getResponseHandler() : null;
    }
}
