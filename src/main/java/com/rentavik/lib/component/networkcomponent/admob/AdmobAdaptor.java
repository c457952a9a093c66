/*
 * Adapts the AdMob SDK's banner and interstitial ads to the AbstractAdaptor contract. Server
 * parameters reach AdmobConfigurator through checkParameters. Each request then builds a fresh SDK
 * object from the configured publisher ID and size, fills an AdRequest through the configurator,
 * and starts loading. One AdmobListener receives all SDK callbacks; it decides whether an event
 * concerns an interstitial by comparing the callback's Ad by identity with the adaptor's current
 * fields. Interstitials are either shown as soon as they load or parked in mCachedInterstitialAd
 * for showPrecachedInterstitialAd, chosen by the configurator's prefetch flag.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

final class AdmobAdaptor extends AbstractAdaptor {

	private static final String TAG = AdmobAdaptor.class.getSimpleName();

	static final String NETWORK_NAME = "admob";
	/**
	 * Shared by all instances and sent with the shownFullscreen and dismissedFullscreen events for
	 * interstitials.
	 */
	static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
	    new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);

	private final AdmobListener mListener;
	private final AdmobConfigurator mConfigurator;

	/**
	 * Banner view from the latest executeRequest; cleared by destroy or by a failed load.
	 */
	private RentavikAdViewWrapper mAdView;
	/**
	 * Interstitial currently loading; moved into mCachedInterstitialAd on a prefetch success,
	 * otherwise shown directly.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Loaded prefetched interstitial waiting for showPrecachedInterstitialAd; any dismissal clears
	 * it.
	 */
	private InterstitialAd mCachedInterstitialAd;

	AdmobAdaptor(Context context, String viewID_) {
		super(context, viewID_);
		this.mTag = viewID_ + " " + TAG;
		mConfigurator = new AdmobConfigurator();
		// The listener keeps the adaptor through a weak reference, so the listener alone does not
		// keep the adaptor reachable.
		mListener = new AdmobListener(this);
	}

	@Override
	public void precacheInterstitialAd() {
		// The flag must be set before handleInterstitial starts loading, because
		// handleInterstitialSuccess reads it when the load completes to choose caching over
		// showing.
		mConfigurator.setPrefetchInterstitial(true);
		handleInterstitial();
	}

	@Override
	protected View doGetNewAd() {
		// Resets the prefetch flag left by precacheInterstitialAd, so an interstitial loaded here
		// is shown at once rather than cached.
		mConfigurator.setPrefetchInterstitial(false);
		View view = null;
		if (!mConfigurator.isInterstitial()) {
			view = executeRequest();
		} else {
			handleInterstitial();
		}
		// Returns null for interstitial requests and the new banner view otherwise.
		return view;
	}

	@Override
	public View precacheAd() {
		// Loads a banner whatever isInterstitial says, and leaves the prefetch flag untouched.
		return executeRequest();
	}

	private View executeRequest() {
		// Each request creates a new view and overwrites mAdView, so stop and destroy act on the
		// latest view only.
		mAdView = createImpl();
		LOG.logInfo(mTag, "pubID for admob: {0}", mConfigurator.getAdPubId());
		mAdView.setAdListener(mListener);
		AdRequest data = new AdRequest();
		configureAdRequest(data);
		mAdView.loadAd(data);
		return mAdView;
	}

	private void configureAdRequest(AdRequest data) {
		// Apply configuration to network object.
		mConfigurator.configure(data);
	}

	private RentavikAdViewWrapper createImpl() {
		// The cast requires getContext to be an Activity; any other Context type throws
		// ClassCastException here.
		RentavikAdViewWrapper adView = new RentavikAdViewWrapper((Activity) getContext(), mConfigurator.getAdSize(),
				mConfigurator.getAdPubId());

		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setGravity(Gravity.CENTER);
		adView.setLayoutParams(lp);
		return adView;
	}

	/**
	 * Tries to disable the ad view's own refresh through reflection.
	 */
	private static void stopAutoRefresh(Object ad) {
		try {
			// getDeclaredField does not search superclasses. Banners, whose runtime class is the
			// RentavikAdViewWrapper subclass, must therefore look on AdView itself, while other
			// ads use their own runtime class.
			Field f = (ad instanceof AdView ? AdView.class : ad.getClass()).getDeclaredField("a");
			f.setAccessible(true);
			// Looks up a no-argument method on the field's declared type and invokes it on the
			// field's value.
			Method m = f.getType().getDeclaredMethod("a");
			m.invoke(f.get(ad));
		} catch (Exception e) {
			LOG.logWarning(TAG, "Could not disable autorefresh. Autorefresh will be controlled from Admob server.");
		}
	}

	@Override
	public String getNetworkName() {
		return NETWORK_NAME;
	}

	@Override
	protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
		mConfigurator.initConfigurator(paramsFromServer);
	}

	@Override
	public boolean supports(String action) {
		return true;
	}

	@Override
	public IRentavikAdaptor.RentavikAdType getAdType() {
		return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
				: IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
	}

	private void handleInterstitial() {
		// Each call replaces mInterstitialAd with a new object, and the listener matches callbacks
		// against it by identity. Callbacks from an older object then no longer count as
		// interstitial.
		mInterstitialAd = new InterstitialAd((Activity) getContext(), mConfigurator.getAdPubId());
		mInterstitialAd.setAdListener(mListener);
		AdRequest data = new AdRequest();
		configureAdRequest(data);
		mInterstitialAd.loadAd(data);
	}

	@Override
	public void showPrecachedInterstitialAd() {
		// Either didLoad follows show or failedToLoad is sent, so the caller always gets one of
		// the two callbacks.
		if (mCachedInterstitialAd != null && mCachedInterstitialAd.isReady()) {
			mCachedInterstitialAd.show();
			getAdaptorListener().didLoad(NETWORK_NAME, true);
		} else {
			getAdaptorListener().failedToLoad(NETWORK_NAME, true, "Ad don't load.");
		}
	}

	private void handleInterstitialSuccess() {
		// The flag is read when the load completes, so it reflects whichever of
		// precacheInterstitialAd or doGetNewAd ran last before the ad arrived.
		if (!mConfigurator.isPrefetchInterstitial()) {
			mInterstitialAd.show();
			mInterstitialAd.stopLoading();
		} else {
			// Moving the object into the cache and clearing mInterstitialAd lets a later
			// handleInterstitial start a new load without losing the loaded ad.
			mCachedInterstitialAd = mInterstitialAd;
			mInterstitialAd = null;
		}
	}

	@Override
	public void stop() {
		super.stop();
		if (mInterstitialAd != null) {
			mInterstitialAd.stopLoading();
		}

		if (mAdView != null) {
			mAdView.stopLoading();
		}

	}

	@Override
	public void destroy() {
		// Only the banner is destroyed and cleared here; interstitial references stay as they are.
		super.destroy();
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	/**
	 * Each callback first takes the adaptor from the weak reference and returns when it is gone or
	 * stopped, so such events are dropped.
	 */
	static class AdmobListener implements AdListener {
		private final Reference<AdmobAdaptor> mAdaptor;

		AdmobListener(AdmobAdaptor adaptor) {
			mAdaptor = new WeakReference<AdmobAdaptor>(adaptor);
		}

		@Override
		public void onDismissScreen(Ad ad) {
			final AdmobAdaptor admobAdaptor = mAdaptor.get();
			if (admobAdaptor == null || admobAdaptor.isStopped()) {
				return;
			}
			// An event counts as interstitial only when the Ad is one of the adaptor's current
			// interstitial objects and the configurator is in interstitial mode. A banner Ad, or
			// null, fails the identity test.
			final boolean isInterstitial = ad != null &&
					(ad == admobAdaptor.mInterstitialAd || ad == admobAdaptor.mCachedInterstitialAd) &&
					admobAdaptor.mConfigurator.isInterstitial();
			if (isInterstitial) {
				admobAdaptor.getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
			}
			// Any dismissal clears the interstitial references, so a cached interstitial can no
			// longer be shown afterwards. The banner reference is kept when the banner itself was
			// dismissed.
			admobAdaptor.mInterstitialAd = null;
			admobAdaptor.mCachedInterstitialAd = null;
			if (ad != admobAdaptor.mAdView) {
				admobAdaptor.mAdView = null;
			}

		}

		@Override
		public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode error) {
			final AdmobAdaptor admobAdaptor = mAdaptor.get();
			if (admobAdaptor == null || admobAdaptor.isStopped()) {
				return;
			}
			LOG.logInfo(admobAdaptor.mTag, "Failed to recieve AdMob ad...");
			// Suppression runs after a failure as well as in onReceiveAd.
			if (admobAdaptor.mConfigurator.isSuppressAdmobAutorefresh()) {
				stopAutoRefresh(ad);
			}
			// Only the in-progress mInterstitialAd is compared, and the configurator's mode is not
			// consulted, unlike in the other callbacks.
			final boolean isInterstitial = ad != null && ad == admobAdaptor.mInterstitialAd;
			admobAdaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, isInterstitial,
					error != null ? error.toString() : "Loading timeout.");

			// Both current requests are dropped after any failure, so a later stop or destroy no
			// longer touches them; the cached interstitial survives.
			admobAdaptor.mInterstitialAd = null;
			admobAdaptor.mAdView = null;
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			final AdmobAdaptor admobAdaptor = mAdaptor.get();
			if (admobAdaptor == null || admobAdaptor.isStopped()) {
				return;
			}
			LOG.logInfo(admobAdaptor.mTag, "Leave from application AdMob ad...");
			final boolean isInterstitial = ad != null &&
					(ad == admobAdaptor.mInterstitialAd || ad == admobAdaptor.mCachedInterstitialAd) &&
					admobAdaptor.mConfigurator.isInterstitial();
			// A leave-application event is reported as a click.
			admobAdaptor.getAdaptorListener().adWasClicked(NETWORK_NAME, isInterstitial);
		}

		@Override
		public void onPresentScreen(Ad ad) {
			final AdmobAdaptor admobAdaptor = mAdaptor.get();
			if (admobAdaptor == null || admobAdaptor.isStopped()) {
				return;
			}
			LOG.logInfo(admobAdaptor.mTag, "AdMob ad present on screen...");
			final boolean isInterstitial = ad != null &&
					(ad == admobAdaptor.mInterstitialAd || ad == admobAdaptor.mCachedInterstitialAd) &&
					admobAdaptor.mConfigurator.isInterstitial();
			if (isInterstitial) {
				admobAdaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
			}
		}

		@Override
		public void onReceiveAd(Ad ad) {
			final AdmobAdaptor admobAdaptor = mAdaptor.get();
			if (admobAdaptor == null || admobAdaptor.isStopped()) {
				return;
			}
			LOG.logInfo(admobAdaptor.mTag, "AdMob ad recieved...");
			// Only mInterstitialAd is compared, because handleInterstitialSuccess acts on that
			// field.
			final boolean isInterstitial = ad == admobAdaptor.mInterstitialAd && admobAdaptor.mConfigurator.isInterstitial();
			// didLoad is sent before the interstitial is shown or cached.
			admobAdaptor.getAdaptorListener().didLoad(NETWORK_NAME, isInterstitial);

			if (isInterstitial) {
				admobAdaptor.handleInterstitialSuccess();
			}
			if (admobAdaptor.mConfigurator.isSuppressAdmobAutorefresh()) {
				stopAutoRefresh(ad);
			}
		}
	}

	/**
	 * AdView subclass that catches any exception thrown while handling trackball, touch or key
	 * input, logs it, and reports the event as handled by returning true.
	 */
	static class RentavikAdViewWrapper extends AdView {
		private static final String TAG = RentavikAdViewWrapper.class.getSimpleName();

		public RentavikAdViewWrapper(Activity activity, AdSize size, String publisherId) {
			super(activity, size, publisherId);
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			boolean result = false;
			try {
				result = super.onTrackballEvent(event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			boolean result = false;
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result = false;
			try {
				result = super.onTouchEvent(event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			try {
				result = super.onKeyDown(keyCode, event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
			boolean result = false;
			try {
				result = super.onKeyMultiple(keyCode, repeatCount, event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			boolean result = false;
			try {
				result = super.onKeyPreIme(keyCode, event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean result = false;
			try {
				result = super.onKeyUp(keyCode, event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onKeyShortcut(int keyCode, KeyEvent event) {
			boolean result = false;
			try {
				result = super.onKeyShortcut(keyCode, event);
			} catch (Exception e) {
				AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
				result = true;
			}
			return result;
		}

	}
}
