/*
 * Forwards each listener callback unchanged to the wrapped listener and silently drops it when
 * that listener is null, so callers can fire events without checking for null themselves.
 */
package com.rentavik.lib.component;

public class RentavikAdaptorListenerWrapper implements IRentavikAdaptorListener {

    private final IRentavikAdaptorListener mListener;

    /**
     * A null listener is accepted; it makes every callback a no-op.
     */
    public RentavikAdaptorListenerWrapper(IRentavikAdaptorListener listener) {
        mListener = listener;
    }

    @Override
    public void failedToLoad(String networkName, boolean isInterstitial,
            String causeOfFailure) {
        if (mListener != null) {
            mListener.failedToLoad(networkName, isInterstitial, causeOfFailure);
        }
    }

    @Override
    public void didLoad(String networkName, boolean isInterstitial) {
        if (mListener != null) {
            mListener.didLoad(networkName, isInterstitial);
        }
    }

    @Override
    public void adWasClicked(String networkName, boolean isInterstitial) {
        if (mListener != null) {
            mListener.adWasClicked(networkName, isInterstitial);
        }
    }

    @Override
    public void onExpand(String networkName, boolean isFullscreen) {
        if (mListener != null) {
            mListener.onExpand(networkName, isFullscreen);
        }
    }

    @Override
    public void onCollapse(String networkName) {
        if (mListener != null) {
            mListener.onCollapse(networkName);
        }
    }

    @Override
    public void onShow(String networkName) {
        if (mListener != null) {
            mListener.onShow(networkName);
        }
    }

    @Override
    public void onHide(String networkName) {
        if (mListener != null) {
            mListener.onHide(networkName);
        }
    }

    /**
     * Returns the wrapped listener as given, which may be null.
     */
    public IRentavikAdaptorListener getListener() {
        return mListener;
    }

    @Override
    public void dismissedFullscreen(FullscreenInfo dismissedInfo) {
        // Same null guard as the other callbacks, applied to fullscreen dismissal.
        if (mListener != null) {
            mListener.dismissedFullscreen(dismissedInfo);
        }
    }

    @Override
    public void shownFullscreen(FullscreenInfo shownInfo) {
        if (mListener != null) {
            mListener.shownFullscreen(shownInfo);
        }
    }
}
