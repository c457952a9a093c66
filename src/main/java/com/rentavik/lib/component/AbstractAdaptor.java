/*
 * Base class for network ad adaptors. getNewAd wraps the subclass's doGetNewAd and applies an
 * optional hardware-acceleration override. startTransaction keeps the server parameter map, reads
 * the component state and the override flag, and builds a LayoutParametersResolver before handing
 * the map to the subclass's checkParameters. Listener callbacks go through an
 * AdaptorListenerWrapper, or through a logging mock when no listener is set or after destroy. Stop
 * and destroy only set volatile flags and drop references, so subclasses must check isStopped and
 * isDestroyed themselves.
 */
package com.rentavik.lib.component;

import android.content.Context;
import android.view.View;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Map;

/**
 * Abstract adaptor class. Implements common functionality.
 */
public abstract class AbstractAdaptor implements IRentavikAdaptor {

    protected static final LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Returned by getAdaptorListener when no listener is held, so callbacks before
     * setAdaptorListener or after destroy only log a warning instead of dereferencing null.
     */
    private static final IRentavikAdaptorListener MOCK_LISTENER = new IRentavikAdaptorListener() {

        private static final String TAG = "MOCK_LISTENER";

        @Override
        public void failedToLoad(String networkName, boolean isInterstitial, String causeOfFailure) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Network: {0}. Method: "
                    + "failedToLoad", networkName);
        }

        @Override
        public void didLoad(String networkName, boolean isInterstitial) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Network: {0}. Method: "
                    + "didLoad", networkName);
        }

        @Override
        public void adWasClicked(String networkName, boolean isInterstitial) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Network: {0}. Method: "
                    + "adWasClicked", networkName);
        }

        @Override
        public void onExpand(String networkName, boolean isFullscreen) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! isFullscreen: {0}. "
                            + "Method: onExpand", isFullscreen);
        }

        @Override
        public void onCollapse(String networkName) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Method: onCollapse");
        }

        @Override
        public void onShow(String networkName) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Method: onShow");
        }

        @Override
        public void onHide(String networkName) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Method: onHide");
        }

        @Override
        public void dismissedFullscreen(FullscreenInfo info) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Network: {0}. Method: "
                    + "dismissedFullscreen", info);
        }

        @Override
        public void shownFullscreen(FullscreenInfo info) {
            LOG.logWarning(TAG, "Mock rentavik adaptor listener invocation! Network: {0}. Method: "
                    + "shownFullscreen", info);
        }
    };

    /**
     * This class never assigns it, so log calls here use whatever tag a subclass sets.
     */
    protected String mTag;
    private final Context mContext;
    private final String mViewId;

    /**
     * Null when the server map has no override key, and then new views keep their default
     * acceleration setting.
     */
    private Boolean mHardwareAccelerationFlag;
    private Map<String, ?> mParamsFromServer;
    private LayoutParametersResolver mLayoutParamsResolver;

    private IRentavikAdaptorListener mAdaptorListener;
    /**
     * Volatile so a flag written on one thread is seen by adaptor code running on another.
     */
    private volatile boolean mIsStopped;
    private volatile boolean mIsDestroyed;


    public AbstractAdaptor(Context context, String viewId) {
        mContext = context;
        mViewId = viewId;
    }

    /**
     * Calls stop first so isStopped is also true after destroy. Clearing the listener makes later
     * callbacks fall back to MOCK_LISTENER, and clearing the map and resolver leaves their getters
     * returning null.
     */
    @Override
    public void destroy() {
        stop();
        mAdaptorListener = null;
        mIsDestroyed = true;
        mParamsFromServer = null;
        mLayoutParamsResolver = null;
    }

    @Override
    public void stop() {
        mIsStopped = true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The given listener is always wrapped, so getListener on the wrapper returns the object
     * passed here.
     */
    @Override
    public void setAdaptorListener(IRentavikAdaptorListener listener) {
        mAdaptorListener = new AdaptorListenerWrapper(listener);
    }

    public IRentavikAdaptorListener getAdaptorListener() {
        return (mAdaptorListener != null) ? mAdaptorListener : MOCK_LISTENER;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getViewId() {
        return mViewId;
    }

    /**
     * Final template method: subclasses only build the view, and the override from
     * startTransaction is applied here. If getNewAd runs before startTransaction, the flag is
     * still null and the view is returned unchanged.
     */
    @Override
    public final View getNewAd() {
        final View bannerView = doGetNewAd();
        setHardwareAcceleration(bannerView);
        return bannerView;
    }

    protected void setHardwareAcceleration(View view) {
        // A null view from doGetNewAd is returned as is, with no acceleration change.
        if (view != null && mHardwareAccelerationFlag != null) {
            LOG.logDebug(mTag, "Setting hardware acceleration to {0}", mHardwareAccelerationFlag);
            Utils.setHardwareAcceleration(view, mHardwareAccelerationFlag);
        }
    }

    protected abstract View doGetNewAd();

    /**
     * A null map fails fast. The map is stored before any other checks, so getParamsFromServer
     * returns it even if a later step throws.
     */
    @Override
    public void startTransaction(Map<String, ?> paramsFromServer)
                                               throws IllegalArgumentException {
        if (paramsFromServer == null) {
            throw new IllegalArgumentException("Error parsed response!");
        }
        mParamsFromServer = paramsFromServer;

        // Throws ClassCastException if the "componentState" entry is not a ComponentState.
        final ComponentState state = (ComponentState) 
                paramsFromServer.get("componentState");
        Utils.checkNotNull(state, "state can not be null");

        // Throws ClassCastException if the value stored under this key is not a Boolean.
        mHardwareAccelerationFlag = (Boolean) paramsFromServer
                .get(AdaptorConfigurationParameter.OVERRIDE_HARDWARE_ACCELERATION_TO);

        // Layout parameters are resolved from the full response and the response data
        mLayoutParamsResolver = new LayoutParametersResolver(
                state.getFullResponse(),
                state.getResponseData(),
                mTag);

        // The scale is set before checkParameters, so a subclass finds the resolver fully set up
        // there.
        mLayoutParamsResolver.setScale(Utils.getScale(mContext));

        checkParameters(paramsFromServer);
    }

    protected abstract void checkParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException;

    protected LayoutParametersResolver getLayoutParamsResolver() {
        return mLayoutParamsResolver;
    }

    @Override
    public void endTransaction(TransactionCode endCode) {
        LOG.logInfo(mTag, "End transaction code: {0} for adaptor {1}", endCode, this);
    }

    protected Map<String, ?> getParamsFromServer() {
        return mParamsFromServer;
    }

    @Override
    public void precacheInterstitialAd() {}

    @Override
    public void showPrecachedInterstitialAd() {}

    public boolean isStopped() {
        return mIsStopped;
    }

    protected boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void startViewSession() {
        LOG.logDebug(mTag, "startViewSession() for {0}", this);
    }

    @Override
    public void endViewSession() {
        LOG.logDebug(mTag, "endViewSession() for {0}", this);
    }

    /**
     * Log messages in this class print the adaptor through this, so they show the network name.
     */
    @Override
    public String toString() {
        return getNetworkName();
    }

    /**
     * AdaptorListener that wraps real listener.
     */
    public class AdaptorListenerWrapper extends RentavikAdaptorListenerWrapper {

        /**
         * Constructor.
         *
         * @param listener
         *            listener to be wrapped
         */
        AdaptorListenerWrapper(IRentavikAdaptorListener listener) {
            super(listener);
        }

        @Override
        public void failedToLoad(String networkName, boolean isInterstitial, String causeOfFailure) {
            super.failedToLoad(networkName, isInterstitial, causeOfFailure);
        }

        /**
         * The URL is forwarded only when the wrapped listener is an AdaptorListener; for any other
         * listener it is dropped.
         */
        public void setClickRedirectUrl(String clickRedirectUrl) {
            IRentavikAdaptorListener original = getListener();
            if (original instanceof AdaptorListener) {
                ((AdaptorListener) original).setClickRedirectUrl(clickRedirectUrl);
            }
        }
    }
}
