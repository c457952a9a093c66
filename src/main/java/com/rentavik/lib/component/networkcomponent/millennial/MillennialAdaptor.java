package com.rentavik.lib.component.networkcomponent.millennial;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Adaptor for Millennial Media.
 * 
 */
/* package */final class MillennialAdaptor extends AbstractAdaptor {

	/**
	 * Adaptor's name.
	 */
	/* package */final static String NETWORK_NAME = "millennial";

	/**
	 * does view cached.
	 */
	/* package */ boolean mIsPrecacheRequest;
	/**
	 * Reference for interstitial view. 
	 */
	/* package */ MMInterstitial mInterstitialCachedView;
	/**
	 * Listener for Millennial stuff.
	 */
	private MillennialListener mListener;
	/**
	 * Created on each request that allows location. It is stopped on pause, restarted on resume,
	 * and dropped on destroy or when location is no longer allowed.
	 */
	private LocationValet mLocationValet;
	/**
	 * Configuration of Millennial views and requests.
	 */
	private final MillennialConfigurator mConfigurator;
	private MMAdView mView;
	/**
	 * A single instance is passed to both shownFullscreen and dismissedFullscreen.
	 */
	final static IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO = new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);

	/**
	 * Delivers callbacks related to the request ad process.
	 */
	/* package */final static class MillennialListener implements RequestListener {

		/**
		 * @see #MillennialListener(MillennialAdaptor, String)
		 */
		private final Reference<MillennialAdaptor> mAdaptor;

		/**
		 * Listener tag for logging.
		 */
		private final String mTag;

		/**
		 * C-tor.
		 * @param adaptor to set to {@link #mAdaptor}
		 */
		/* package */MillennialListener(final MillennialAdaptor adaptor, final String tag) {
			// A weak reference, so a pending SDK callback does not keep the adaptor alive.
			// Callbacks that arrive after it is collected are dropped.
			mAdaptor = new WeakReference<MillennialAdaptor>(adaptor);
			mTag = tag;
		}

		@Override
		public void requestCompleted(final MMAd view) {
			final MillennialAdaptor adaptor = mAdaptor.get();
			// Callbacks that arrive after the adaptor has stopped are ignored.
			if (adaptor != null && !adaptor.isStopped()) {
				LOG.logInfo(mTag, "Completed request to Millennial...");
				final IRentavikAdaptorListener adaptorListener = adaptor.getAdaptorListener();
				final MMInterstitial interstitial = view instanceof MMInterstitial ? (MMInterstitial) view : null;
				// didLoad is reported before an interstitial is cached or displayed.
				adaptorListener.didLoad(NETWORK_NAME, interstitial != null);
				if (interstitial != null) {
					// A precached interstitial waits for showPrecachedInterstitialAd; otherwise it
					// is shown as soon as it loads.
					if (adaptor.mIsPrecacheRequest) {
						adaptor.mInterstitialCachedView = interstitial;
					} else {
						//it is signal about display interstitial... 
						adaptorListener.shownFullscreen(FULLSCREEN_INFO);
						interstitial.display();
					}
				}
			}
		}

		@Override
		public void requestFailed(final MMAd view, final MMException e) {
			final MillennialAdaptor adaptor = mAdaptor.get();
			if (adaptor != null && !adaptor.isStopped()) {
				LOG.logInfo(mTag, "Failed to receive Millennial...");
				final IRentavikAdaptorListener adaptorListener = adaptor.getAdaptorListener();
				// A null exception message is reported as an empty string.
				adaptorListener.failedToLoad(NETWORK_NAME, view instanceof MMInterstitial, e.getMessage() == null ? "" : e.getMessage());
			}
		}

		@Override
		public void MMAdRequestIsCaching(MMAd ad) {
			// Nothing to do here
		}

		@Override
		public void MMAdOverlayLaunched(MMAd ad) {
			// Nothing to do here
		}

		@Override
		public void MMAdOverlayClosed(MMAd ad) {
			final MillennialAdaptor adaptor = mAdaptor.get();
			if (adaptor != null && !adaptor.isStopped()) {
				final IRentavikAdaptorListener adaptorListener = adaptor.getAdaptorListener();
				adaptorListener.dismissedFullscreen(FULLSCREEN_INFO);
			}
		}

		@Override
		public void onSingleTap(MMAd ad) {
			// Nothing to do here
		}
	}

	/**
	 * Default c-tor.
	 * @param context to set
	 * @param viewId to set
	 */
	/* package */ MillennialAdaptor(final Context context, final String viewId) {
		super(context, viewId);
		// The tag must be set before the configurator is built, because the configurator is given
		// it.
		mTag = viewId + " MillennialAdaptor";
		mConfigurator = new MillennialConfigurator(mTag);
	}

	@Override
	protected void checkParameters(final Map<String, ?> paramsFromServer)
			throws IllegalArgumentException {
		mConfigurator.initConfigurator(paramsFromServer);
		// A new listener is made for every parameter set, and it must exist before createBanner or
		// createInterstitial uses it.
		mListener = new MillennialListener(this, mTag);
	}

	/**
	 * Configure and create instance of {@link MMAdView}
	 * @return
	 */
	private MMAdView createBanner() {
		final MMAdView banner = new MMAdView(getContext());
		banner.setApid(mConfigurator.getAppId());
		banner.setIgnoresDensityScaling(mConfigurator.isIgnoreDensity());
		banner.setId(MMSDK.getDefaultAdId());
		//Set reference for banner ad view 
		banner.setListener(mListener);
		//configure banner size
		if (0 != mConfigurator.getWidth() && 0 != mConfigurator.getHeight()) {
			banner.setWidth(mConfigurator.getWidth());
			banner.setHeight(mConfigurator.getHeight());
		}
		return banner;
	}

	private MMInterstitial createInterstitial() {
		final MMInterstitial interstitial = new MMInterstitial(getContext());
		interstitial.setApid(mConfigurator.getAppId());
		interstitial.setIgnoresDensityScaling(mConfigurator.isIgnoreDensity());
		//Set reference for interstitial ad view 
		interstitial.setListener(mListener);
		return interstitial;
	}

	@Override
	public IRentavikAdaptor.RentavikAdType getAdType() {
		return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
				: IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
	}

	@Override
	public String getNetworkName() {
		return NETWORK_NAME;
	}

	@Override
	protected View doGetNewAd() {
		// This method returns null for interstitials, which are displayed by the listener.
		// Clearing the precache flag makes a loaded interstitial display at once.
		View view = null;
		//implement here logic to create instance of interstitial or 
		//instance of banner
		mIsPrecacheRequest = false;
		//Initialize and run locationValet to sync track device location
		if (mConfigurator.isLocationAllowed()) {
			if (null != mLocationValet) {
				mLocationValet.stopAquire();
			}
			mLocationValet = new LocationValet(getContext(), mConfigurator);
			mLocationValet.startAquire(true);
		} else if(null != mLocationValet) {
			//but does we have location tracking from previous request?
			mLocationValet.stopAquire();
			// Location tracking started by an earlier request is stopped once it is no longer
			// allowed.
			mLocationValet = null;
		}
		if (mConfigurator.isInterstitial()) {
			final MMInterstitial interstitial = createInterstitial();
			requestInterstitial(interstitial);
		} else {
			mView = createBanner();
			final MMRequest request = new MMRequest();
			//configure request params
			configureRequest(request);
			mView.setMMRequest(request);
			mView.getAd();
			// The banner is returned inside a ClickAwareWrapper, not on its own.
			view = wrap(mView);
		}
		return view;
	}

	@Override
	public void pause() {
		super.pause();
		if (null != mLocationValet) {
			mLocationValet.stopAquire();
		}
	}

	@Override
	public void resume() {
		super.resume();
		if (null != mLocationValet) {
			mLocationValet.startAquire(false);
		}
	}

	/**
	 * Helper method that encapsulate logic which is responsive to configure Millennial request.

	 * @param request to configure
	 */
	private void configureRequest(final MMRequest request) {
		mConfigurator.configure(request);
		// With a goal id, a conversion is tracked on every request.
		final String goalId = mConfigurator.getGoalId();
		if (null != goalId) {
			//let's track goal
			MMSDK.trackConversion(getContext(), goalId, request);
		}
	}

	/**
	 * An operation that prepare instance of view for which framework 
	 * will take control.
	 * @param view an original banner view which we prepared.
	 * @return
	 */
	private View wrap(final View view) {
		final ViewGroup.LayoutParams flp;
		if (0 != mConfigurator.getWidth() && 0 != mConfigurator.getHeight()) {
			// Configured sizes are in dp and are converted to pixels, truncated. For example, 320
			// dp at density 1.5 gives 480 px.
			final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					mConfigurator.getWidth(), getContext().getResources().getDisplayMetrics());
			final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					mConfigurator.getHeight(), getContext().getResources().getDisplayMetrics());
			flp = new ViewGroup.LayoutParams(width, height);
		} else {
			// Without an explicit size, the width comes from the resolver and the height wraps the
			// content.
			flp = getLayoutParamsResolver().resolveParameters();
			flp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		view.setLayoutParams(flp);

		final ViewGroup frame = new ClickAwareWrapper(
				getContext(), getAdaptorListener(), getViewId(), NETWORK_NAME);
		frame.addView(view);
		return frame;
	}

	@Override
	public View precacheAd() {
		// Precaching a banner goes through the same path as a normal request.
		return getNewAd();
	}

	@Override
	public void precacheInterstitialAd() {
		// Must be set before fetch so the listener caches the interstitial instead of displaying
		// it.
		mIsPrecacheRequest = true;
		// Replaces any interstitial cached earlier.
		mInterstitialCachedView = createInterstitial();
		requestInterstitial(mInterstitialCachedView);
	}

	/**
	 * Helper method that encapsulate logic which is responsive to request interstitial view.
	 * @param view the view to request as interstitial.
	 */
	private void requestInterstitial(final MMInterstitial view) {
		final MMRequest request = new MMRequest();
		//configure request params
		configureRequest(request);
		view.setMMRequest(request);
		view.fetch();
	}

	@Override
	public void showPrecachedInterstitialAd() {
		// Cleared after display, so a second call does nothing until the next precache.
		if (mInterstitialCachedView != null) {
			getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
			mInterstitialCachedView.display();
			//nullify cached view
			mInterstitialCachedView = null;
		}
	}

	@Override
	public boolean supports(final String customEvent) {
		// Every custom event is reported as supported.
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();
		// References are dropped so that late callbacks cannot reach old views.
		mView = null;
		mInterstitialCachedView = null;
		if (null != mLocationValet) {
			mLocationValet.stopAquire();
		}
		mLocationValet = null;
	}
}
