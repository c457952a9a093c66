/*
 * Adapts the Google Play Services AdMob API, a banner AdView and an InterstitialAd, to the
 * AbstractAdaptor contract. checkParameters stores the server parameters in a
 * NewApiAdmobConfigurator, which later supplies the ad unit id, size and request settings.
 * doGetNewAd then returns a loading banner view, or starts an interstitial load with no view. One
 * AdmobListener, which holds the adaptor weakly, turns SDK callbacks into adaptor-listener events.
 * It decides between full-screen and banner events from whether mInterstitialAd or
 * mCachedInterstitialAd is non-null together with the configurator's interstitial flag. An
 * interstitial is shown as soon as it loads, unless it was prefetched; then it is parked in
 * mCachedInterstitialAd until showPrecachedInterstitialAd.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class NewApiAdmobAdaptor extends AbstractAdaptor {

    /**
     * Tag used for logging.
     */
    private static final String TAG = NewApiAdmobAdaptor.class.getSimpleName();

    /**
     * Name of current network.
     */
    static final String NETWORK_NAME = "admob";

    /**
     * Events info for the fullscreen.
     */
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO = new IRentavikAdaptorListener.FullscreenInfo(
            NETWORK_NAME, true);

    /**
     * Must be filled by checkParameters before any request, because the ad unit id and size are
     * read from it.
     */
    private final NewApiAdmobConfigurator mConfigurator;

    /**
     * Admob banner ad view.
     */
    private AdView mAdView;

    /**
     * The interstitial currently loading or showing. While it is non-null, callbacks report
     * full-screen events.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * A prefetched interstitial that has loaded and is waiting for showPrecachedInterstitialAd.
     */
    private InterstitialAd mCachedInterstitialAd;

    /**
     * A single listener shared by the banner and both interstitial fields.
     */
    private final AdmobListener mListener;


    /**
     * Class constructor.
     *
     * @param context
     *            {@link Context} external application context.
     * @param viewId
     *            current view id.
     */
    NewApiAdmobAdaptor(final Context context, final String viewId) {
        super(context, viewId);
        // The view id prefix tells apart the logs of several adaptor instances.
        mTag = viewId + " " + TAG;
        mConfigurator = new NewApiAdmobConfigurator();
        // The listener holds this adaptor only through a WeakReference, so SDK objects that keep
        // the listener do not keep the adaptor reachable.
        mListener = new AdmobListener(this);
    }

    @Override
    protected View doGetNewAd() {
        // Cleared so an interstitial loaded on this path is shown at once instead of being cached.
        mConfigurator.setPrefetchInterstitial(false);
        View view = null;
        if (!mConfigurator.isInterstitial()) {
            view = executeRequest();
        } else {
            handleInterstitial();
        }
        // The result is null for an interstitial, since there is no view for the caller to place.
        // A banner's view is returned while it is still loading.
        return view;
    }

    @Override
    public View precacheAd() {
        // Always issues a banner request, whatever the interstitial flag says, and leaves the
        // prefetch flag unchanged.
        return executeRequest();
    }

    @Override
    public void precacheInterstitialAd() {
        // The flag must be set before loading so that handleInterstitialSuccess caches the ad
        // instead of showing it.
        mConfigurator.setPrefetchInterstitial(true);
        handleInterstitial();
    }

    private View executeRequest() {
        mAdView = createImpl();
        LOG.logInfo(mTag, "AdUnitId for new admob: {0}",
                                                    mConfigurator.getAdPubId());
        // The listener is attached before loadAd, so the load result cannot arrive unobserved.
        mAdView.setAdListener(mListener);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        configureAdRequest(adRequestBuilder);
        mAdView.loadAd(adRequestBuilder.build());
        return mAdView;
    }

    private AdView createImpl() {
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(mConfigurator.getAdPubId());
        adView.setAdSize(mConfigurator.getAdSize());
        adView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    private void handleInterstitial() {
        // A new InterstitialAd replaces the field on every call. Its outcome arrives through
        // mListener.onAdLoaded or onAdFailedToLoad.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(mConfigurator.getAdPubId());
        mInterstitialAd.setAdListener(mListener);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        configureAdRequest(adRequestBuilder);
        mInterstitialAd.loadAd(adRequestBuilder.build());
    }

    private void configureAdRequest(AdRequest.Builder adRequest) {
        mConfigurator.configure(adRequest);
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    protected void checkParameters(
            Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        mConfigurator.initConfigurator(paramsFromServer);
    }

    private void handleInterstitialSuccess() {
        // Reached from onAdLoaded only after didLoad has fired. When prefetching, the ad moves to
        // the cache, and mInterstitialAd is cleared, so later callbacks see it as full-screen only
        // through mCachedInterstitialAd.
        if (!mConfigurator.isPrefetchInterstitial()) {
            mInterstitialAd.show();
        } else {
            mCachedInterstitialAd = mInterstitialAd;
            mInterstitialAd = null;
        }
    }

    @Override
    public void showPrecachedInterstitialAd() {
        // isLoaded guards against an ad that is no longer cached or not loaded. Both outcomes are
        // reported as full-screen events.
        if (mCachedInterstitialAd != null && mCachedInterstitialAd.isLoaded()) {
            mCachedInterstitialAd.show();
            getAdaptorListener().didLoad(NETWORK_NAME,
                                        true);
        } else {
            getAdaptorListener().failedToLoad(NETWORK_NAME,
                                              true,
                                              "Ad don't load.");
        }
    }

    @Override
    public boolean supports(String action) {
        // Returns true for every action.
        return true;
    }

    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                                              : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public void resume() {
        // Resume runs the base class first and then the view; pause below runs in the reverse
        // order.
        super.resume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.pause();
    }

    @Override
    public void destroy() {
        // Only the banner is destroyed here; the interstitial fields are left as they are.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        super.destroy();
    }



    /**
     * Static, so it carries no implicit reference to the adaptor. Each callback ignores the event
     * when the adaptor has been collected or stopped, but always calls the superclass method.
     */
    static class AdmobListener extends AdListener {

        private final Reference<NewApiAdmobAdaptor> mAdaptor;

        AdmobListener(final NewApiAdmobAdaptor adaptor) {
            mAdaptor = new WeakReference<NewApiAdmobAdaptor>(adaptor);
        }

        @Override
        public void onAdClosed() {
            NewApiAdmobAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "New AdMob ad closed...");
                // True only for an interstitial-configured adaptor holding either a loading or a
                // cached interstitial. A banner closing its full-screen page gives false and sends
                // no dismissal.
                boolean isFullscreen
                        = (adaptor.mInterstitialAd != null
                            || adaptor.mCachedInterstitialAd != null)
                          && adaptor.mConfigurator.isInterstitial();
                if (isFullscreen) {
                    adaptor.getAdaptorListener().dismissedFullscreen(
                                                               FULLSCREEN_INFO);
                    adaptor.mAdView = null;
                }
                // The interstitial references are cleared on close, so a cached interstitial cannot
                // be shown a second time. A banner closing its full-screen page keeps its reference.
                adaptor.mInterstitialAd = null;
                adaptor.mCachedInterstitialAd = null;
            }
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            NewApiAdmobAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "Failed to recieve New AdMob ad...");
                // Only mInterstitialAd is checked, since a cached interstitial has already loaded.
                // Example: a failed banner load has mInterstitialAd null, so it is reported as
                // non-full-screen.
                boolean isFullscreen = adaptor.mInterstitialAd != null
                                && adaptor.mConfigurator.isInterstitial();
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME,
                                    isFullscreen,
                                    "New Admob ad failed load. Error code: "
                                                        + errorCode);
                // Both the interstitial and the banner references are cleared, whichever request
                // failed.
                adaptor.mInterstitialAd = null;
                adaptor.mAdView = null;
            }
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            NewApiAdmobAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag,
                                "New AdMob ad left from application...");
                boolean isFullscreen
                        = (adaptor.mInterstitialAd != null
                                    || adaptor.mCachedInterstitialAd != null)
                          && adaptor.mConfigurator.isInterstitial();
                // Leaving the application is reported to the adaptor listener as a click.
                adaptor.getAdaptorListener()
                        .adWasClicked(NETWORK_NAME,
                                                    isFullscreen);
            }
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            NewApiAdmobAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "New AdMob ad opened...");
                boolean isFullscreen
                        = (adaptor.mInterstitialAd != null
                                        || adaptor.mCachedInterstitialAd != null)
                          && adaptor.mConfigurator.isInterstitial();
                // Only interstitials report shownFullscreen; a banner opening its page is only
                // logged.
                if (isFullscreen) {
                    adaptor.getAdaptorListener().shownFullscreen(
                            FULLSCREEN_INFO);
                }
            }
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            NewApiAdmobAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logInfo(adaptor.mTag, "New AdMob ad recieved...");
                boolean isFullscreen
                        = adaptor.mInterstitialAd != null
                          && adaptor.mConfigurator.isInterstitial();
                // didLoad fires before the interstitial is shown or cached. A prefetched
                // interstitial therefore reports didLoad here and again when
                // showPrecachedInterstitialAd shows it.
                adaptor.getAdaptorListener()
                        .didLoad(NETWORK_NAME,
                                                    isFullscreen);
                if (isFullscreen) {
                    adaptor.handleInterstitialSuccess();
                }
            }
            super.onAdLoaded();
        }

    }
}
