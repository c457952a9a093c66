/*
 * Loads an HTML or script creative from a server response into a web view and shows it either as a
 * banner view or as a fullscreen overlay. checkParameters reads the response first: it decides
 * fullscreen mode, builds the url provider and wraps bare script in an HTML page. doGetNewAd then
 * builds a web view through WebViewFactory, whose callbacks store it with setWebView, attaches a
 * web client and loads inline content, a GET url or a POST url. In fullscreen mode the first
 * finished page load creates a ScriptInterstitialOverlay, which is either shown at once or held
 * until showPrecachedInterstitialAd. The overlay's show and close callbacks then report to the
 * adaptor listener.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ormma.OrmmaView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.rewards.RewardsView;
import com.rentavik.lib.component.networkcomponent.rentavik.wrapper.WebViewClientWrapper;
import com.rentavik.lib.network.beans.CreativeDataType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.UiSafeWebView;
import com.rentavik.lib.util.Utils;

import java.util.Map;

/**
 * Class can work in two modes : as banner and as fullscreen.
 */
class RentavikBaseScriptAdaptor extends AbstractRentavikAdaptor implements
        WebViewFactory.IFactoryCallback, OverlayContainer.IOverlayListener {

    /**
     * True while a load was started by precacheInterstitialAd; onInterstitialHtmlLoaded then
     * reports the load with didLoad instead of showing the overlay.
     */
    private boolean mPrecacheInterstitialRequest;
    
    /**
     * Header html which would be used for wrapping real html script from
     * response.
     */
    private static final String HTML_WRAPPER = "<html>"
            + "<head><meta name='viewport' "
            + "content='user-scalable=no initial-scale=1.0' />"
            + "<title>Advertisement</title></head>"
            + "<body style=\"margin:0; padding:0; overflow:hidden; "
            + "background-color:transparent;\">"
            + "<div align=\"center\">?</div></body></html>";

    /** Network name for which statistics is collected. */
    protected static final String NETWORK_NAME = "rentavikScript";

    protected static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Shared descriptor passed to both shownFullscreen and dismissedFullscreen, built from this
     * adaptor's network name and false.
     */
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO = new IRentavikAdaptorListener.FullscreenInfo(
            NETWORK_NAME, false);

    private UiSafeWebView mWebView;

    /**
     * Set from the response in checkParameters and cleared when the overlay closes; it decides the
     * web client, the ad type and whether doGetNewAd returns a view.
     */
    private boolean mFullscreen;

    /** script content which would be used to show this interstital. */
    protected String mScriptContent;

    /** data posted to the url when a post request is made. */
    protected String mDataToPost;

    /**
     * Overlay built by the latest finished interstitial page load; it stays null until the first
     * one, so showPrecachedInterstitialAd does nothing before then.
     */
    private ScriptInterstitialOverlay<?> mScriptFullscreen;

    /**
     * Set when the adaptor is stopped, so a loaded interstitial is not shown.
     */
    boolean mCancelShow;

    /**
     * Built from the response url in checkParameters; a null url means the creative is loaded from
     * mScriptContent instead.
     */
    protected UrlProvider mUrlProvider;

    /**
     * Set when the overlay is shown so that the next pause call leaves the web view running; pause
     * clears it on every call.
     */
    private boolean mSkipPause;

    /**
     * @param context
     *            task context.
     * @param rentavikViewId
     *            specific view id.
     */
    @SuppressWarnings("deprecation")
    RentavikBaseScriptAdaptor(Context context, String rentavikViewId) {
        super(context, rentavikViewId);
        // The tag carries the view id, so each adaptor instance logs under its own name.
        mTag = "RentavikScriptAdaptor" + rentavikViewId;
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException {
        super.checkParameters(paramsFromServer);
        ResponseBean.ResponseData responseData = getResponseData();
        // Fullscreen mode must be known before doGetNewAd, which picks the web client and its
        // return value from it.
        setFullscreen(responseData);
        mUrlProvider = new UrlProvider(responseData.getUrl());
        // The wrapped form is what gets loaded inline, while the raw data is kept unwrapped as the
        // POST body for a url request.
        mScriptContent = wrapHtmlIfNeed(responseData.getData());
        mDataToPost = responseData.getData();
        // Inline content is required only when there is no url; with a url the data may be null,
        // and postRequest then posts no body.
        if (mUrlProvider.getUrl() == null) {
            Utils.checkNotNull(mScriptContent, "Script content is null");
        }
    }

    /**
     * Makes sure that give script content inside <html></html> tags unless it
     * is already html or an mraid/ormma script.
     * 
     * @param uncheckedContent
     *            original content.
     * @return script wrapped with <html></html> tags, or null for null content.
     */
    private static String wrapHtmlIfNeed(String uncheckedContent) {
        if (uncheckedContent == null) {
            return null;
        }
        // A plain substring test, case-sensitive for mraid and ormma, so any fragment that
        // mentions mraid or ormma anywhere is left unwrapped.
        if (    uncheckedContent.contains("<html") ||
                uncheckedContent.contains("<HTML") ||
                uncheckedContent.contains("mraid") ||
                uncheckedContent.contains("ormma")) {
            return uncheckedContent;
        } else {
            // Every ? in the template is replaced and it holds only one, inside the centered div,
            // so a fragment such as an img tag becomes the body of a full page.
            return HTML_WRAPPER.replace("?", uncheckedContent);
        }
    }

    private void setFullscreen(ResponseBean.ResponseData responseData) {
        Integer tmp = responseData.getIsInterstital();
        // Integer.valueOf(1).equals treats null as not fullscreen; for example isInterstitial null
        // with offer 1 still gives fullscreen, because the offer field is checked as a fallback.
        mFullscreen = Integer.valueOf(1).equals(tmp);
        if (!mFullscreen) {
            tmp = getFullResponse().getOffer();
            mFullscreen = Integer.valueOf(1).equals(tmp);
        }
    }

    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        // A new handler is built on each call from the current context, state and url provider.
        return new ScriptClickResponseHandler(getContext(), getState(),
                mUrlProvider);
    }

    @Override
    @TargetApi(11)
    public void resume() {
        // Does nothing until a web view exists; the context is cast to Activity, so it must be
        // one.
        UiSafeWebView webView = getWebView();
        if (webView != null) {
            webView.onResume((Activity) getContext());
        }
    }

    @Override
    @TargetApi(11)
    public void pause() {
        UiSafeWebView webView = getWebView();
        // Skipped exactly once after the overlay is shown, then the flag is reset whether or not
        // the web view was paused.
        if (!mSkipPause && webView != null) {
            webView.onPause((Activity) getContext());
        }
        mSkipPause = false;
    }

    @Override
    protected View doGetNewAd() {
        // Each load starts uncancelled and as a non-precache load; precacheInterstitialAd sets the
        // precache flag again after the load has been started.
        mCancelShow = false;
        mPrecacheInterstitialRequest = false;
        // Creates the web view and its client before anything is loaded into it.
        createComponent();
        final CreativeDataType currentType = Utils
                .getDataTypeByCode(getResponseData().getDataType());
        String url = mUrlProvider.getUrl();
        if (url == null) {
            // Inline content is loaded with a fixed base url and then cleared, so the script
            // content serves one load.
            getWebView().loadDataWithBaseURL("http://bar", mScriptContent,
                    "text/html", null, null);
            mScriptContent = null;
        } else if (currentType == CreativeDataType.CreativeDataType_redirect) {
            getRequest(url);
        } else {
            postRequest(url, mDataToPost);
        }
        // Fullscreen ads are shown through the overlay once the page finishes, so no banner view
        // is returned for them.
        return mFullscreen ? null : getWebView();
    }

    /**
     * Posts the given data to the url in the current web view.
     * 
     * @param url
     *            source url.
     * @param dataToPost
     *            data to post, may be null.
     */
    protected void postRequest(String url, String dataToPost) {
        // Utils.getParamsBytes turns the text into the POST body; null data posts a null body.
        byte[] postData = null;
        if (dataToPost != null) {
            postData = Utils.getParamsBytes(dataToPost);
        }
        getWebView().postUrl(url, postData);
    }

    private void getRequest(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    public View precacheAd() {
        // Precaching a banner is the same as loading a new one.
        return getNewAd();
    }

    @Override
    public void precacheInterstitialAd() {
        precacheAd();
        // Set after precacheAd because doGetNewAd clears this flag; the page finishes later, so
        // onInterstitialHtmlLoaded sees it as true.
        mPrecacheInterstitialRequest = true;
    }

    @Override
    public void showPrecachedInterstitialAd() {
        if (mScriptFullscreen != null) {
            mScriptFullscreen.showOverlayed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        WebView webView = getWebView();
        // Only a lifecycle-aware web view is told to destroy, with no activity, and only in that
        // case is the reference cleared.
        if (webView != null && webView instanceof IActivityLifeCycleAware) {
            ((IActivityLifeCycleAware) webView).onDestroy(null);
            setWebView(null);
        }
    }

    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mFullscreen ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public boolean supports(String req) {
        // Accepts every request string.
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        // Keeps a page that finishes loading later from creating and showing the overlay.
        mCancelShow = true;
    }

    private void createComponent() {
        // The factory gets this adaptor as its callback; the ViewCreated methods below store the
        // created view with setWebView, which getWebView below reads.
        WebViewFactory mViewHolder = new WebViewFactory(getContext(),
                getResponseData(), getFullResponse());
        mViewHolder.createImplementation(this, mFullscreen);
        if (!mFullscreen) {
            // Banner views get a client that handles clicks without waiting for the page to
            // finish.
            getWebView().setWebViewClient(
                    new ScriptBannerWebClient(
                            (AbstractAdaptor.AdaptorListenerWrapper) getAdaptorListener(),
                            NETWORK_NAME, mFullscreen, mUrlProvider));
        } else {
            AbstractAdaptor.AdaptorListenerWrapper listener = (AbstractAdaptor.AdaptorListenerWrapper) getAdaptorListener();
            // The redirect click handling is wrapped so the wrapper can also react when the page
            // has finished loading.
            RedirectClickListener clickListener = new RedirectClickListener(
                    listener, NETWORK_NAME, true, mUrlProvider);
            getWebView().setWebViewClient(
                    new InterstitialLoadedWebViewClient(clickListener));
        }
    }

    /**
     * Calls onInterstitialHtmlLoaded once, when a page finishes loading,
     * unless the adaptor has been destroyed or stopped.
     */
    protected class InterstitialLoadedWebViewClient extends WebViewClientWrapper {

        /**
         * Keeps later page-finished events from creating the overlay again; createComponent makes
         * a new client, and so a fresh flag, for every load.
         */
        private boolean mFired;

        InterstitialLoadedWebViewClient() {
            super(null);
        }

        InterstitialLoadedWebViewClient(WebViewClient origClient) {
            super(origClient);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The wrapped client still receives every page-finished event.
            super.onPageFinished(view, url);
            if (!isDestroyed() && !mCancelShow && !mFired) {
                onInterstitialHtmlLoaded();
                mFired = true;
            }
        }
    }

    protected void onInterstitialHtmlLoaded() {
        // The previous overlay is kept only to check whether it is still on screen.
        ScriptInterstitialOverlay<?> srcFullscr = mScriptFullscreen;
        mScriptFullscreen = createFullscreenOverlay();
        Integer skipButtonActivation = getResponseData()
                .getSkipButtonActivationTime();
        if (skipButtonActivation != null) {
            // The server value is in seconds and the overlay timeout in milliseconds, so 5 becomes
            // 5000.
            mScriptFullscreen.setCloseButtonActivationTimeout(skipButtonActivation * 1000);
        }
        // Registers this adaptor so that onShowOverlay and onCloseOverlay report to the adaptor
        // listener.
        mScriptFullscreen.setOverlayListener(this);
        mScriptFullscreen.setInterstitialShowtime(getResponseData().getInterstitialShowtime());
        if (!isStopped()) {
            if (!(mPrecacheInterstitialRequest)) {
                // A new non-precached interstitial fails while the previous one is still showing,
                // though mScriptFullscreen has already been replaced by then.
                if (srcFullscr != null && srcFullscr.isShowing()) {
                    getAdaptorListener()
	                .failedToLoad(NETWORK_NAME, mFullscreen,
	                        "An interstitial is already showing");
                } else {
	                mScriptFullscreen.showOverlayed();
	        }
            } else {
                getAdaptorListener().didLoad(NETWORK_NAME, true);
            }
        }
    }

    protected ScriptInterstitialOverlay<?> createFullscreenOverlay() {
        // Wraps the current web view; subclasses can override this to supply another overlay type.
        return new ScriptInterstitialOverlay<UiSafeWebView>(getWebView());
    }

    private void configureCommon(UiSafeWebView view) {
        // Layout parameters come from the adaptor's resolver before the view is stored for
        // getWebView.
        view.setLayoutParams(getLayoutParamsResolver().resolveParameters());
        setWebView(view);
    }

    @Override
    public void rewardsViewCreated(RewardsView view) {
        configureCommon(view);
    }

    @Override
    public void ormmaViewCreated(OrmmaView view) {
        configureCommon(view);
    }

    @Override
    public void mraidViewCreated(MraidView view) {
        configureCommon(view);
    }

    @Override
    public void defaultViewCreated(UiSafeWebView view) {
        configureCommon(view);
        // This client is set as soon as the default view is created; createComponent sets another
        // client on getWebView once the factory call returns.
        AbstractAdaptor.AdaptorListenerWrapper listener = (AbstractAdaptor.AdaptorListenerWrapper) getAdaptorListener();
        getWebView().setWebViewClient(
                new RedirectClickListener(listener, NETWORK_NAME, true,
                        mUrlProvider));
    }

    protected UiSafeWebView getWebView() {
        return mWebView;
    }

    protected void setWebView(UiSafeWebView webView) {
        mWebView = webView;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    protected void setFullscreen(boolean fullscren) {
        this.mFullscreen = fullscren;
    }

    @Override
    public void onShowOverlay() {
        // Runs after the overlay has been added and marked shown; the web view gets hardware
        // acceleration and the next pause is skipped.
        if (!isStopped()) {
            setHardwareAcceleration(getWebView());
            mSkipPause = true;
            IRentavikAdaptorListener listener = getAdaptorListener();
            // The listener hears of the load first and then of the fullscreen show.
            listener.didLoad(NETWORK_NAME, true);
            listener.shownFullscreen(FULLSCREEN_INFO);
        }
    }

    @Override
    public void onCloseOverlay() {
        if (!isStopped()) {
            // After dismissal the web view is destroyed and mFullscreen is cleared, so getAdType
            // reports a banner until checkParameters reads a new response.
            getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
            mWebView.onDestroy((Activity)getContext());
            mFullscreen = false;
        }
    }

    public boolean isPrecacheInterstitialRequest() {
        return mPrecacheInterstitialRequest;
    }

    public void setPrecacheInterstitialRequest(boolean precacheInterstitialRequest) {
        mPrecacheInterstitialRequest = precacheInterstitialRequest;
    }
    
}
