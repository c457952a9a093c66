/*
 * Plays an interstitial video in RentavikFullscreenActivity, optionally from a local cache.
 * checkParameters resolves the video URL and the cache key. supports starts caching when the cache
 * is missing and a precache is requested, and doGetNewAd or showPrecachedInterstitialAd then call
 * play. play records whether the cached file is used and hands this object to ActivtyLauncher. In
 * beforeLaunch, getIntent and the outcome callbacks, the adaptor sets the static showing flag,
 * stores FullscreenParams keyed by the video URL, and reports to the adaptor listener.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.activitylauncher.ActivtyLauncher;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenConfiguration;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenParams;
import com.rentavik.lib.network.beans.CreativeDataType;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.service.SdCardWatchingService;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class RentavikVideoAdaptor extends AbstractRentavikAdaptor {
	
	private VideoCache mVideoCache;

	 /**
	  * Passed to shownFullscreen here and to dismissedFullscreen by EndCardManager, so both events
	  * carry the same identifier.
	  */
	 static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO
	                                  = new IRentavikAdaptorListener.FullscreenInfo("rentavikVideo", false);
	 static final String NETWORK_NAME = "rentavikVideo";

     String mVideoUrl;
     String mCacheUrl;
     private boolean mPlayFromCache;
     
     /**
      * The cache singleton is initialised before getInstance is called.
      */
     public RentavikVideoAdaptor(Context aContext, String aViewId) {
		super(aContext, aViewId);
		mTag = aViewId + " VideoAdaptor";
		SdCardWatchingService.startWatching(aContext);
		VideoCache.initCache(aContext);
		mVideoCache = VideoCache.getInstance();
	}

    @Override
    protected void checkParameters(Map<String, ?> aParams)
            throws IllegalArgumentException {
        super.checkParameters(aParams);
        ResponseBean.ResponseData data = getResponseData();
        mVideoUrl = data.getVideoUrl();
        // The cache key defaults to the video URL and is replaced by the caching key whenever the
        // server sends one.
        mCacheUrl = mVideoUrl;
        if(data.getCachingKey() != null) {
            mCacheUrl = data.getCachingKey();
        }
        if(mVideoUrl == null || mVideoUrl.length() == 0) {
            throw new IllegalArgumentException("Video url can not be null");
        }
        final boolean isVideoEndCard = data.getDataType().equals(CreativeDataType.CreativeDataType_videoEndCard.getValue());
        if(isVideoEndCard) {
            final String scriptData = data.getData();
            if(scriptData == null || scriptData.length() == 0) {
                throw new IllegalArgumentException("Script data can not be null or empty");
            }
        }
    }

	@Override
	public View precacheAd() {
		return null;
	}

	@Override
	public IRentavikAdaptor.RentavikAdType getAdType() {
		return IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE;
	}

	@Override
	public String getNetworkName() {
		return NETWORK_NAME;
	}

	@Override
	protected View doGetNewAd() {
		boolean isPrecached = false;
		// On a cache hit, mVideoUrl is overwritten with the cached location, so the intent and the
		// stored params both use the local file.
		String cachedUrl = mVideoCache.hasFileInCache(mVideoUrl, mCacheUrl);
        if(cachedUrl != null) {
            mVideoUrl = cachedUrl;
            isPrecached = true;
        }
		play(isPrecached);
		// Returns no view because the video plays in its own activity.
		return null;
	}

	@Override
	public void precacheInterstitialAd() {
        // Loading is reported as done at once; supports returns true for a precache only when the
        // file is already cached.
        getAdaptorListener().didLoad(NETWORK_NAME, true);
	}

	@Override
	public void showPrecachedInterstitialAd() {
        play(true);
	}

    private void play(boolean isPrecached) {
        // Stored so beforeLaunch can read it when it builds the params.
        mPlayFromCache = isPrecached;
        showActivity(getContext(), mTag, this);
    }

    private FullscreenParams createParametersObject(boolean isPrecached) {
        final FullscreenParams fullscreenParams = new FullscreenParams();
        final FullscreenParams.VideoParams videoParams = fullscreenParams.getVideoParams();
        final ResponseBean.ResponseData data = getResponseData();
        // A weak reference keeps the player's params from holding this adaptor alive.
        videoParams.setVideoComponent(new WeakReference<>(this));
        videoParams.setIsPrepared(isPrecached);
        final boolean isDestinationTypeCustom = data.getDestType().equals(DestinationType.DestinationType_custom.getValue());
        final boolean isVideoEndCard = data.getDataType().equals(CreativeDataType.CreativeDataType_videoEndCard.getValue());
        if(isVideoEndCard) {
            videoParams.setIsVideoEndCard(isVideoEndCard);
            // Created only for end-card creatives; any other data type leaves the end-card fields
            // unset.
            final EndCardManager endCardLauncher = new EndCardManager(getContext(), getState(), getAdaptorListener());
            videoParams.setEndCardManager(endCardLauncher);
        }
        final String videoUrl = data.getUrl();
        final boolean isVideoUrlInvalid = videoUrl != null && videoUrl.startsWith("invalid:");
        // The visit button is hidden only when the destination is custom and the URL starts with
        // "invalid:". For example, custom with "invalid:x" gives false, while custom with a normal
        // URL gives true.
        final boolean isShowVisitButton = !(isDestinationTypeCustom && isVideoUrlInvalid);
        videoParams.setShowVisitButton(isShowVisitButton);
        Integer skipButtonActivationTime = data.getSkipButtonActivationTime();
        if (skipButtonActivationTime != null) {
            // Seconds to milliseconds: a value of 3 becomes 3000.
            videoParams.setShowSkipButtonAfter(skipButtonActivationTime * 1000);
        }
        videoParams.setMiddleVideoCallback(data.getValidCbmArray());
        videoParams.setEndVideoCallback(data.getValidCbeArray());
        return fullscreenParams;
    }

    @Override
    public Intent getIntent() {
        return getIntentWithUrl(super.getIntent(), mVideoUrl);
    }

    private static Intent getIntentWithUrl(Intent aIntent, String aUrl) {
        // The player receives this URL, the same key under which beforeLaunch stores the
        // FullscreenParams.
        aIntent.putExtra("videoUrl", aUrl);
        aIntent.putExtra("imlementationIdKey", VideoFullscreen.IMPLEMENTATION_ID)
               .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return aIntent;
    }

    @Override
    public boolean isAllowedToLaunch() {
        // The static flag is shared by every adaptor instance, so only one video launch is allowed
        // at a time.
        return !VideoFullscreen.sIsShowingVideoNow;
    }

    @Override
    public void beforeLaunch() {
        VideoFullscreen.sIsShowingVideoNow = true;
        final FullscreenParams fullParams = createParametersObject(mPlayFromCache);
        // Stored under mVideoUrl, which must match the videoUrl extra that getIntent places in the
        // launch intent.
        RentavikFullscreenConfiguration.setFullscreenParams(mVideoUrl, fullParams);
    }

    @Override
    public void onSuccesToLaunch() {
        IRentavikAdaptorListener listener = getAdaptorListener();
        // Nothing is reported once the adaptor is stopped.
        if (listener != null && !isStopped()) {
            listener.didLoad(RentavikVideoAdaptor.NETWORK_NAME, true);
            listener.shownFullscreen(RentavikVideoAdaptor.FULLSCREEN_INFO);
        }            
    }

    @Override
    public void onActivityNotFound(String aExceptionString) {
        VideoFullscreen.sIsShowingVideoNow = false;
        // Reverses beforeLaunch so the flag does not block later videos and the stored params are
        // dropped.
        RentavikFullscreenConfiguration.removeFullscreenParams(mVideoUrl);
        getAdaptorListener().failedToLoad(NETWORK_NAME, true, aExceptionString + " is not declared in the manifest");
    }

    /**
     * Performs the same steps as beforeLaunch and getIntent, but launches directly without an
     * adaptor. On ActivityNotFoundException, it undoes the flag and the params and returns false.
     */
    public static boolean showActivity(Context aContext, String aVideoUrl, FullscreenParams fullscreenParams, String aTag) {
        try {
            VideoFullscreen.sIsShowingVideoNow = true;
            RentavikFullscreenConfiguration.setFullscreenParams(aVideoUrl, fullscreenParams);
            aContext.startActivity(getIntentWithUrl(new Intent(aContext, RentavikFullscreenActivity.class), aVideoUrl));
            return true;
        } catch (ActivityNotFoundException e) {
            RentavikFullscreenConfiguration.removeFullscreenParams(aVideoUrl);
            VideoFullscreen.sIsShowingVideoNow = false;
            LOG.logError(aTag, "Cannot load Rentavik video player. Did you add " + RentavikFullscreenActivity.class.getCanonicalName() + " activity to your manifest file?");
            return false;
        }
    }
    private void showActivity(Context aContext, String aTag, IActivityLauncherSource source) {
        // A stopped adaptor launches nothing.
        if (!isStopped()) {
            new ActivtyLauncher(source, aContext)
                    .setNetworkName(NETWORK_NAME)
                    .setTag(aTag)
                    .launchActivity();
        }
    }

	@Override
	public boolean supports(final String aAction) {
	    // Not cached: a precache request starts the download and returns false, while every other
	    // action returns true and plays from the remote URL. Cached: mVideoUrl switches to the
	    // local copy and the result is true.
	    final String cachedUrl = mVideoCache.hasFileInCache(mVideoUrl, mCacheUrl);
        if(cachedUrl == null) {
            if(aAction.equals(IRentavikAdaptor.AdaptorAction.PRECACHE_INTERSTITIAL.getCode())) {
                mVideoCache.cacheVideo(mVideoUrl, mCacheUrl);
                return false;
            }
        } else {
            mVideoUrl = cachedUrl;
        }		
		return true;
	}	
}
