/*
 * Wraps the InMobi SDK behind the adaptor base class so that it serves either a banner view or an
 * interstitial, depending on the configurator that checkParameters fills from the incoming
 * parameters. Each load builds a fresh IMAdRequest and lets the configurator fill it before the
 * SDK starts loading. Banners come back as a view wrapped in a ClickAwareWrapper, while
 * interstitials return nothing and report only through SDK callbacks. The nested listeners hold
 * the adaptor weakly and forward SDK events to the adaptor listener unless the adaptor is gone or
 * stopped. A precached interstitial is kept in mAdInterstitial until showPrecachedInterstitialAd
 * shows it.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

final class InmobiAdaptor extends AbstractAdaptor {

    static final String NETWORK_NAME = "inmobi";

    /**
     * Shared failure cause for two cases: a precached interstitial shown before it reached READY,
     * and a direct interstitial load that finishes in any other state.
     */
    private static final String NOT_READY_MESSAGE = "Inmobi interstitial ad is not in READY state.";
    
    /**
     * Sent by both listener kinds on show and dismiss events, so banner screens are reported with
     * the same info as interstitials.
     */
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
            new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, false);

    private final InmobiConfigurator mConfigurator;

    /**
     * Holds the most recently created interstitial. Every createInterstitialAd call replaces it,
     * destroy clears it, and it stays null until the first interstitial request.
     */
    IMAdInterstitial mAdInterstitial;

    InmobiAdaptor(Context context, String viewId) {
        super(context, viewId);
        mTag = viewId + " InmobiAdaptor";
        mConfigurator = new InmobiConfigurator();
    }

    /**
     * For an interstitial configuration this returns null. The ad is reported later by the
     * listener, which shows it as soon as it loads because skipShow is false here.
     */
    @Override
    protected View doGetNewAd() {
        LOG.logInfo(mTag, "Inmobi appId: {0}", mConfigurator.getAppId());

        View result = null;
        if (mConfigurator.isInterstitial() ) {
            createInterstitialAd(false);
        } else {
            result = createBannerAd();
        }
        return result;
    }

    private void createInterstitialAd(boolean skipShow) {
        IMAdRequest request = new IMAdRequest();

        mConfigurator.configure(request);

        // The cast requires the Context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        mAdInterstitial = new IMAdInterstitial((Activity) getContext(),
                                               mConfigurator.getAppId());
        // skipShow tells the listener whether to show the ad on arrival: true for precache
        // requests, false for direct loads.
        mAdInterstitial.setIMAdInterstitialListener(
                new InterstitiaInmobiListener(this, skipShow));

        mAdInterstitial.loadNewAd(request);
    }

    private View createBannerAd() {
        IMAdRequest request = new IMAdRequest();

        mConfigurator.configure(request);

        IMAdView adView = new IMAdView((Activity) getContext(),
                                        mConfigurator.getAdUnit(), mConfigurator.getAppId());
        adView.setAnimationType(IMAdView.AnimationType.ANIMATION_OFF);
        adView.setIMAdListener(new BannerInmobiListener(this));

        adView.setRefreshInterval(-1); // disable auto refresh

        adView.loadNewAd(request);

        // The wrapper is returned instead of the IMAdView and receives the adaptor listener, view
        // id and network name. BannerInmobiListener.onLeaveApplication does nothing, so no click
        // is sent from the banner callbacks.
        return wrapView(adView);
    }

    private FrameLayout wrapView(View adView) {
        FrameLayout result = new ClickAwareWrapper(getContext(), getAdaptorListener(),
                                                   getViewId(), NETWORK_NAME);
        ViewGroup.LayoutParams params = getLayoutParamsResolver().resolveParameters();
        result.addView(adView, params);
        return result;
    }

    @Override
    public View precacheAd() {
        return getNewAd();
    }

    @Override
    public void precacheInterstitialAd() {
        LOG.logInfo(mTag, "Inmobi appId: {0}", mConfigurator.getAppId());

        createInterstitialAd(true);
    }

    /**
     * There are three outcomes: a null instance (never precached, or cleared by destroy), a state
     * other than READY (still loading or failed), or show plus didLoad. A precache that loaded
     * successfully has already sent didLoad once through its listener, so this path sends it
     * again.
     */
    @Override
    public void showPrecachedInterstitialAd() {
        if (mAdInterstitial == null) {
            getAdaptorListener().failedToLoad(NETWORK_NAME, mConfigurator.isInterstitial(), 
                                              "Interstitial ad instance is null.");
        } else if (!IMAdInterstitial.State.READY.equals(mAdInterstitial.getState())) {
            getAdaptorListener().failedToLoad(NETWORK_NAME, mConfigurator.isInterstitial(), 
                                              NOT_READY_MESSAGE);
        } else {
            mAdInterstitial.show();
            getAdaptorListener().didLoad(NETWORK_NAME, mConfigurator.isInterstitial());
        }
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /**
     * Accepts every platform string without checking it.
     */
    @Override
    public boolean supports(String platform) {
        return true;
    }

    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    /**
     * All validation is handed to the configurator, which decides what is rejected and what is
     * thrown.
     */
    @Override
    protected void checkParameters(Map<String, ?> parameters)
            throws IllegalArgumentException {
        mConfigurator.initConfigurator(parameters);
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, showPrecachedInterstitialAd reports the null-instance failure instead of
        // showing an ad the SDK may still hold.
        mAdInterstitial = null;
    }

    /**
     * Only a WeakReference to the adaptor is kept, so the SDK's hold on a listener does not keep
     * the adaptor reachable. Every handler drops the event when the adaptor has been collected or
     * isStopped() is true.
     */
    private abstract static class AbstractInmobiListener {

        final Reference<InmobiAdaptor> mAdaptor;
        private final boolean mIsInterstitial;

        AbstractInmobiListener(InmobiAdaptor adaptor, boolean isInterstitial) {
            mIsInterstitial = isInterstitial;
            mAdaptor = new WeakReference<InmobiAdaptor>(adaptor);
        }

        protected void handleSuccessCallback() {
            InmobiAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "Inmobi received...");
                adaptor.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
            }
        }

        /**
         * true maps to shownFullscreen and false to dismissedFullscreen, both with the same
         * FULLSCREEN_INFO.
         */
        protected void handleInterstitialState(boolean show) {
            InmobiAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                if (show) {
                    adaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
                } else {
                    adaptor.getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
                }
            }
        }

        /**
         * The error code becomes part of the cause text through string concatenation, which uses
         * its toString.
         */
        protected void handleFailureCallback(IMAdRequest.ErrorCode errorCode) {
            handleFailureCallback("Inmobi error code: " + errorCode);
        }

        protected void handleFailureCallback(String cause) {
            InmobiAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "Failed to receive Inmobi...");
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, mIsInterstitial, cause);
            }
        }

        protected void triggerClickEvent() {
            InmobiAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().adWasClicked(NETWORK_NAME, mIsInterstitial);
            }
        }
    }

    static class InterstitiaInmobiListener extends AbstractInmobiListener
                                           implements IMAdInterstitialListener {

        /**
         * true only for listeners created by precacheInterstitialAd, through
         * createInterstitialAd(true).
         */
        private final boolean mIsPrecacheRequest;

        InterstitiaInmobiListener(InmobiAdaptor adaptor, boolean skipShow) {
            super(adaptor, true);
            mIsPrecacheRequest = skipShow;
        }

        /**
         * A direct load shows the ad only if it is READY; otherwise it reports failure and returns
         * before any success is sent. A precache load skips showing and reports success at once,
         * leaving the showing to showPrecachedInterstitialAd.
         */
        @Override
        public void onAdRequestLoaded(IMAdInterstitial interstitial) {
            if (!mIsPrecacheRequest) {
                if (IMAdInterstitial.State.READY.equals(interstitial.getState())) {
                    interstitial.show();
                } else {
                    handleFailureCallback(NOT_READY_MESSAGE);
                    return;
                }
            }
            handleSuccessCallback();
        }

        @Override
        public void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode error) {
            handleFailureCallback(error);
        }

        @Override
        public void onDismissAdScreen(IMAdInterstitial interstitial) {
            handleInterstitialState(false);
        }

        @Override
        public void onShowAdScreen(IMAdInterstitial interstitial) {
            handleInterstitialState(true);
        }

        /**
         * For interstitials, leaving the app is what gets reported as a click.
         */
        @Override
        public void onLeaveApplication(IMAdInterstitial interstitial) {
            triggerClickEvent();
        }
    }

    static class BannerInmobiListener extends AbstractInmobiListener
                                      implements IMAdListener {

        BannerInmobiListener(InmobiAdaptor adaptor) {
            super(adaptor, false);
        }

        @Override
        public void onAdRequestCompleted(IMAdView adView) {
            handleSuccessCallback();
        }

        @Override
        public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode error) {
            handleFailureCallback(error);
        }

        @Override
        public void onDismissAdScreen(IMAdView adView) {
            handleInterstitialState(false);
        }

        @Override
        public void onShowAdScreen(IMAdView adView) {
            handleInterstitialState(true);
        }

        @Override
        public void onLeaveApplication(IMAdView adView) {
        }
    }

}
