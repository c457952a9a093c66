/*
 * Loads an image ad from a server-given URL and shows it either as a banner view or as a
 * fullscreen interstitial. checkParameters reads the response data (URL, interstitial flag,
 * showtime, transparency bit), and the fetch and view building later use those fields.
 * downloadImage starts an ImageFetchTask whose ImageCallback either fills the banner ImageView
 * that getAd already created and wrapped, or builds a new wrapped view for the interstitial path.
 * On that path the view is stored in mInterstitialView and, unless precaching, shown at once in a
 * FullscreenOverlayContainer. Overlay show and close events come back through IOverlayListener and
 * are forwarded as fullscreen notifications.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentavik.lib.component.AdaptorCustomFullscreen;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.ImageFetchTask;
import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The adaptor for RentavikImage network.
 */
public final class RentavikImageAdaptor extends AbstractRentavikAdaptor implements OverlayContainer.IOverlayListener {

    static final String NETWORK_NAME = "rentavikImage";

    /**
     * One shared FullscreenInfo is passed to both the shown and the dismissed notification.
     */
    private static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
            new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);

    // Extended ad type property bit marking a transparent interstitial background
    private static final int TRANSPARENT_INTERSTITIAL_EXTENDED_PROPERTY_FLAG = 0x1000;

    /*package*/ ImageView mImage;

    /*package*/ View mInterstitialView;

    private String mImageUrl;

    private ImageFetchTask mLoadImageTask;

    private Integer mInterstitialShowtime;

    /*package*/ boolean mIsInterstitial;

    /**
     * Stays false unless the ad type carries an extended property with the transparency bit set.
     */
    private boolean mIsTransparentBg;

    /*package*/ static RentavikImageAdaptor sImageAdaptor;

    /*package*/ RentavikImageAdaptor(Context context, String viewId) {
        super(context, viewId);
        // Log tag is the view id followed by the class name, so log lines from different slots can
        // be told apart.
        mTag = viewId + " RentavikImageAdaptor";
        SdCardWatchingService.startWatching(context);
        // Prepares the cache that downloadImage hands to each fetch task through
        // ImageCache.getInstance().
        ImageCache.initCache(context);
    }

    /**
     * Holds the adaptor only weakly, so a pending fetch does not keep it alive. Results are
     * dropped if the adaptor was collected or stopped in the meantime.
     */
    private static final class ImageCallback extends DefaultRequestCallback<Bitmap> {
        private final Reference<RentavikImageAdaptor> mAdaptor;
        /**
         * Both flags are copied from the adaptor when the request is made, so each callback acts
         * on the mode that was in effect for its own fetch.
         */
        private boolean mIsInterstitial;
        private boolean mIsPrecache;

        private ImageCallback(RentavikImageAdaptor adaptor) {
            super();
            mAdaptor = new WeakReference<RentavikImageAdaptor>(adaptor);
        }

        @Override
        public void onSuccessUi(Bitmap param) {
            RentavikImageAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                // The banner path relies on mImage having been created by getAd before the
                // download started.
                if (!mIsInterstitial) {
                    ImageView image = adaptor.mImage;
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(param);
                    adaptor.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
                    LOG.logInfo(adaptor.mTag, "Image fetched by url came from rentavik.");
                } else {
                    handleInterstitial(param, mIsPrecache, adaptor);
                }
            }
        }

        @Override
        public void onFailUi(Bitmap param) {
            RentavikImageAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                LOG.logError(adaptor.mTag, "Image was not fetched. See log for details.");
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, false, "");
            }
        }

        private void setIsInterstitial(boolean interstitial) {
            mIsInterstitial = interstitial;
        }

        private void setPrecache(boolean isPrecache) {
            mIsPrecache = isPrecache;
        }
    }

    /* package */ static void handleInterstitial(Bitmap param, boolean isPrecache, RentavikImageAdaptor adaptor) {
        // The interstitial path always builds a fresh ImageView, separate from mImage, and wraps
        // it the same way a banner is wrapped.
        ImageView image = adaptor.createImageView();
        image.setImageBitmap(param);
        ViewGroup imgWrapper = adaptor.wrapImageView(image);

        handleInterstitial(imgWrapper, isPrecache, adaptor);
    }

    /* package */ static void handleInterstitial(View imgWrapper, boolean isPrecache, RentavikImageAdaptor adaptor) {
        // Stores the view before anything else so showPrecachedInterstitialAd can show it later.
        // didLoad is reported even when the view will not be shown now.
        adaptor.mInterstitialView = imgWrapper;
        adaptor.getAdaptorListener().didLoad(NETWORK_NAME, true);
        // When precaching, the method stops after reporting the load; nothing is shown.
        if (!isPrecache) {
            if (imgWrapper != null) {
                int width = FrameLayout.LayoutParams.WRAP_CONTENT;
                int height = FrameLayout.LayoutParams.WRAP_CONTENT;
                // The wrapper is sized to its content and centered inside the fullscreen layout.
                imgWrapper.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                AdaptorCustomFullscreen adaptorCustom = new AdaptorCustomFullscreen(adaptor.getContext());
                adaptorCustom.addView(imgWrapper);
                if (adaptor.mIsTransparentBg) {
                    adaptorCustom.setBackgroundColor(Color.TRANSPARENT);
                }

                imgWrapper.setFocusableInTouchMode(true);
                imgWrapper.requestFocus();

                FullscreenOverlayContainer<AdaptorCustomFullscreen> fullscreenImg =
                        new FullscreenOverlayContainer<AdaptorCustomFullscreen>(adaptorCustom, NETWORK_NAME);
                Integer skipButtonActivationTime = adaptor.getResponseData().getSkipButtonActivationTime();
                if (skipButtonActivationTime != null) {
                    // The server value is in seconds and the container takes milliseconds, so for
                    // example 5 becomes 5000.
                    fullscreenImg.setCloseButtonActivationTimeout(skipButtonActivationTime * 1000);
                }
                fullscreenImg.setRemoveOverlayedChildren(false);
                fullscreenImg.setInterstitialShowtime(adaptor.mInterstitialShowtime);
                // Wires the overlay back to this adaptor so onShowOverlay and onCloseOverlay fire.
                fullscreenImg.setOverlayListener(adaptor);
                fullscreenImg.showOverlayed();
            } else {
                LOG.logError(NETWORK_NAME, "View to show as custom interstitial is null. " +
                        "This could be cased by invalid success notification from ad network.");
            }
        }
    }

    @Override
    public void onShowOverlay() {
        getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
    }

    @Override
    public void onCloseOverlay() {
        getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        super.checkParameters(paramsFromServer);
        mImageUrl = getResponseData().getImageUrl();
        Integer isInterstital = getResponseData().getIsInterstital();
        // Only an explicit value of 1 selects interstitial mode; null or any other number means
        // banner.
        mIsInterstitial = isInterstital != null && isInterstital.intValue() == 1;
        Utils.checkNotNull(mImageUrl, "imageUrl can not be null");
        mInterstitialShowtime = getResponseData().getInterstitialShowtime();
        ResponseBean.ResponseData.AdType adType = getResponseData().getAdType();
        if (adType != null && adType.getExtendedProperty() != null) {
            // For example, an extended property of 0x1001 masked with 0x1000 gives 0x1000, so the
            // background is transparent; 0x0FFF gives 0, so it is not.
            mIsTransparentBg = (adType.getExtendedProperty() &
                    TRANSPARENT_INTERSTITIAL_EXTENDED_PROPERTY_FLAG) != 0;
        }
        mIsInterstitial = isInterstital != null && isInterstital.intValue() == 1;
    }

    private ViewGroup wrapImageView(ImageView image) {
        image.setFocusable(true);
        // The wrapper is built with the adaptor listener, view id and network name. Callers attach
        // the wrapper, not the bare image.
        ClickAwareWrapper wrapper = new ClickAwareWrapper(getContext(), getAdaptorListener(), getViewId(), NETWORK_NAME);
        wrapper.addView(image);
        return wrapper;
    }

    /*package*/ ImageView createImageView() {
        ImageView image = new ImageView(getContext());
        // Only banners take resolved layout params here; the interstitial wrapper gets
        // wrap-content params later in handleInterstitial.
        if (!mIsInterstitial) {
            image.setLayoutParams(getLayoutParamsResolver().resolveParameters());
        }
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN it plays a 300 ms translate of one pixel. The listener returns
                // true for every action, so the image consumes all touches that reach it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Animation animation = new TranslateAnimation(0,1,0,1);
                        animation.setDuration(300);
                        v.startAnimation(animation);
                    break;
                }
                return true;
            }});
        return image;
    }

    /** {@inheritDoc} */
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mIsInterstitial ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    /** {@inheritDoc} */
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    protected View doGetNewAd() {
        return getAd(false);
    }

    @Override
    public View precacheAd() {
        // Differs from doGetNewAd only in the precache flag, which reaches the callback and
        // decides whether an interstitial is shown on load.
        return getAd(true);
    }

    @Override
    public void precacheInterstitialAd() {
        downloadImage(true);
    }

    @Override
    public void showPrecachedInterstitialAd() {
        // Shows whatever view the last successful fetch stored. If none has arrived yet, the null
        // view reaches the error branch and nothing is shown.
        handleInterstitial(mInterstitialView, false, this);
    }

    private View getAd(boolean precache) {
        View image;

        // A banner returns its wrapper at once and the bitmap is filled in when the fetch
        // succeeds. An interstitial returns null because its view is built only in the callback.
        if (!mIsInterstitial) {
            mImage = createImageView();
            downloadImage(precache);
            image = wrapImageView(mImage);
        } else {
            image = null;
            downloadImage(precache);
        }

        return image;
    }

    private void downloadImage(boolean isPrecache) {
        // Each call creates a new callback and task, and mLoadImageTask points at the newest one,
        // which is the task stop cancels.
        ImageCallback callback = new ImageCallback(this);
        callback.setIsInterstitial(mIsInterstitial);
        callback.setPrecache(isPrecache);
        mLoadImageTask = new ImageFetchTask(mImageUrl, callback);

        mLoadImageTask.setCache(ImageCache.getInstance());
        Context context = getContext();

        // Passes the display scale derived from the context to the fetch task.
        mLoadImageTask.setScale(Utils.getScale(context));
        mLoadImageTask.execute();
    }

    /** {@inheritDoc} */
    public boolean supports(String requirement) {
        // Accepts every requirement string.
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        if (mLoadImageTask != null) {
            // Cancels the running fetch. The isStopped check in the callback also covers a result
            // that arrives after this call.
            mLoadImageTask.cancel(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mImage = null;
        mInterstitialView = null;
        // Clears the view references and the static sImageAdaptor field so they no longer point at
        // this adaptor's views or at the adaptor itself.
        sImageAdaptor = null;
    }
}
