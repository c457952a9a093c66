/*
 * Drives one ad network adaptor through a single ad: load, optional precache, display and
 * tracking. The constructor copies the config, prepares the show and click tracking requests,
 * builds the log tag and registers for server configuration. start() rejects expired ads;
 * otherwise ParseParamsAsyncTask turns the ad's parameters into a ResponseObject, and its
 * onPostExecute hands that to the adaptor and asks it for a view. That view is wrapped and stored
 * in mViewHolder. handleSuccessToLoad either records a precache or notifies listeners, shows the
 * view and sends tracking. showPrecachedAd later displays a precached ad. mCurrentState,
 * mViewHolder and mFailedToShow are shared along this path, and mDestroyed stops late async or
 * posted work.
 */
package com.rentavik.lib.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.HierarchyAwareLayout;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenOverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.beans.AdaptorVersion;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.TrackClickRequest;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.beans.TrackShowRequest;
import com.rentavik.lib.network.beans.UserAgentInfo;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.request.SafeAsyncTask;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.LastRentavikError;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Internal base class for all classes that control rentavik components lifecycle.
 * Tied tightly to {@link RentavikView} 
 * 
 */
class AdaptorController implements IAdaptorController,
    OverlayContainer.IOverlayListener, ServerConfigurationService.IServerConfigurable
{
    /**
     * Key read from server configuration in configure(); only the value GESTURE_ON_FLAG turns
     * gesture debugging on.
     */
    private static final String FLAG_GESTURE_DEBUG = "gestureDebug";
    private static final String GESTURE_ON_FLAG = "on";

    static final LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Source of the random view ids assigned in addComponentToParent.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Order matters here: mAdaptor must be set before getNetworkName() is used, and mNetworkName
     * and mTrackRequestSender must exist before setRentavikViewId builds the tag and notifies the
     * sender.
     */
    AdaptorController(final ControllerConfig config)
    {
        mAdaptor = config.getAdaptor();
        mContext = config.getContext();
        mFactory = config.getFactory();

        mResponseSaver = config.getResponseSaver();
        mTimeTrackData = config.getTimeTrackData();
        // Uses the adaptor's own network name, not the feed name, so the user agent lists the
        // adaptor and its SDK version.
        final AdaptorVersion av = new AdaptorVersion(getNetworkName(), mFactory.getAdaptorVersion(), mFactory.getSdkVersion());
        UserAgentInfo.addAdaptorInfo(av);

        // Main-looper handler; showComponent posts ViewSwitcher through it so the parent's views
        // are changed on the UI thread.
        mUiThread = new Handler(Looper.getMainLooper());
        mViewHolder = new ViewHolder();
        mTrackShowRequest = new TrackShowRequest();

        final TrackShowRequest.Request tsRequestData = mTrackShowRequest.getData();
        tsRequestData.setUserAgentInfo(Utils.getUserAgent(mContext));
        tsRequestData.setApplicationVersion(Utils.getApplicationVersionName());

        mTrackClickRequest = new TrackClickRequest();
        mTrackClickRequest.getData().setEncDevId(
            Utils.encryptedDeviceId(mContext));

        mFailedToShow = new ArrayList<FailedToShow>();
        final String feedName = config.getCreativeData().getFeedName();
        // A feed name from the creative data takes precedence. mNetworkName then appears in
        // listener callbacks and log lines. beginTransaction also uses it as the key for custom
        // parameters.
        mNetworkName = feedName != null ? feedName : mAdaptor.getNetworkName();

        mTrackRequestSender = new TrackRequestSender(this);
        createControllerState(config);
        setRentavikViewId(config.getRentavikViewId());

        // From here on configure() may be called to toggle gesture debugging.
        ServerConfigurationService.addRecipient(this);
    }

    private void createControllerState(final ControllerConfig config)
    {
        mCurrentState = new ComponentState();
        mCurrentState.setFullResponse(config.getResponseBean());
        mCurrentState.setResponseData(config.getCreativeData());
        mCurrentState.setRequestData(config.getRequestData());
    }


    /**
     * Registers this controller on the parent as the displayed banner or interstitial controller,
     * then notifies listeners and shows the component. It then ends the adaptor transaction as a
     * success. Collected failures go to the lifecycle listener as a copy, because the list is
     * cleared right after.
     */
    private void notifySuccessfullyShowed()
    {
        if (bannerShown()) {
            mParent.setDisplayedBannerController(this);
        } else {
            mParent.setDisplayedInterstitialController(this);
        }
        mRentavikListener.didLoad(mNetworkName, isInterstitial());
        mTimeTrackData.gotResponseFromNetwork();
        showComponent();

        mDebugger.logAll();
        mAdaptor.endTransaction(IRentavikAdaptor.TransactionCode.CODE_SUCCESS);
        mLifeCycleListener.successToshow(new ArrayList<FailedToShow>(mFailedToShow));
        mFailedToShow.clear();
    }

    private boolean bannerShown()
    {
        return !isInterstitial();
    }

    /**
     * Equivalent to mIsInterstitial || forceInterstitial(). Example: mIsInterstitial false with
     * isInterstital 1 gives true; mIsInterstitial false with isInterstital null gives false.
     */
    private boolean isInterstitial()
    {
        return handleAsBanner() && forceInterstitial() || !handleAsBanner();
    }

    private boolean handleAsBanner()
    {
        return !mIsInterstitial;
    }

    private boolean forceInterstitial()
    {
        // Only the value 1 forces interstitial display. A null or any other number leaves the ad
        // as a banner.
        final Integer isInterstital = getCurrentAdData().getIsInterstital();
        return isInterstital != null && isInterstital == 1;
    }

    @Override
    public void click()
    {
        // Relies on mAdaptorListener, which start() creates, to supply the redirect URL for the
        // click tracking request.
        mRentavikListener.adNetworkWasClicked(mNetworkName);
        sendTrackClickRequest(mAdaptorListener.getClickRedirectUrl());

        final ResponseBean.ResponseData currentAdData = getCurrentAdData();

        // An ad with no destination closes the current fullscreen activity on click. It is reached
        // through a weak reference that may already be cleared.
        if (DestinationType.None.getValue().equals(currentAdData.getDestType())) {
            if (RentavikFullscreenActivity.sActiveActivity != null) {
                final Activity activity = RentavikFullscreenActivity.sActiveActivity.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }


    /**
     * Records publisher, zone and creative id for a component that could not be shown. Nothing is
     * added while there is no ad data. The list is handed over and emptied by the next success or
     * failure notification.
     */
    void addComponentToFailedCollector()
    {
        final ResponseBean.ResponseData currentAdData = getCurrentAdData();
        if ((currentAdData != null)) {
            final RequestData requestData = mCurrentState.getRequestData();
            mFailedToShow.add(new FailedToShow(requestData.getPublisher(), requestData.getZone(),
                currentAdData.getCrid()));
        }
    }


    /**
     * isPrecachedFailed selects the callback. false reports the collected failures to the
     * lifecycle listener. true only calls failedToDisplayAds, and the collected entries are
     * discarded by the clear below.
     */
    void notifyFailed(final boolean isPrecachedFailed)
    {
        mDebugger.logAll();
        mAdaptor.endTransaction(IRentavikAdaptor.TransactionCode.CODE_FAILED);
        mRentavikListener.failedToLoad(mNetworkName);
        mTimeTrackData.gotResponseFromNetwork();

        if (!isPrecachedFailed) {
            mLifeCycleListener.failedToShow(new ArrayList<FailedToShow>(mFailedToShow));
        } else {
            mRentavikListener.failedToDisplayAds();
        }

        mFailedToShow.clear();
    }

    /**
     * Holds the precached view and the active view that ViewSwitcher and getView choose between.
     */
    final ViewHolder mViewHolder;

    final IRentavikAdaptor mAdaptor;

    AdaptorListener mAdaptorListener;
    /**
     * Set by destroy() and read by ParseParamsAsyncTask and ViewSwitcher before they touch views.
     */
    volatile boolean mDestroyed;
    boolean mIsInterstitial;
    String mNetworkName;
    boolean mIsPrefetchRequest;
    final TrackShowRequest mTrackShowRequest;
    RentavikView mParent;

    ResponseObject mParams;

    String mTag;
    Utils.DebugWrapper mDebugger;

    private String mRentavikViewId;
    private final Context mContext;
    /**
     * null means the caller never set a mode, so beginTransaction adds no interstitial key.
     */
    private Boolean mIsInterstitialMode;
    private Map<String, ?> mCustomNetworkParams;

    private Map<String, String> mClientTargetParams;

    private IInternalRentavikAdListener mRentavikListener;

    private final TrackClickRequest mTrackClickRequest;

    private final Handler mUiThread;
    private IAdaptorController.IComponentQueueLifecycleListener mLifeCycleListener;

    private List<FailedToShow> mFailedToShow;

    private ResponseSaver<ResponseBean> mResponseSaver;
    private TimeTrackData mTimeTrackData;

    private ComponentState mCurrentState;
    private boolean mIsDebugGestureOn;
    private TrackRequestSender mTrackRequestSender;
    
    private final IAdaptorFactory mFactory;


    /**
     * Skips with an error log when there is no parent, no view, or the controller is destroyed.
     * Otherwise it gives the view an id from SECURE_RANDOM before attaching it.
     */
    void addComponentToParent(final View component)
    {
        if ((mParent == null) || (component == null) || mDestroyed) {
            LOG.logError(mTag,
                "Parent or component view is NULL or has been destroyed! Can not add component  to parent.");
        } else {
            component.setId(Math.abs(SECURE_RANDOM.nextInt()));
            mParent.addView(component);
        }
    }

    void sendTrackShowRequest()
    {
        if (mTrackShowRequest != null) {
            // Attaches the collected timing data to the show request just before the sender
            // dispatches it.
            mTrackShowRequest.getData().setTimeTrackData(mTimeTrackData.getTimeTrackList());
        }

        mTrackRequestSender.onShow();
    }

    private void sendTrackClickRequest(final String uri)
    {
        mTrackRequestSender.onClick(uri);
    }

    @Override
    public String getViewId()
    {
        return mRentavikViewId;
    }

    /**
     * Empty hook that subclasses may override to react to a click tracking result.
     */
    protected void defaultPostClickCallback(final TrackClickResult result)
    {
    }

    @Override
    public void setParent(final RentavikView view)
    {
        // Only the first non-null parent is kept; later calls are ignored, and the assert fails if
        // the first call passes null.
        if (mParent == null) {
            Assert.assertNotNull("Parent can not be null", view);
            mParent = view;
        }
    }

    @Override
    public void setClientTargetParams(final Map<String, String> targetParams)
    {
        mClientTargetParams = targetParams;
    }

    /** {@inheritDoc} */
    @Override
    public void setCustomNetworkParams(final Map<String, ?> targetParams)
    {
        mCustomNetworkParams = targetParams;
    }

    /** {@inheritDoc} */
    @Override
    public void setInterstitialMode(final boolean isInterstitialMode)
    {
        mIsInterstitialMode = isInterstitialMode;
    }

    @Override
    public ResponseBean.ResponseData getCurrentAdData()
    {
        return mCurrentState.getResponseData();
    }

    @Override
    public String toString()
    {
        final ResponseBean.ResponseData responseData = getCurrentAdData();
        // Prints the creative id, or "undefined yet" while no ad data is set.
        return new StringBuilder().append('\n').append(mTag).append(" crid is ")
            .append(responseData != null ? (Object) responseData.getCrid() : "undefined yet")
            .append("[mAdaptor=").append(mAdaptor)
            .append(", mRentavikListener=").append(mRentavikListener)
            .append(", mRentavikViewId=").append(mRentavikViewId)
            .append(", mContext=").append(mContext).append(" mDestroyed=").append(mDestroyed)
            .append(", mFailedToShow=").append(mFailedToShow)
            .append(", mIsInterstitial=").append(mIsInterstitial)
            .append(", mIsPrefetchRequest=").append(mIsPrefetchRequest)
            .append(", mLifeCycleListener=").append(mLifeCycleListener)
            .append(", mParent=").append(mParent)
            .append(", mTrackClickRequest=").append(mTrackClickRequest)
            .append(", mTrackShowRequest=").append(mTrackShowRequest)
            .append(", mViewHolder=").append(mViewHolder).append(']')
            .toString();
    }

    @Override
    public void setLifeCycleListener(final IAdaptorController.IComponentQueueLifecycleListener lcListener)
    {
        mLifeCycleListener = lcListener;

    }

    @Override
    public boolean isPrefetchRequest()
    {
        return mIsPrefetchRequest;
    }

    @Override
    public void setPrefetchedRequest(final boolean isPrefetchedRequest)
    {
        mIsPrefetchRequest = isPrefetchedRequest;
    }

    IAdaptorController.IComponentQueueLifecycleListener getLifeCycleListener()
    {
        return mLifeCycleListener;
    }

    /**
     * Saves only when the saver allows it and the current ad comes from a third-party SDK. Before
     * saving it sets the data array of the bean from getFullResponse to hold just the current ad.
     */
    private void saveSuccessResponse()
    {
        if (mResponseSaver.isAllowedToSave()) {
            final ResponseBean rBean = getFullResponse();
            final ResponseBean.ResponseData currentData = getCurrentAdData();
            if (Utils.isThirdPartySDK(currentData)) {
                rBean.setData(new ResponseBean.ResponseData[] { currentData } );
                mResponseSaver.saveLastResponse(rBean);
            }
        }
    }

    /**
     * Saves the response first in both branches. A prefetch only reports the precache. A normal
     * load saves cookies before notifying and showing, and sends the show tracking request after
     * the view has been set up.
     */
    void handleSuccessToLoad()
    {
        saveSuccessResponse();

        if (isPrefetchRequest()) {
            handleSuccessToPrecache();
        } else {
            saveCookies();
            notifySuccessfullyShowed();
            sendTrackShowRequest();
        }
    }

    /**
     * Nothing is displayed here; showPrecachedAd later shows the stored view or interstitial.
     */
    void handleSuccessToPrecache()
    {
        LOG.logInfo(mTag, "Component was created in prefetch mode." 
            + " It will not be shown until request next ad.");
        mRentavikListener.didPrecacheAd(mNetworkName);
        mTimeTrackData.gotResponseFromNetwork();
    }

    void beginTransaction(final ResponseObject response)
    {
        // mParams is stored before the null check so handleErrorFlow can log it. A null response
        // throws here, and onPostExecute's catch routes that to handleErrorFlow.
        mParams = response;
        if (response == null) {
            throw new IllegalStateException("Error parsing server paramters");
        }

        // Client targeting is added only for a non-empty map, while custom params are added even
        // when empty, keyed by mNetworkName.
        if ((mClientTargetParams != null) && (mClientTargetParams.size() > 0))
        {
            response.put("clientTargetingParams", mClientTargetParams);
        }

        if (mCustomNetworkParams != null) {
            LOG.logInfo(mTag, "Set custom adapter parameters for network: {0}", mNetworkName);
            response.put(mNetworkName, mCustomNetworkParams);
        }

        if (mIsInterstitialMode != null) {
            response.put("isCodeValueInterstitial", mIsInterstitialMode);
            LOG.logInfo(mTag, "Set iterstitial mode {0} for network: {1}", mIsInterstitialMode, mNetworkName);
        }

        final String[] adSize = mCurrentState.getRequestData().getData().getAdSize();
        // A size is passed only when exactly one is requested. For example, {"320x50"} adds
        // "320x50", while two sizes add nothing.
        if (adSize != null && adSize.length == 1) {
            response.put("adSizeCodeValue", adSize[0]);
            LOG.logInfo(mTag, "Set ad size {0} for network: {1}", adSize[0], mNetworkName);
        }

        final Boolean forceHardwareAccelerationTo = Utils
            .forceHardwareAccelerationTo(mCurrentState.getResponseData());

        // The hardware acceleration override is added only when Utils returns a value for this ad;
        // null leaves the adaptor default.
        if (forceHardwareAccelerationTo != null) {
            response.put("OverrideHardwareAccelerationTo", forceHardwareAccelerationTo);
        }

        mAdaptor.startTransaction(response);
    }

    /**
     * Adds the shared state and context so the adaptor can read them from the same object passed
     * to startTransaction. A null result is left null, which makes beginTransaction throw.
     */
    protected void fillUpWithCurrentResponseData(final ResponseObject result)
    {
        if (result != null) {
            result.put("componentState", mCurrentState);
            result.put("context", getContext());
        }
    }

    /**
     * Parsing runs in ParseParamsAsyncTask; the rest of the load continues from its onPostExecute.
     */
    protected void getDataForComponent()
    {
        // extend if some action needed
        new ParseParamsAsyncTask(this).execute();

    }

    /**
     * A null result stops processing. Otherwise autorefresh is set up first. A prefetch then
     * continues only when the adaptor can precache: UNKNOWN_AD_TYPE stops, INTERSTITIAL_AD_TYPE
     * asks supports(), and any other type continues.
     */
    boolean isContinueProcessing(final ResponseObject resultCustom)
    {
        boolean resultCode = resultCustom != null;
        if (resultCode) {

            initAutorefresh(resultCustom);

            if (mIsPrefetchRequest) {
                final IRentavikAdaptor.RentavikAdType type = mAdaptor.getAdType();

                if (type == IRentavikAdaptor.RentavikAdType.UNKNOWN_AD_TYPE) {
                    resultCode = false;
                    LOG.logInfo(mTag, "Current adaptor does not support precaching"
                        + " because RentavikAdType returned from adaptor is RentavikAdType.UNKNOWN_AD_TYPE.");
                } else if (type == IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE) {
                    resultCode = mAdaptor.supports(IRentavikAdaptor.AdaptorAction.PRECACHE_INTERSTITIAL.getCode());
                    if (!resultCode) {
                        LOG.logInfo(mTag, "Current adaptor does not support interstitial precaching.");
                    }
                }
            }
        }

        return resultCode;
    }

    /**
     * Logs the parameters and stack trace, marks the parent with ERROR_PROCESSING_PARAMS, and
     * reports the failure through the adaptor listener. It relies on mParent and mAdaptorListener
     * being set, which start() and setParent provide.
     */
    static void handleErrorFlow(final AdaptorController controller, final Throwable exc)
    {
        final String stackTrace = Log.getStackTraceString(exc);
        final String callParams = controller.mParams != null ? controller.mParams.toString() : null;
        LOG.logError(controller.mTag, "Caught an exception while showing ad for {0} component."
            + "\nCaused response: {1}", controller.mNetworkName, callParams);
        LOG.logError(controller.mTag, "Stacktrace : {0}", stackTrace);

        controller.mParent.setLastError(LastRentavikError.ERROR_PROCESSING_PARAMS);
        controller.mAdaptorListener.failedToLoad(controller.mNetworkName,
            controller.mIsInterstitial, exc.getMessage());
    }

    static void handleServerResponse(final AdaptorController controller)
    {
        final IRentavikAdaptor adaptor = controller.mAdaptor;
        final ViewHolder viewHolder = controller.mViewHolder;

        final IRentavikAdaptor.RentavikAdType type = adaptor.getAdType();

        // A precached interstitial yields no view, so nothing is stored. Banner precaches go to
        // the precached slot, and normal loads go to the active slot.
        if (controller.isPrefetchRequest()) {
            if (type == IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE) {
                adaptor.precacheInterstitialAd();
            } else {
                final View newAdView = adaptor.precacheAd();
                checkHasNoParent(newAdView);
                viewHolder.setPrecachedAdView(wrap(controller, adaptor, newAdView));
            }
        } else {
            final View newAdView = adaptor.getNewAd();
            checkHasNoParent(newAdView);
            viewHolder.setAdView(wrap(controller, adaptor, newAdView));
        }
    }

    /**
     * Wraps the network view so HierarchyAwareLayout can work with the adaptor; a null view stays
     * null.
     */
    private static ViewGroup wrap(final AdaptorController controller, final IRentavikAdaptor adaptor,
        final View newAdView)
    {
        return newAdView != null
            ? new HierarchyAwareLayout(controller.mContext, newAdView, adaptor)
            : null;
    }

    private static void checkHasNoParent(final View newAdView) throws IllegalStateException
    {
        // An adaptor view that is already attached elsewhere is rejected. The exception reaches
        // handleErrorFlow through onPostExecute.
        if ((newAdView != null) && (newAdView.getParent() != null)) {
            throw new IllegalStateException("View MUST NOT have a parent!");
        }
    }

    private Number getSessionLength(final ResponseObject resultCustom)
    {
        // A session length in the ad data takes precedence. Otherwise it is read from the parsed
        // "sessionLength" entry.
        Number sessionLength = getCurrentAdData().getSessionLength();

        if (sessionLength == null) {
            final Object sessionLengthCustomAdRaw = resultCustom.get("sessionLength");
            try {
                if (sessionLengthCustomAdRaw instanceof Number) {
                    sessionLength = (Number)sessionLengthCustomAdRaw;
                } else if (sessionLengthCustomAdRaw instanceof String) {
                    sessionLength = Integer.parseInt((String)sessionLengthCustomAdRaw);
                }
            } catch (final Exception e) {
                sessionLength = null;
                LOG.logWarning(mTag, "sessionLength is not a number.");
            }
        }

        return sessionLength;
    }

    /**
     * Only a non-prefetch load with a positive length and a lifecycle listener restarts
     * autorefresh. For example, a length of 30 starts it with 30, while 0 or -5 is ignored.
     */
    private void initAutorefresh(final ResponseObject resultCustom)
    {
        if (!mIsPrefetchRequest) {
            final Number sessionLength = getSessionLength(resultCustom);

            final IAdaptorController.IComponentQueueLifecycleListener listener = getLifeCycleListener();
            if (sessionLength != null && sessionLength.intValue() > 0 && listener != null) {
                LOG.logInfo(mTag,
                    "Session length presents in response: {0}. Overriding current autorefresh state...",
                    sessionLength);
                listener.startAutorefreshByParam(sessionLength.intValue());
            }
        }
    }

    void setAdaptorListener()
    {
        // Passes on the listener that start() created, so it must run after start() has found
        // unexpired data.
        mAdaptor.setAdaptorListener(mAdaptorListener);
    }

    /** {@inheritDoc} */
    @Override
    public void start()
    {
        // Marks the previous network response as received and this network's request as sent
        // before any data is checked.
        LOG.logInfo(mTag, "Server has passed an {0} advertise...", mNetworkName);
        mRentavikListener.attemptingToLoad(mNetworkName);
        mTimeTrackData.gotResponseFromNetwork();
        mTimeTrackData.requestSentToNetwork(mNetworkName);

        LOG.logInfo(mTag, "Try to get data for this component if any...");

        // An expired ad ends here: failure is reported, flagged as a cache failure when the full
        // response came from cache, and the state is cleared.
        final ResponseBean.ResponseData response = getNotExpiredResponseData();

        if (response != null) {
            mAdaptorListener = new AdaptorListener(this);
            LOG.logInfo(mTag, response.toString());

            getDataForComponent();
        } else {
            final ResponseBean fullResponse = getFullResponse();
            notifyFailed(fullResponse.isIsLoadedFromCache());
            mCurrentState.clearState();

        }
    }

    private ResponseBean.ResponseData getNotExpiredResponseData()
    {
        final ResponseBean.ResponseData responseData = getCurrentAdData();
        // When an expired ad was loaded from cache, the saved last response is deleted so it is
        // not loaded again.
        if (Utils.isAdExpired(responseData)) {
            LOG.logDebug(mTag, "Ad expired {0}.", responseData);
            final ResponseBean fullResponse = getFullResponse();
            if (fullResponse.isIsLoadedFromCache()) {
                mResponseSaver.deleteLastResponse();
            }

            return null;
        }

        return responseData;
    }

    /** {@inheritDoc} */
    @Override
    public void stop()
    {
        // The listener exists only after start() found unexpired data, so it is checked before
        // being stopped.
        if (mAdaptorListener != null) {
            mAdaptorListener.forceStop();
        }
        mAdaptor.stop();
    }

    /** {@inheritDoc} */
    @Override
    public void destroy()
    {
        // The flag is set before the adaptor is destroyed, so pending parse tasks and posted
        // ViewSwitchers skip their work.
        mDestroyed = true;
        mAdaptor.destroy();
    }

    @Override
    public void pause()
    {
        mAdaptor.pause();
    }

    @Override
    public void resume()
    {
        mAdaptor.resume();
    }

    /** {@inheritDoc} */
    @Override
    public String getNetworkName()
    {
        return mAdaptor.getNetworkName();
    }

    private void setRentavikViewId(final String id)
    {
        mRentavikViewId = id;
        // The tag has the form "<id> adaptor controller -> <network>" and also keys the debug
        // wrapper used in logAll().
        mTag = id + " adaptor controller -> " + mNetworkName;
        mDebugger = Utils.DebugWrapper.getDebugger(mTag);
        mTrackRequestSender.setRentavikViewId();
    }

    /** {@inheritDoc} */
    @Override
    public IRentavikAdaptor getAdaptor()
    {
        return mAdaptor;
    }

    private ResponseBean getFullResponse()
    {
        return mCurrentState.getFullResponse();
    }


    TrackClickRequest getTrackClickRequest()
    {
        return mTrackClickRequest;
    }

    @Override
    public IInternalRentavikAdListener getBursltlyAdListener()
    {
        return mRentavikListener;
    }

    ComponentState getCurrentState()
    {
        return mCurrentState;
    }

    Context getContext()
    {
        return mContext;
    }

    @Override
    public void setResponseSaver(final ResponseSaver<ResponseBean> responseSaver)
    {
        mResponseSaver = responseSaver;
    }

    @Override
    public void onShowOverlay()
    {
        mRentavikListener.onShowFullscreen(new IRentavikAdaptorListener.FullscreenInfo(mNetworkName, true));
    }

    @Override
    public void onCloseOverlay()
    {
        mRentavikListener.onHideFullscreen(new IRentavikAdaptorListener.FullscreenInfo(mNetworkName, true));
    }
    @Override
    public void configure(final Map<String, Object> configurationData)
    {
        // A missing key yields null and turns gesture debugging off. Only "on" turns it on.
        final String gestureState = (String)configurationData.get(FLAG_GESTURE_DEBUG);
        LOG.logDebug(mTag, "New value for gestureState: {0}", gestureState);
        setIsDebugGestureOn(GESTURE_ON_FLAG.equals(gestureState));
    }

    @Override
    public boolean isConstantRecepient()
    {
        // Returning false tells ServerConfigurationService this controller is not a constant
        // recipient.
        return false;
    }

    public boolean isDebugGestureOn()
    {
        return mIsDebugGestureOn;
    }

    public void setIsDebugGestureOn(final boolean isDebugGestureOn)
    {
        mIsDebugGestureOn = isDebugGestureOn;
    }

    /**
     * Holds the controller weakly so a pending parse does not keep a discarded controller alive;
     * every step checks whether it is still reachable.
     */
    static class ParseParamsAsyncTask extends SafeAsyncTask<ResponseObject>
    {
        private final Reference<AdaptorController> mController;

        ParseParamsAsyncTask(final AdaptorController comp)
        {
            mController = new WeakReference<AdaptorController>(comp);
        }

        @Override
        protected ResponseObject performInBackground()
        {
            final AdaptorController comp = mController.get();
            ResponseObject result = null;
            if (comp != null) {
                // Parameter parsing and the base work run only while the controller is still
                // reachable; otherwise the result stays null.
                super.performInBackground();
                result = Utils.fromJson(Utils
                    .get3rdPartySdkParams(comp.getCurrentAdData().getParms()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(final ResponseObject result)
        {
            final AdaptorController controller = mController.get();
            if (controller != null) {
                // A destroyed controller skips the whole adaptor transaction.
                if (!controller.mDestroyed) {
                    controller.fillUpWithCurrentResponseData(result);

                    try {
                        controller.beginTransaction(result);
                        controller.setAdaptorListener();

                        // The listener is set before isContinueProcessing so the failure report
                        // below and any adaptor callbacks can use it.
                        if (controller.isContinueProcessing(result)) {
                            controller.mDebugger.logAll();
                            handleServerResponse(controller);

                        } else {
                            LOG.logError(controller.mTag,
                                "Parsed response is null or parameters for this network are incorrect.");
                            controller.mAdaptorListener.failedToLoad(controller.mNetworkName,
                                controller.mIsInterstitial, "Unsupported operation");
                            controller.mParent.setLastError(LastRentavikError.ERROR_PROCESSING_PARAMS);
                        }

                    } catch (final Throwable exc) {
                        // Any throw from beginTransaction, the adaptor or checkHasNoParent lands
                        // here and is reported as a processing error.
                        AdaptorController.handleErrorFlow(controller, exc);
                    }

                } else {
                    LOG.logWarning(controller.mTag,
                        "Old Rentavik View has been destroyed so safely skip rest of lifecycle.");
                }
            }
        }
    }

    /**
     * Uses the view id and the adaptor's network name, the same fields equals compares, so equal
     * controllers hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getViewId() == null) ? 0 : getViewId().hashCode());
        result = prime * result + ((getNetworkName() == null) ? 0 : getNetworkName().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final AdaptorController other = (AdaptorController)obj;
            if (getViewId() == null) {
                if (other.getViewId() != null) {
                    return false;
                }

            } else if (!getViewId().equals(other.getViewId())) {
                return false;
            }

            if (getNetworkName() == null) {
                if (other.getNetworkName() != null) {
                    return false;
                }
            } else if (!getNetworkName().equals(other.getNetworkName())) {
                return false;
            }
            result = true;
        }

        return result;
    }
    /**
     * Runs on the main looper and swaps the displayed view. A precached view is preferred over the
     * active one. Existing views are removed before the new one is attached. Views stored by
     * handleServerResponse are HierarchyAwareLayout instances, which the cast relies on.
     */
    private static class ViewSwitcher implements Runnable
    {
        private final Reference<AdaptorController> mController;

        ViewSwitcher(final AdaptorController controller)
        {
            mController = new WeakReference<AdaptorController>(controller);
        }

        @Override
        public void run()
        {
            final AdaptorController controller = mController.get();
            if ((controller != null) && !controller.mDestroyed) {
                final ViewHolder viewHolder = controller.mViewHolder;
                final View precachenView = viewHolder.getPrecachedAdView();
                final View adView = viewHolder.getAdView();
                final View newAdView = precachenView == null ? adView : precachenView;
                if (newAdView != null) {
                    controller.hideComponent();

                    final HierarchyAwareLayout n = (HierarchyAwareLayout)newAdView;
                    // With gesture debugging on, a hidden DebugView sized to its content is
                    // attached to the wrapper.
                    if (controller.isDebugGestureOn()) {
                        n.setIsDebugGestureOn(true);
                        final DebugView debugView = new DebugView(n.getContext(), controller);
                        debugView.setVisibility(View.GONE);
                        debugView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                        n.addDebugView(debugView);
                    }
                    controller.addComponentToParent(n);

                    // The displayed view becomes the active view, and the precached slot is always
                    // cleared, even when there was nothing to show.
                    viewHolder.setAdView(newAdView);
                }
                viewHolder.setPrecachedAdView(null);
            }
        }
    }
    @Override
    public void showComponent()
    {
        // Prefetch loads and true interstitials do nothing here. A banner is switched in via the
        // main looper unless forceInterstitial() is set. In that case its view is shown in a
        // fullscreen overlay with the ad's showtime, this controller receives the overlay show and
        // close callbacks, and the view is tagged with its container.
        if (!mIsPrefetchRequest) {
            if (handleAsBanner()) {
                if (!forceInterstitial()) {
                    mUiThread.post(new ViewSwitcher(this));
                } else { // handle as interstutial
                    final View adView = getView();
                    if (adView != null) {
                        // let fullscrene controller do all the job
                        final AdaptorCustomFullscreen custom = new AdaptorCustomFullscreen(mContext);
                        custom.addView(adView);
                        final FullscreenOverlayContainer<?> container =
                            new FullscreenOverlayContainer<>(
                                custom, mNetworkName);
                        container.setInterstitialShowtime(getCurrentAdData().getInterstitialShowtime());

                        container.setOverlayListener(this);
                        container.showOverlayed();
                        adView.setTag(container);
                    } else {
                        LOG.logError(mTag,
                            "View to show as cusom interstitial is null. This could be caused " +
                                "by invalid success notification from ad network.");
                    }
                }
            }
        }
    }

    /**
     * Prefers the precached view, matching ViewSwitcher's choice.
     */
    View getView()
    {
        final View precachenView = mViewHolder.getPrecachedAdView();
        return precachenView != null ? precachenView : mViewHolder.getAdView();
    }

    @Override
    public void setBursltlyAdListener(final IInternalRentavikAdListener listener)
    {
        // Fails the assert on null; most lifecycle callbacks use this listener without a null
        // check.
        Assert.assertNotNull("Rentavik listener can not be null", listener);
        mRentavikListener = listener;
    }

    @Override
    public void hideComponent()
    {
        // Clears every child of the parent, not just this controller's view.
        mParent.removeAllViews();
    }

    private void saveCookies()
    {
        final ComponentState state = mCurrentState;
        if (state != null) {
            // Stores the cookies that came with the current ad.
            CookieManager.saveCookies(getCurrentAdData().getCookie());
        }
    }

    @Override
    public void showPrecachedAd()
    {
        // An expired cached ad takes the precached failure path: failedToDisplayAds is called,
        // CACHE_EXPIRED is recorded and the precached view is dropped.
        if (Utils.isAdExpired(getCurrentAdData())) {
            LOG.logDebug(mTag, "Cached ad expired!");
            notifyFailed(true);
            mParent.setLastError(LastRentavikError.CACHE_EXPIRED);
            mViewHolder.setPrecachedAdView(null);
        } else {
            saveCookies();
            final IRentavikAdaptor.RentavikAdType adType = mAdaptor.getAdType();
            // Notifying first runs showComponent, which switches in a banner view. A precached
            // interstitial is then shown by the adaptor itself. Only banners send the show
            // tracking request here.
            notifySuccessfullyShowed();
            if (adType == IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE) {
                mAdaptor.showPrecachedInterstitialAd();
            } else {
                sendTrackShowRequest();
            }
        }
    }

    public IAdaptorFactory getFactory()
    {
        return mFactory;
    }
}
