/*
 * Connects the Braneria SDK to the library's adaptor framework, turning configured ad sizes into
 * SDK ad objects and SDK callbacks into adaptor-listener events. doGetNewAd builds one of three
 * banner views, starts its refresh and returns it centred in a RelativeLayout. For any other size
 * it fetches a fullscreen ad and returns null, and GSListener shows that ad once it arrives.
 * precacheInterstitialAd instead parks a fullscreen ad in mPrecachedInterstitial until
 * showPrecachedInterstitialAd displays it. GSListener holds the adaptor weakly and forwards SDK
 * events only while the adaptor is still reachable and not stopped.
 */
package com.rentavik.lib.component.networkcomponent.braneria;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.braneria.sdk.GSAd;
import com.braneria.sdk.GSAdErrorCode;
import com.braneria.sdk.GSAdListener;
import com.braneria.sdk.GSFullscreenAd;
import com.braneria.sdk.GSLeaderboardAdView;
import com.braneria.sdk.GSMediumRectangleAdView;
import com.braneria.sdk.GSMobileBannerAdView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

final class BraneriaAdaptor extends AbstractAdaptor {
    
    static final String NETWORK_NAME = "braneria";
    /**
     * Shared info object passed to both shownFullscreen and dismissedFullscreen for every
     * fullscreen event from this adaptor.
     */
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
            new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);
    /**
     * One listener instance is registered on every ad this adaptor creates; because it holds the
     * adaptor through a WeakReference, it does not by itself keep the adaptor reachable.
     */
    private final GSListener mListener = new GSListener(this);
    /**
     * Non-null while a precached fullscreen ad waits to be shown; onFetchedAd also reads it as a
     * switch and displays a fetched fullscreen ad at once only while it is null.
     */
    private GSFullscreenAd mPrecachedInterstitial;
    
    private final BraneriaConfigurator mConfigurator;
    
    BraneriaAdaptor(final Context context, final String adapterId) {
        super(context, adapterId);
        mTag = adapterId + " BraneriaAdaptor";
        mConfigurator = new BraneriaConfigurator();
    }

    /**
     * Gives the ad view the resolver's layout params and centres it in a new RelativeLayout, so
     * callers receive the container rather than the SDK view.
     */
    private View wrap(final View view) {
        view.setLayoutParams(getLayoutParamsResolver().resolveParameters());
        final RelativeLayout rLayout = new RelativeLayout(getContext());
        rLayout.setGravity(Gravity.CENTER);
        rLayout.addView(view);
        return rLayout;
    }
    
    @Override
    protected View doGetNewAd() {
    	// Cleared first so that a fullscreen ad fetched below is auto-displayed by onFetchedAd;
    	// any interstitial still waiting from precacheInterstitialAd is dropped.
    	mPrecachedInterstitial = null;
    	GSAd ad = null;
        String appID = mConfigurator.getAppId();
        LOG.logInfo(mTag, "appID for Braneria: {0}", appID);

        final String adSize = mConfigurator.getAdSize();
        // Sizes are compared ignoring case, e.g. "300X250" picks the medium rectangle; anything
        // but the three banner sizes, including "interstitial", falls through to the fullscreen
        // branch.
        if (BraneriaParameters.AD_SIZE_320_50.equalsIgnoreCase(adSize)) {
        	GSMobileBannerAdView mobileAd = new GSMobileBannerAdView(getContext(), appID);
        	mobileAd.addListener(mListener);
        	mobileAd.refresh();
        	ad = mobileAd;
		} else if (BraneriaParameters.AD_SIZE_300_250.equalsIgnoreCase(adSize)) {
			GSMediumRectangleAdView mediumAd = new GSMediumRectangleAdView(getContext(), appID);
        	mediumAd.addListener(mListener);
        	mediumAd.refresh();
        	ad = mediumAd;
		} else if (BraneriaParameters.AD_SIZE_728_90.equalsIgnoreCase(adSize)) {
			GSLeaderboardAdView lederboardAd = new GSLeaderboardAdView(getContext(), appID);
        	lederboardAd.addListener(mListener);
        	lederboardAd.refresh();
        	ad = lederboardAd;
		} else {
			// The fullscreen ad is never assigned to ad, so this call returns null; the ad is
			// shown later from onFetchedAd, or onFailedToFetchAd reports the failure.
			final GSFullscreenAd fullscreenAd = new GSFullscreenAd(getContext(), appID);
			fullscreenAd.addListener(mListener);
			fullscreenAd.fetch();
		}
        
        // The cast relies on each of the three banner classes assigned above being an Android
        // View.
        return  ad != null ? wrap((View) ad) : null;
    }

    @Override
    public View precacheAd() {
    	// There is no need to precache banner view before showing it
    	return getNewAd();
    }

    @Override
    public void precacheInterstitialAd() {
    	final String appID = mConfigurator.getAppId();
		LOG.logInfo(mTag, "pubID for Braneria: {0}", appID);
		// Replaces any earlier precached ad; while this field is non-null, onFetchedAd only
		// reports the load and leaves display to showPrecachedInterstitialAd.
		mPrecachedInterstitial = new GSFullscreenAd(getContext(), appID);
		mPrecachedInterstitial.addListener(mListener);
		mPrecachedInterstitial.fetch();
    }

    @Override
    public void showPrecachedInterstitialAd() {
    	// Does nothing when nothing was precached or a fetch failure already cleared the field.
    	// Otherwise it reports didLoad and shownFullscreen before display(), then clears the field
    	// so a repeat call is a no-op.
    	if (mPrecachedInterstitial != null) {
    		final IRentavikAdaptorListener bal = getAdaptorListener();
    		bal.didLoad(NETWORK_NAME, true);
    		bal.shownFullscreen(FULLSCREEN_INFO);
    		mPrecachedInterstitial.display();
    		mPrecachedInterstitial = null;
    	}
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public boolean supports(final String feature) {
        // every requested feature is reported as supported
        return true;
    }

    @Override
    protected void checkParameters(final Map<String, ?> parameters)
            throws IllegalArgumentException {
        // Location is pushed to the SDK only after the configurator has taken in the parameters;
        // updateLocation does nothing while no useGeoLocation value is held.
        mConfigurator.initConfigurator(parameters);
        mConfigurator.updateLocation(getContext());
    }

	@Override
	public IRentavikAdaptor.RentavikAdType getAdType() {
		// The ad type follows the configurator's interstitial flag, not the size that doGetNewAd
		// acts on.
		return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
				: IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Drops any pending precached ad after the base teardown so showPrecachedInterstitialAd
		// has nothing left to display.
		mPrecachedInterstitial = null;
	}
	
    /**
     * Each callback fetches the adaptor from the weak reference and ignores the event if the
     * adaptor was collected or stopped.
     */
    static class GSListener implements GSAdListener {
    	private final Reference<BraneriaAdaptor> mAdaptor;
    	GSListener(final BraneriaAdaptor adaptor) {
    		mAdaptor = new WeakReference<BraneriaAdaptor>(adaptor);
    	}
    	
		@Override
		public void onAdClickthrough(GSAd view) {
			final BraneriaAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
            	// Banner and fullscreen ads are told apart by the runtime type of the SDK ad.
            	final boolean isInterstitial = view instanceof GSFullscreenAd;
                adaptor.getAdaptorListener().adWasClicked(NETWORK_NAME, isInterstitial);
            }
		}

		@Override
		public void onAdDismissal(GSAd view) {
			// Only fullscreen dismissals are reported; dismissals of banner ads are ignored.
			if (view instanceof GSFullscreenAd) {
				final BraneriaAdaptor adaptor = mAdaptor.get();
				if (adaptor != null && !adaptor.isStopped()) {
					adaptor.getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
				}
			}
		}

		@Override
		public void onFailedToFetchAd(GSAd view, GSAdErrorCode errorCode) {
			final BraneriaAdaptor adaptor = mAdaptor.get();
			// The precached field is cleared even when the adaptor is stopped, so a failed
			// precache never leaves an unloaded ad for showPrecachedInterstitialAd.
			if (adaptor != null && view == adaptor.mPrecachedInterstitial) {
				adaptor.mPrecachedInterstitial = null;
			}
			if (adaptor != null && !adaptor.isStopped()) {
				final boolean isInterstitial = view instanceof GSFullscreenAd;
				BraneriaAdaptor.LOG.logInfo(adaptor.mTag, "Failed to receive Braneria ad...");
                // The SDK error code's enum name is passed on as the failure reason.
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, isInterstitial, errorCode.name());
			}
		}

		@Override
		public void onFetchedAd(GSAd view) {
			final BraneriaAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
            	final boolean isInterstitial = view instanceof GSFullscreenAd;
                adaptor.getAdaptorListener().didLoad(NETWORK_NAME, isInterstitial);
                // After precacheInterstitialAd the field is non-null, so only didLoad is reported;
                // on the doGetNewAd path it is null, so the fullscreen ad is displayed here.
                if (adaptor.mPrecachedInterstitial == null && isInterstitial) {
                	((GSFullscreenAd) view).display();
                	adaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
                }
            }
		}

		@Override
		public void onAdExpansion(GSAd view) {
			final BraneriaAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().onExpand(BraneriaAdaptor.NETWORK_NAME, true);
            }
			
		}

		@Override
		public void onAdCollapse(GSAd view) {
			final BraneriaAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().onCollapse(NETWORK_NAME);
            }
		}
    	
    }
}
