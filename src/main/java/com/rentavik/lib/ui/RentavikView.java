package com.rentavik.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.component.ComponentQueue;
import com.rentavik.lib.component.ComponentQueueElement;
import com.rentavik.lib.component.FailedToShow;
import com.rentavik.lib.component.IAdaptorController;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.IInternalRentavikAdListener;
import com.rentavik.lib.component.TimeTrackData;
import com.rentavik.lib.component.preinitialize.PreinitializeManager;
import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.conveniencelayer.RentavikAdSize;
import com.rentavik.lib.exception.InvalidRentavikViewStateException;
import com.rentavik.lib.exception.UiExceptionHandlerManager;
import com.rentavik.lib.exception.UnhandledExceptionDumpWrapper;
import com.rentavik.lib.exception.WrongThreadException;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.currency.ICurrencyManager;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.AbortableAsyncTask;
import com.rentavik.lib.network.request.IAbortableRequest;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Banner view which automatically loads and displays advertisements.
 */
public class RentavikView extends LinearLayout implements ServerConfigurationService.IServerConfigurable,
    IErrorAndStateListener {

    private static final String TAG = RentavikView.class.getSimpleName();

    private static final String PUBLISHER_ID = "publisherId";

    private static final String ZONE_ID = "zoneId";

    private static final String REQUEST_THROTTLE_KEY = "throttlingInterval";

    private static final String LOG_LEVEL = "logLevel";

    /**
     * This is shared by every instance. It is the minimum gap in milliseconds between requests
     * (default 10000 = 10 s). configure() can overwrite it from server data, which changes
     * throttling for all views at once.
     */
    private static int sRequestThrottle = 10000;

    private final Map<String, Map<String, ?>> mCustomNetworkParams = new HashMap<String, Map<String, ?>>();

    private Map<String, ?> mCustomCRIDParams = new HashMap<String, Object>();

    final RentavikView mSelf = this;

    /**
     * Starts true, so startDelayedRequest() schedules nothing until onShowActivity() has run once.
     * For the same reason, a first onHideActivity() call takes the "already hidden" branch.
     */
    boolean mIsHidden = true;

    private Map<String, String> mClientTargetParams;

    private Boolean mIsInterstitial;

    private boolean mPrecacheRequest;

    /**
     * Volatile because it may be read off the UI thread, although it is written only from
     * UI-thread methods.
     */
    volatile boolean mIsPaused;

    /**
     * Used for delayed handler calls.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Autorefresh mRefresher = new Autorefresh(this);

    private boolean mIsDestroyed;

    /**
     * Set from SystemClock.elapsedRealtime() when a request is sent. While it is still 0, the
     * throttle blocks only if less than sRequestThrottle has passed since boot.
     */
    long mLastSentTime;

    Runnable mLoadTimeLimit;

    /**
     * Refresh interval received from server, used once instead of mRefreshInterval.
     */
    private int mServerSideRefreshInterval;

    private IAdaptorController mDisplayedBannerController;

    private IAdaptorController mDisplayedInterstitialController;

    private IAbortableRequest mCurrentRequest;

    ComponentQueue mCurrentQueue;

    String mRentavikViewId;

    private RequestManager mRequestManager;

    /**
     * Controller of the currently active ad.
     */
    IAdaptorController mActiveController;

    /**
     * Set when ad is prefetched and false otherwise. See {@link #precacheAd()}
     */
    boolean mPrecacheRequestSuccessfullyFinished;

    /**
     * Current interval between auto-requests in milliseconds. 0 means autorefresh is off.
     */
    int mRefreshInterval;

    static LoggerExt sLog;

    TimeTrackData mTimeTrackData;

    /**
     * Data sent with ad requests to server.
     */
    private RequestData mRequestData;

    /**
     * Collects IDs and request timestamps of all ad networks from associated with this banner view
     * chain, which has been failed with any reason
     */
    Set<FailedToShow> mFailedToShowComponents;

    /**
     * Collects data describing feature, about which full screen view is shown. Or
     * <code>null</code>, if full screen is not shown
     */
    IRentavikAdaptorListener.FullscreenInfo mFullscreenInfo;


    /**
     * All events from queues and adaptors go through this wrapper, never straight to
     * mClientListener.
     */
    final IInternalRentavikAdListener mInnerWrapper = new BursltyListenerWrapper();

    /**
     * Client listener for ad events.
     */
    /* package */ IRentavikAdListener mClientListener;

    AttributeSet mAttributes;

    /**
     * Constructor.
     *
     * @param context in which context we will construct View
     * @param attrs attributes from layout declaration, can be <code>null</code>
     */
    public RentavikView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttributes = attrs;
        RentavikSdk.init(context);

        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        mFailedToShowComponents = new HashSet<FailedToShow>(10);
        // Built before initializeView(), because the configurator may write publisher and zone
        // into it.
        mRequestData = new RequestData();
        configureRequestData(context);

        initializeView();
    }

    /**
     * Constructor.
     */
    public RentavikView(Context context) {
        this(context, null);
    }

    /**
     * Initialize necessary fields of this class.
     */
    private void initializeView() {
        if (getId() == View.NO_ID) {
            // This runs before any view id is set, so hashCode() here always returns 31. The
            // generated id is therefore super.hashCode() + 31, wrapping on int overflow.
            setId(super.hashCode() + hashCode());
        }
        if (mRentavikViewId == null) {
            mRentavikViewId = String.valueOf(getId());
        }

        if (sLog == null) {
            sLog = LoggerExt.getInstance();
        }
        RequestManager.addToNetworkStateWatcher(this);
        Context context = getContext();
        mErrorAndState = new ErrorAndState();
        mErrorAndState.setRentavikViewState(RentavikViewState.IDLE);
        // Keyed by TAG until setZoneId() replaces it with a manager keyed by the zone.
        mRequestManager = new RequestManager(context, TAG);
        mTimeTrackData = new TimeTrackData();

        // The configurator runs last because the setters it calls rely on sLog, mErrorAndState and
        // mRequestManager already existing.
        if (mAttributes != null) {
            // pass declaration property to configurator and configure this view
            new RentavikViewConfigurator(this).configure(mAttributes);
        }
    }

    private void configureRequestData(Context context) {
        RequestData.Request data = mRequestData.getData();

        data.setUserAgentInfo(Utils.getUserAgent(context));
        data.setBundleId(context.getPackageName());
        data.setDeviceId(Utils.getDeviceId(context));
        data.setEncDevId(Utils.encryptedDeviceId(context));
        data.setAndroidId(Utils.encryptedAndroidId(context));
        data.setAcceptLanguage(Utils.getDeviceCurrentLanguage());
        data.setEncMAC(Utils.encryptedMac());
        data.setMac(Utils.getMacSha1());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        sLog.logDebug(mRentavikViewId, "Has focus : {0}", hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private ComponentQueue.IQueueComponentListener createQueueListener() {
        return new RentavikViewQueueListener(this);
    }

    /**
     * Sets interval between auto request to server for new ad.
     *
     * @param sessionLife is interval in seconds.
     * @see #resetDefaultSessionLife()
     * @see #getDefaultSessionLife()
     * @see #isAutorefreshMode()
     */
    @Deprecated
    public void setDefaultSessionLife(int sessionLife) {
        // Seconds are converted to milliseconds and raised to at least the throttle. For example,
        // 5 s gives 5000 < 10000, so 10000 is used. Zero and negative values are also raised; use
        // resetDefaultSessionLife() to turn autorefresh off.
        int tmpRefreshInterval = sessionLife * 1000;
        if (tmpRefreshInterval >= sRequestThrottle) {
            mRefreshInterval = tmpRefreshInterval;
        } else {
            mRefreshInterval = sRequestThrottle;
            sLog.logWarning(mRentavikViewId,
                "Interval can not be less than {0} millis! It was set to {0} millis.", sRequestThrottle);
        }
    }

    /**
     * Resets the interval, which turns autorefresh off.
     *
     * @see #getDefaultSessionLife()
     */
    @Deprecated
    public void resetDefaultSessionLife() {
        mRefreshInterval = 0;
    }

    /**
     * Returns amount of seconds between RentavikView sends request to server
     * for new ad in autorefresh mode.
     *
     * @return interval between view ad's auto refresh.
     * @see #setDefaultSessionLife(int)
     */
    @Deprecated
    public int getDefaultSessionLife() {
        // Integer division truncates; for example, 15500 ms is reported as 15.
        return mRefreshInterval / 1000;
    }

    /**
     * Returns <code>true</code> if the destroy() method of this instance has been called.
     *
     * @return true if method destroy() has been called.
     */
    public final boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Sends request to server for new ad or shows a precached one.
     *
     * @throws InvalidRentavikViewStateException is thrown when RentavikView has wrong setup.
     * @throws WrongThreadException if not called from UI thread
     * @see #sendRequestForAd(int)
     */
    @Deprecated
    public void sendRequestForAd() throws InvalidRentavikViewStateException, WrongThreadException {
        Utils.checkIsUiThread();
        if (!mIsDestroyed) {
            // The timing data is kept while a prefetched ad waits, so its tracking spans from the
            // original prefetch to the moment it is shown.
            if (!mPrecacheRequestSuccessfullyFinished) {
                resetTimeTrackData();
            }
            // do not change pause state if we are trying to prefetch and ad
            if (!mPrecacheRequest) {
                mIsPaused = false;
            }

            checkParamsValidity();

            // A finished prefetch is shown without any server request, so this path ignores the
            // throttle. Clearing both the flag and the controller's prefetched mark ensures the
            // next call goes to the server.
            if (mPrecacheRequestSuccessfullyFinished && !mPrecacheRequest) {
                notifyAboutToRequest();
                mPrecacheRequestSuccessfullyFinished = false;
                mActiveController.setPrefetchedRequest(false);
                mActiveController.showPrecachedAd();
            } else if (!isTooEarly()) {
                isValidConfiguration(this);
                // A second precache arrives while a prefetched ad is still waiting. The old
                // transaction is ended as cancelled before its controller is replaced by the new
                // request.
                if (mPrecacheRequestSuccessfullyFinished && mPrecacheRequest) {
                    // precache was called twice, so the previously prefetched ad
                    // is cancelled to release its resources
                    mActiveController.getAdaptor().endTransaction(IRentavikAdaptor.TransactionCode.CODE_CANCELLED);
                    mPrecacheRequestSuccessfullyFinished = false;
                    resetTimeTrackData();
                }
                notifyAboutToRequest();
                // Drops any pending autorefresh so it cannot fire a second request right after
                // this one.
                removeCallback(mRefresher);
                startRequest();
            }
        } else {
            sLog.logWarning(mRentavikViewId,
                "Can not make request for new Ad because this old Rentavik View instance has been destroyed by calling "
                    +
                    "destroy() method. Skip " +
                    "call." );
        }
    }

    /**
     * @throws InvalidRentavikViewStateException if params are not valid
     */
    private void checkParamsValidity() {
        // This check runs even when a prefetched ad is about to be shown, so a view with no zone
        // or publisher throws before anything happens.
        if (mRequestData.getZone() == null || mRequestData.getZone().length() == 0) {
            throw new InvalidRentavikViewStateException(this, "Zone not set. Set zone before." );
        }

        if (mRequestData.getPublisher() == null || mRequestData.getPublisher().length() == 0) {
            throw new InvalidRentavikViewStateException(this, "Publisher not set. Set publisher before." );
        }
    }

    /**
     * Sends request for ad and stops it after specified amount of
     * milliseconds (see also {@link #sendRequestForAd()}).
     *
     * @param loadTimeout load timeout in millis. It will break request if
     *            timeout expire. Also see {@link #sendRequestForAd()}
     * @throws InvalidRentavikViewStateException is thrown when RentavikView has wrong setup.
     * @see #sendRequestForAd()
     * @see #getMinTimeUntilNextRequest()
     * @see #isAutorefreshMode()
     */
    @Deprecated
    public void sendRequestForAd(final int loadTimeout) throws InvalidRentavikViewStateException {
        if (!mIsDestroyed) {
            // in order to pass expected InvalidRentavikViewStateException if something was not set in bVew.
            checkParamsValidity();
            // Any earlier timeout is cancelled before a new one is armed, so at most one is
            // pending. A loadTimeout of 0 or less means no timeout. didLoad(),
            // failedToDisplayAds() and destroy() remove the timer.
            removeCallback(mLoadTimeLimit);
            mLoadTimeLimit = null;
            if (loadTimeout > 0) {
                // handle case when specified load timeout will be expired
                mLoadTimeLimit = new Runnable() {
                    @Override
                    public void run() {
                        sLog.logWarning(mRentavikViewId,
                            "Finishing request due load timeout {0}.", loadTimeout);
                        // On timeout, both the server request and any running queue are stopped
                        // before failure is reported to listeners.
                        abortCurrentRequest();
                        abortCurrentQueue();
                        mInnerWrapper.failedToDisplayAds();
                        setLastError(LastRentavikError.REQUEST_TIMED_OUT);
                    }
                };
                // The timer is posted before the request starts, so it covers the server round
                // trip and the whole queue of networks.
                mMainHandler.postDelayed(mLoadTimeLimit, loadTimeout);
            }
            long sentBefore = mLastSentTime;
            boolean showsPrecached = mPrecacheRequestSuccessfullyFinished && !mPrecacheRequest;
            sendRequestForAd();
            // A throttled call sends nothing, so its timer is dropped.
            if (!showsPrecached && mLastSentTime == sentBefore) {
                removeCallback(mLoadTimeLimit);
                mLoadTimeLimit = null;
            }
        } else {
            sLog.logWarning(mRentavikViewId,
                "Can not make request for new Ad because this old Rentavik View banner instance has been destroyed"
                    +
                    " by calling destroy() method. Skip call." );
        }
    }

    /**
     * Notifies user about request is about to be scheduled.
     */
    void notifyAboutToRequest() {
        mInnerWrapper.startRequestToServer();
    }

    /**
     * Removes pending posts of runnable from main looper.
     *
     * @param runnable which should be removed from main looper. Can be
     *            <code>null</code>
     */
    void removeCallback(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    /**
     * Performs request to server but do not automatically displays banner. It
     * can be displayed only if
     * {@link IRentavikAdListener#didLoad(String, boolean)} would be performed
     * (or if listener would be installed too late). After already loaded view
     * can be presented hiding current visible view.
     */
    @Deprecated
    public void precacheAd() {
        sLog.logDebug(mRentavikViewId, "Starting precache request..." );
        // The flag is cleared again when the response queue starts, when the request is
        // restarted, or when no request is sent.
        mPrecacheRequest = true;
        long sentBefore = mLastSentTime;
        try {
            sendRequestForAd();
        } finally {
            if (mLastSentTime == sentBefore) {
                mPrecacheRequest = false;
            }
        }
    }

    /**
     * Aborts current request to server if any.
     */
    void abortCurrentRequest() {
        // Nulling the field makes a second abort a no-op.
        if (mCurrentRequest != null) {
            sLog.logInfo(mRentavikViewId, "Canceling previous request to rentavik server..." );
            mCurrentRequest.abortRequest();
            mCurrentRequest = null;
        }
    }

    /**
     * Abort queue execution if it is executing for now.
     */
    void abortCurrentQueue() {
        if (mCurrentQueue != null) {
            mCurrentQueue.stopQueue();
            sLog.logInfo(mRentavikViewId, "Queue execution stopped." );
            mCurrentQueue = null;
        }
    }

    /**
     * Sends new ad request to server, aborting any request or queue in progress.
     */
    void startRequest() {
        // Must run before the clone in startRequest() so the new request id and connection info
        // are the ones that get sent.
        prepareRequest();
        // The timestamp is taken before sending, so the throttle counts from the start of the
        // request and not from its completion.
        mLastSentTime = SystemClock.elapsedRealtime();
        abortCurrentRequest();
        abortCurrentQueue();
        // The request carries a clone of mRequestData rather than the live object, so setters
        // called while it is in flight are not sent with it.
        mCurrentRequest = mRequestManager.makeAdRequest(new RequestManager.RequestDataObject<ResponseBean>(
                UriConstants.SINGLE_AD_URI,
                mRequestData.clone(), mRentavikViewId, new AdRequestCallback(this), ResponseBean.class));
    }

	private void prepareRequest() {
		// Each request gets a fresh id, including restarts made through restartRequest().
		String requestId = Utils.generateUID();
		RequestData.Request data = mRequestData.getData();
        data.setId(requestId);
        data.setRvCR(Utils.getFailedIds(mFailedToShowComponents));

        RequestManager.ConnectionInfo connectionInfo = RequestManager.getConnectionInfo();
        data.setCct(connectionInfo.getCode());
        data.setCctDetailed(connectionInfo.getSubtipeName());
        // The value under "selectThisCreative" must be a String[]. Any other type throws
        // ClassCastException here, and a missing key sends null.
        data.setSelectThisCreative(
                (String[])mCustomCRIDParams.get("selectThisCreative"));

        ICurrencyManager cManager = FeatureFactory.getCurrencyFeature();
        // The currency feature may be absent. In that case no app user id is set, and any value
        // left from an earlier request stays in the data.
        if (cManager != null) {
        	data.setAppUserId(cManager.getUserId());
		}
	}

    /**
     * Starts execution of queue built from specified collection. If collection
     * is empty and full cycle is done listener is notified about failure.
     *
     * @param queue is collection with ad data and adapter info.
     * @param reqData request data the queue was received for.
     * @param clientTargetParams is collection with custom targeting parameters.
     * @param fullCycle if <code>true</code> listener should be notified about ad failure
     */
    void startMainQueue(Collection<ComponentQueueElement> queue, RequestData reqData,
        Map<String, String> clientTargetParams, boolean fullCycle) {
        // The server request has completed, so there is nothing left to abort.
        mCurrentRequest = null;

        if (!mIsDestroyed) {
            // A non-empty queue runs the networks in order. An empty one reports failure only when
            // fullCycle is true; otherwise it ends silently with no callback.
            if (!queue.isEmpty()) {
                mCurrentQueue = new ComponentQueue(queue, reqData, mSelf, mRequestManager.getResponseSaver());
                mCurrentQueue.setRentavikAdListener(mInnerWrapper);
                mCurrentQueue.setFaildToShowCollector(mFailedToShowComponents);
                mCurrentQueue.setComponentChangeListener(createQueueListener());
                mCurrentQueue.setTimeTrackData(mTimeTrackData);
                // Publisher targeting parsed from reqData is merged with clientTargetParams before
                // the result is handed to the queue, also when the client set no targeting.
                if (clientTargetParams == null) {
                    clientTargetParams = new HashMap<String, String>();
                }
                mergePubTargetingToClientTargetingParams(clientTargetParams, reqData);
                mCurrentQueue.setExplicitParams(clientTargetParams);
                mCurrentQueue.setCustomNetworkParams(mCustomNetworkParams);
                // Null means interstitial mode was never set, so the queue keeps its own default.
                if (mIsInterstitial != null) {
                    mCurrentQueue.setInterstitialMode(mIsInterstitial);
                }
                mCurrentQueue.execute();
            } else if (fullCycle) {
                // The failed-network list is cleared on a full-cycle failure, so the next request
                // starts a fresh chain.
                mFailedToShowComponents.clear();
                mInnerWrapper.failedToDisplayAds();
            }
        } else {
            sLog.logInfo(mRentavikViewId,
                "No sense in parsing server response because old banner has been destroyed." );
        }
        // Cleared on every path, including when the view is destroyed, so a later request is not
        // treated as a prefetch.
        mPrecacheRequest = false;
    }

    void restartRequest(boolean isPrefetch) {
        // This bypasses the throttle and the parameter checks in sendRequestForAd() and re-sends
        // with the current request data.
        mPrecacheRequest = isPrefetch;
        sLog.logInfo(mRentavikViewId,
            "Restarting request to server with previous data, because of previous response could not be handled." );
        startRequest();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mInnerWrapper.viewDidChangeSize(new AdSize(h, w), new AdSize(oldh, oldw));
    }

    /**
     * Cancels active requests and stops autorefresh while the view is hidden.
     *
     * @throws WrongThreadException if not called from UI thread
     */
    @Deprecated
    public void onHideActivity() throws WrongThreadException {
        Utils.checkIsUiThread();
        if (!mIsDestroyed ) {
            // Hiding is idempotent: only the first call after a show aborts work and stops
            // autorefresh.
            if (!mIsHidden) {
                mIsHidden = true;
                sLog.logDebug(mRentavikViewId,
                    "Hiding {0} banner... Stopping autorefresh thread...", mRentavikViewId );

                abortCurrentRequest();
                abortCurrentQueue();
                // Also aborts every asynchronous task tagged with this view's id, not only the
                // current ad request.
                AbortableAsyncTask.abortAllRequests(mRentavikViewId);

                removeCallback(mRefresher);
                if (mDisplayedBannerController != null) {
                    mDisplayedBannerController.pause();
                }
            } else {
                // Already hidden, but a non-activity fullscreen is showing. Only the interstitial
                // controller is paused here.
                if (mFullscreenInfo != null && !mFullscreenInfo.isActivityBased()) {
                    if(mDisplayedInterstitialController != null) {
                        mDisplayedInterstitialController.pause();                        
                    }
                }
                sLog.logDebug(mRentavikViewId, "Skipping onHideActivity on hidden RentavikView banner." );
            }
        } else {
            sLog.logWarning(mRentavikViewId,
                "Can not execute onHideActivity on destroyed or hidden RentavikView banner." );
        }
    }

    /**
     * Restarts view including requests for ads.
     *
     * @throws WrongThreadException if not called from UI thread
     */
    @Deprecated
    public void onShowActivity() throws WrongThreadException {
        Utils.checkIsUiThread();
        if (!mIsDestroyed) {
            // While a fullscreen that is not activity-based is showing (for example an expanded
            // ad), the view stays hidden and only the interstitial controller is resumed.
            if (mFullscreenInfo == null || mFullscreenInfo.isActivityBased()) {
                if (mIsHidden) {
                    mIsHidden = false;
                    sLog.logDebug(mRentavikViewId,
                        "{0} coming foreground...", mRentavikViewId );
                    // Re-applies the current pause state now that mIsHidden is false. If not
                    // paused, this schedules the next refresh through startDelayedRequest(); if
                    // paused, it aborts any request.
                    setPaused(mIsPaused);
                    if (mFullscreenInfo != null) {
                        // Returning from an activity-based fullscreen reports its dismissal, which
                        // clears mFullscreenInfo. The posted onShowActivity() from
                        // adNetworkDismissFullScreen then finds the view shown and is skipped.
                        mInnerWrapper.onHideFullscreen(mFullscreenInfo);
                    }
                    if (mDisplayedBannerController != null) {
                        mDisplayedBannerController.resume();
                    }
                } else {
                    sLog.logDebug(mRentavikViewId, "Skipping onShowActivity on shown RentavikView banner." );
                }
            } else if (mDisplayedInterstitialController != null) {
                mDisplayedInterstitialController.resume();
            }
        } else {
            sLog.logWarning(mRentavikViewId, "Can not execute onShowActivity on destroyed RentavikView banner." );
        }
    }

    /**
     * Performs finalization of RentavikView.
     *
     * @throws WrongThreadException if not called from UI thread
     */
    @Deprecated
    public void destroy() throws WrongThreadException {
        Utils.checkIsUiThread();
        // This runs on every call, even after the view is already destroyed.
        removeAllViews();
        if (!mIsDestroyed) {
            sLog.logInfo(mRentavikViewId, "Destroying rentavik banner with {0} id...", mRentavikViewId );
            // See isDestroyed()
            mIsDestroyed = true;

            AbortableAsyncTask.abortAllRequests(mRentavikViewId);
            // Balances the registration made in initializeView().
            RequestManager.removeFromNetworkStateWatcher(this);

            abortCurrentRequest();
            abortCurrentQueue();
            removeCallback(mRefresher);
            removeCallback(mLoadTimeLimit);

            destroyController(mDisplayedBannerController);
            destroyController(mActiveController);
            sLog.logInfo(mRentavikViewId, "Destroyed rentavik banner with {0} id...", mRentavikViewId );
        } else {
            sLog.logWarning(mRentavikViewId,
                "Can not destroy banner view {0} because it has been already destroyed.", mRentavikViewId );
        }
    }

    private static void destroyController(IAdaptorController controller) {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Sets the unique identifier created by Rentavik to your publisher account.
     *
     * @param publisherId is a 22 character string identifying publisher account.
     */
    @Deprecated
    public void setPublisherId(String publisherId) {
        if (publisherId == null) {
            sLog.logError(mRentavikViewId, "Can not set null publisher id!" );
        } else {
            String trimPublisherId = publisherId.trim();
            // An invalid id clears the stored publisher, so checkParamsValidity() throws until a
            // valid id is set.
            if (!RentavikViewConfigurator.verifyPublisherIdString(trimPublisherId)) {
                sLog.logError(mRentavikViewId, "Can not set incorrect publisher id!" );
                sLog.logError(mRentavikViewId,
                    "Publisher id ''{0}'' is incorrect and omitted. Should be 22 long with alphanumeric and "
                        +
                        "''-'' and ''_''." , trimPublisherId);
                mRequestData.setPublisher(null);
            } else if (!trimPublisherId.equals(mRequestData.getPublisher())) {
                mRequestData.setPublisher(trimPublisherId);
                ServerConfigurationService.initService(getContext(), trimPublisherId);
                ServerConfigurationService.addRecipient(this);
            }
        }
    }

    /**
     * @return current publisher id.
     */
    @Deprecated
    public String getPublisherId() {
        if (mIsDestroyed) {
            sLog.logWarning(mRentavikViewId, "Can not get publisher id from destroyed RentavikView instance!" );
            return null;
        }
        return mRequestData.getPublisher();
    }

    /**
     * Sets the unique identifier linked to a specific ad unit
     * in your account. ZoneID is a 19 digit identifier.
     *
     * @param zoneId the zone id to set
     */
    @Deprecated
    public void setZoneId(String zoneId) {
        if (zoneId == null) {
            sLog.logError(mRentavikViewId, "Can not set null zone id!" );
        } else {
            String trimZone = zoneId.trim();
            if (RentavikViewConfigurator.verifyZoneIdString(trimZone)) {
                mRequestData.setZone(trimZone);
                // The request manager is keyed by zone. The new one copies the old cache load/save
                // flags, so a setUseCachedResponse() call made before setZoneId() is kept.
                RequestManager newManager = new RequestManager(getContext(), trimZone);
                newManager.getResponseSaver()
                    .setAllowedToSave(mRequestManager.getResponseSaver().isAllowedToSave());
                newManager.getResponseSaver().setAllowedToLoad(mRequestManager.getResponseSaver().isAllowedToLoad());
                mRequestManager = newManager;
                UiExceptionHandlerManager.addRentavikView(mSelf);
            } else {
                sLog.logError(mRentavikViewId,
                    "Zone id ''{0}'' is incorrect and omitted. Should be 19 long all digits." , trimZone);
            }
        }
    }

    /**
     * @return current zone id.
     */
    @Deprecated
    public String getZoneId() {
        if (mIsDestroyed ) {
            sLog.logWarning(mRentavikViewId, "Can not get zone id from destroyed RentavikView instance!" );
            return null;
        }
        return mRequestData.getZone();
    }

    /**
     * Resets time tracking data for the new request.
     */
    void resetTimeTrackData() {
        mTimeTrackData = new TimeTrackData();
    }

    private static void isValidConfiguration(RentavikView bView) throws InvalidRentavikViewStateException {
        RequestData requestData = bView.mRequestData;
        String pubId = requestData.getPublisher();
        String zoneId = requestData.getZone();
        StringBuffer failCause = null;

        // Both problems are collected into one message, for example "Invalid publisher id: 'x'.
        // Invalid zone id: 'y'", and thrown together.
        if (!Utils.isValidRequestParam(pubId)) {
            sLog.logError(bView.mRentavikViewId,
                "Can not make request to server! Publisher id ''{0}''is not a valid publisher id. Set another!",
                    pubId);
            failCause = new StringBuffer();
            failCause.append("Invalid publisher id: '").append(pubId).append("'." );
        }
        if (!Utils.isValidRequestParam(zoneId)) {
            sLog.logError(bView.mRentavikViewId,
                "Can not make request to server! Zone id ''{0}''is not a valid zone id. Set another!", zoneId);
            if (failCause == null) {
                failCause = new StringBuffer();
            }
            failCause.append(" Invalid zone id: '").append(zoneId).append("'" );
        }

        if (failCause != null) {
            throw new InvalidRentavikViewStateException(bView, failCause.toString());
        }
    }

    /**
     * Checks if requests too early.
     *
     * @return true if no sense to continue processing request.
     */
    private boolean isTooEarly() {
        long current = SystemClock.elapsedRealtime();
        long toSleep = current - mLastSentTime;

        boolean result;
        // Worked example with a 10000 ms throttle and the last request sent 4000 ms ago: toSleep =
        // 4000, waitFor = 6000. The request is throttled, and the listener's
        // requestThrottled(6000) is called.
        int waitFor = (int) (sRequestThrottle - toSleep);

        // Returning true here also moves the view to THROTTLE through requestThrottled(). Callers
        // must not send anything when it is true.
        if (toSleep < sRequestThrottle) {
            sLog.logInfo(mRentavikViewId,
                "Can not send request because its too early. Wait for {0} milliseconds before sending again...",
                waitFor);
            mInnerWrapper.requestThrottled(waitFor);
            result = true;
        } else {
            sLog.logInfo(mRentavikViewId,
                "Sending new request to {0} with publisher id :''{1}'' and zone id : ''{2}''..." ,
                UriConstants.getInstance().getPrimaryHost() , mRequestData.getPublisher(), mRequestData.getZone());
            result = false;
        }
        return result;
    }

    /**
     * Returns minimum time until {@link #sendRequestForAd()} can be performed.
     *
     * @return time in milliseconds
     */
    @Deprecated
    public int getMinTimeUntilNextRequest() {
        long current = SystemClock.elapsedRealtime();
        long minTime = sRequestThrottle - (current - mLastSentTime);
        // Clamped at 0. For example, 12000 ms since the last send with a 10000 ms throttle returns
        // 0, not -2000.
        return minTime > 0 ? (int) minTime : 0;
    }

    /**
     * Checks if precached ad from currently loaded Adaptor is expired or valid.
     *
     * @return <code>null</code> if it is impossible to provide actual data.
     *         <code>true</code> if ad
     *         expired and <code>false</code> if ads can be continued to show
     */
    @Deprecated
    public Boolean isCachedAdExpired() {
        // Null unless a prefetch has finished and a controller exists; otherwise the result is the
        // expiry state of that controller's ad data.
        return mPrecacheRequestSuccessfullyFinished && mActiveController != null ? Boolean.valueOf(Utils
            .isAdExpired(mActiveController.getCurrentAdData())) : null;
    }

    /**
     * Used to set publisher targeting params for the current request.
     *
     * @param pubTargeting targeting params
     */
    @Deprecated
    public void setPubTargetingParams(String pubTargeting) {
        if (pubTargeting == null) {
            sLog.logError(mRentavikViewId, "Can not set null as custom targeting parameters!");
        } else {
            mRequestData.setPubTargeting(pubTargeting);
        }
    }

    /**
     * Gets publisher targeting params for the current request.
     *
     * @return publisher targeting params or <code>null</code> if RentavikView destroyed.
     */
    @Deprecated
    public String getPubTargetingParams() {
        if (mIsDestroyed) {
            sLog.logWarning(mRentavikViewId,
                "Can not get publisher targeting from destroyed RentavikView instance!");
            return null;
        }
        return mRequestData.getPubTargeting();
    }

    /**
     * Setter.
     */
    void setActiveController(IAdaptorController activeComponent) {
        mActiveController = activeComponent;
    }

    /**
     * Setter.
     */
    final void setPrecacheRequest(boolean precacheRequest) {
        mPrecacheRequest = precacheRequest;
    }

    /**
     * Getter.
     */
    final boolean isPrecacheRequest() {
        return mPrecacheRequest;
    }

    /**
     * Is intended specially for server.
     *
     * @param serverSideRefreshInterval server's side refresh interval.
     */
    void setServerSideRefreshInterval(int serverSideRefreshInterval) {
        mServerSideRefreshInterval = serverSideRefreshInterval;
    }

    private void mergePubTargetingToClientTargetingParams (
        Map<String, String> clientTargetParams, RequestData requestData) {
        Map<String, String> pubTargetParams = Utils.parseParams(requestData.getPubTargeting());
        Utils.mergeStringStringMaps(clientTargetParams, pubTargetParams);
    }

    /**
     * Sets listener for changes in ads state.
     *
     * @param listener to process feedback callbacks for client.
     */
    @Deprecated
    public void setRentavikAdListener(IRentavikAdListener listener) {
        mClientListener = listener;
    }

    /**
     * Getter. Gets listener for changes in ads state.
     *
     * @return listener for ad events or <code>null</code> if it is not set.
     */
    @Deprecated
    public IRentavikAdListener getRentavikAdListener() {
        return mClientListener;
    }

    /**
     * Getter. Gets current adapter wrapper which is responsible for
     * displaying ads from networks on view.
     *
     * @return <code>null</code> if ad was not yet loaded.
     */
    @Deprecated
    public IAdaptorController getDisplayedBannerController() {
        return mDisplayedBannerController;
    }

    /**
     * Sets adaptor controller for banner, stopping the previous one.
     *
     * @param displayedComponent controller to display
     */
    @Deprecated
    public void setDisplayedBannerController(IAdaptorController displayedComponent) {
        if (mDisplayedBannerController != null) {
            mDisplayedBannerController.stop();
        }
        mDisplayedBannerController = displayedComponent;
    }

    /**
     * Getter. Gets adaptor controller for interstitial.
     *
     * @return controller of {@code null}
     */
    @Deprecated
    public IAdaptorController getDisplayedInterstitialController() {
        return mDisplayedInterstitialController;
    }

    /**
     * Setter for interstitial, stopping the previous one.
     *
     * @param displayedInterstitialController is adaptor controller to show ad
     */
    @Deprecated
    public void setDisplayedInterstitialController(IAdaptorController displayedInterstitialController) {
        if (mDisplayedInterstitialController != null) {
            mDisplayedInterstitialController.stop();
        }
        mDisplayedInterstitialController = displayedInterstitialController;
    }

    /**
     * Getter.
     */
    @Deprecated
    public Map<String, String> getClientTargetParams() {
        return mClientTargetParams;
    }

    /**
     * Sets custom client targeting parameters.
     *
     * @param clientTargetParams
     * @see #getClientTargetParams
     */
    @Deprecated
    public void setClientTargetParams(Map<String, String> clientTargetParams) {
        mClientTargetParams = clientTargetParams;
    }

    /**
     * Sets custom parameters which should be passed to specific network library.
     *
     * @param networkName name of adapter to set custom parameters.
     * @param customParams initial parameters to insert into object
     */
    @Deprecated
    public void setCustomParamsForNetwork(String networkName, Map<String, ?> customParams) {
        // Null or empty network names and null maps are ignored. A second call for the same name
        // replaces the earlier map.
        if (networkName != null && !networkName.equals("") && customParams != null) {
            mCustomNetworkParams.put(networkName, customParams);
        }
    }

    /**
     * Gets custom parameters which should be passed to specific ad network library.
     *
     * @param networkName name of ad network adaptor.
     * @return custom parameters set up by partner.
     */
    @Deprecated
    public Map<String, ?> getCustomParamsForNetwork(String networkName) {
        return mCustomNetworkParams.get(networkName);
    }

    /**
     * Setter.
     *
     * @param adsCRIDs data to set to request data
     */
    private void setCridParams(Map<String, ?> adsCRIDs) {
        mCustomCRIDParams = adsCRIDs;
    }

    /**
     * Gets CRIDs.
     *
     * @return crids params
     */
    private Map<String, ?> getCridParams() {
        return mCustomCRIDParams;
    }

    /**
     * @return <code>true</code> the view is paused.
     */
    @Deprecated
    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Pauses or resumes requests and autorefresh.
     *
     * @param isPaused <code>true</code> to pause autorefresh.
     */
    @Deprecated
    public void setPaused(boolean isPaused) throws WrongThreadException {
        Utils.checkIsUiThread();
        if (!mIsDestroyed) {
            // Pausing aborts the server request but not a queue that is already running. Resuming
            // only schedules the next refresh and sends nothing immediately.
            mIsPaused = isPaused;
            if (isPaused) {
                sLog.logDebug(mRentavikViewId, "Rentavik view {0} has been paused.", mRentavikViewId);
                abortCurrentRequest();
                removeCallback(mRefresher);
            } else {
                sLog.logDebug(mRentavikViewId, "Rentavik view {0} has been resumed.", mRentavikViewId);
                startDelayedRequest();
            }
        } else {
            sLog.logWarning(mRentavikViewId, "Can not pause/unpause destroyed RentavikView instance!" );
        }
    }

    /**
     * @return <code>true</code> if now banner periodically refreshes its contents.
     */
    @Deprecated
    public boolean isAutorefreshMode() {
        // Reflects only the client interval. A one-off server interval does not count.
        return mRefreshInterval != 0;
    }

    /**
     * Cache initialization parameter for specified network. Next instantiation of such adaptor
     * will get this parameters.
     *
     * @param fullClassName full name of adaptor class
     * @param initParameters key-value parameters map
     */
    @Deprecated
    public static synchronized void preinitializeNetwork(String fullClassName, Map<String, ?> initParameters) {
        PreinitializeManager.preinitializeAdaptor(fullClassName, initParameters);
    }

    /**
     * Sets any additional parameters related to specific zone.
     * The parameters must be entered in the format: "key1=value1+key2=value2".
     * Example: 'gender=f+age=12'
     *
     * @param crParms expected to be in format "key=value"
     */
    @Deprecated
    public void setCrParms(String crParms) {
        if (crParms == null) {
            sLog.logError(mRentavikViewId, "Can not set null as crParms!");
        } else {
            mRequestData.setCrParms(crParms);
        }
    }

    /**
     * Sets requested ad size. Please also see {@link RentavikAdSize} for available sizes.
     * 
     * @param adSize new ad size to set
     */
    public void setAdSize(RentavikAdSize adSize) {
        // A null size is ignored, and the previous size is kept.
        if(adSize != null) {
            mRequestData.getData().setAdSize(adSize.toString());
        }
    }

    /**
     * Gets requested ad size.
     * 
     * @return {@link String} representation of current {@link RentavikAdSize}
     */
    public String getAdSize() {
        String[] adSizes = mRequestData.getData().getAdSize();
        // Only the first requested size is returned; null if none was ever set.
        return adSizes != null ? adSizes[0] : null;
    }

    /**
     * Sets if request is sent for interstitial ad.
     *
     * @param isInterstitial true if interstitial
     */
    public void setInterstitalMode(boolean isInterstitial) {
        mIsInterstitial = isInterstitial;
    }

    /**
     * Method checks if view is in interstitial mode.
     *
     * @return interstitial mode.
     */
    public Boolean isInterstitialMode() {
        return mIsInterstitial;
    }

    /**
     * Protects from crashes caused by ad views during layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Exceptions thrown by child ad views during layout are logged and swallowed, so they
            // do not crash the host activity.
            super.onLayout(changed, l, t, r, b);
        } catch (Exception ex) {
            sLog.logThrowable(TAG, ex);
        }
    }

    /**
     * Returns String which will be passed to specified ad network.
     *
     * @return CrParms
     */
    @Deprecated
    public String getCrParms() {
        if (mIsDestroyed) {
            sLog.logWarning(mRentavikViewId, "Can not get crParms from destroyed RentavikView instance!");
            return null;
        }
        return mRequestData.getCrParms();
    }

    /**
     * Does nothing now except logging and validating input.
     *
     * @param maxWidth max value for banner width
     * @param maxHeight max value for banner height.
     */
    @Deprecated
    public void setMaxAdSize(int maxWidth, int maxHeight) {
        sLog.logDebug(mRentavikViewId, "Setting max ad size to: {0}x{1}", maxWidth, maxHeight);
        if (maxWidth <= 0 && maxHeight <= 0) {
            sLog.logError(mRentavikViewId, "Invalid max ad size provided: width = {0}, height = {1}!",
                maxWidth, maxHeight);
        } else {
            maxWidth = (int) Utils.scale(maxWidth);
            maxHeight = (int) Utils.scale(maxHeight);
        }
    }

    /**
     * Schedules next refresh if view is shown, not paused and alive.
     * Otherwise does nothing.
     */
    @Deprecated
    public void startDelayedRequest() throws WrongThreadException {
        Utils.checkIsUiThread();
        if (!mIsDestroyed && !mIsPaused && !mIsHidden) {
            // Might be a call from server response
            int refreshInterval;
            // A server-sent interval takes precedence over mRefreshInterval for one scheduling
            // only. It is reset to 0 right after use.
            if (mServerSideRefreshInterval > 0) {
                refreshInterval = mServerSideRefreshInterval;
            } else {
                refreshInterval = mRefreshInterval;
            }

            if (!mIsDestroyed) {
                // Receives the server interval before it is reset below. A value of 0 means none
                // was sent.
                mRefresher.setServerSideSessionLength(mServerSideRefreshInterval);

                if (refreshInterval > 0) {
                    scheduleRefresh(refreshInterval);

                    // returning to defaults
                    resetServerSideInterval();
                }
            } else {
                sLog.logInfo(mRentavikViewId,
                    "Old burslty view has been destroyed. Skip delayed request for it." );
            }
        } else {
            // Logged only when client autorefresh is on, to avoid noise when autorefresh is off.
            if (mRefreshInterval > 0) {
                sLog.logInfo(mRentavikViewId,
                    "Can not continue. Rentavik is paused or hidden or destroyed." );
            }
        }
    }

    /**
     * Sets whether saved server responses may be loaded and saved.
     * 
     * @param useResponseCache true if RentavikView should use saved response; false
     *            otherwise.
     * 
     * @see #isUseCachedResponse()
     */
    @Deprecated
    public void setUseCachedResponse(boolean useResponseCache) {
        ResponseSaver<ResponseBean> responseSaver = mRequestManager.getResponseSaver();
        responseSaver.setAllowedToLoad(useResponseCache);
        responseSaver.setAllowedToSave(useResponseCache);
    }

    /**
     * Returns true if RentavikView uses saved responses; false
     * otherwise.
     * 
     * @return {@link #setUseCachedResponse(boolean)}
     */
    @Deprecated
    public boolean isUseCachedResponse() {
        ResponseSaver<ResponseBean> responseSaver = mRequestManager.getResponseSaver();
        // True only when both loading and saving are allowed.
        return responseSaver.isAllowedToLoad() && responseSaver.isAllowedToSave();
    }

    /**
     * Default value for serverSideRefreshValue.
     */
    void resetServerSideInterval() {
        mServerSideRefreshInterval = 0;
    }

    /**
     * Schedules refresh making.
     *
     * @param refreshInterval interval between scheduled call
     * @see #sendRequestForAd()
     */
    void scheduleRefresh(int refreshInterval) {
        sLog.logInfo(mRentavikViewId, "Scheduling refresh... Rerequest in {0} millis." , refreshInterval);
        // Any pending refresh is removed first, so at most one refresh is queued at a time.
        removeCallback(mRefresher);
        mMainHandler.postDelayed(mRefresher, refreshInterval);
    }

    /**
     * Returns rentavik view unique id.
     *
     * @return rentavik view unique id.
     */
    @Deprecated
    public String getRentavikViewId() {
        return mRentavikViewId;
    }

    /**
     * Gets current request data.
     *
     * @return clone of current request data.
     */
    RequestData getRequestData() {
        return mRequestData.clone();
    }

    /**
     * Getter. See {@link RentavikViewState}.
     *
     * @return state of {@link RentavikView}. See also {@link #getLastError()}.
     */
    @Deprecated
    public RentavikViewState getState() {
        return mErrorAndState.getViewState();
    }

    /**
     * Getter. See {@link LastRentavikError}.
     *
     * @return last error state for {@link RentavikView}. See also {@link #getState()}.
     */
    @Deprecated
    public LastRentavikError getLastError() {
        return mErrorAndState.getLastError();
    }

    /**
     * Sets rentavik view id for this instance. <code>null</code> is ignored.
     * 
     * @param adId id to set
     * @throws InvalidRentavikViewStateException
     */
    @Deprecated
    public void setRentavikViewId(String adId) throws InvalidRentavikViewStateException {
        if (adId != null) {
            // A new id also changes hashCode() and equals() for this view.
            mRentavikViewId = adId;
        } else {
            sLog.logError("RentavikSDK", "Can not set null rentavik view id!" );
        }
    }

    @Override
    public String toString() {
        // Returns null while no view id has been set.
        return getRentavikViewId();
    }

    /**
     * Applies configuration received from server.
     */
    @Override
    public void configure(Map<String, Object> config) {
        // Values arriving here are expected to be Strings; any other type throws
        // ClassCastException. Publisher and zone from the server skip the format checks in
        // setPublisherId() and setZoneId(), and the request manager is not rebuilt.
        String publisher = (String) config.get(PUBLISHER_ID);
        sLog.logDebug(mRentavikViewId, "Param 'pub' from server: {0}", publisher);
        if (publisher != null) {
            mRequestData.setPublisher(publisher);
        }

        String zone = (String) config.get(ZONE_ID);
        sLog.logDebug(mRentavikViewId, "Param 'zone' from server: {0}", zone);
        if (zone != null) {
            mRequestData.setZone(zone);
        }

        String requestDelay = (String) config.get(REQUEST_THROTTLE_KEY);
        sLog.logDebug(mRentavikViewId, "Param 'throttlingInterval' from server: {0}", requestDelay);
        if (requestDelay != null) {
            // The current throttle is passed as the fallback value. Since the field is static, the
            // new value applies to every view.
            sRequestThrottle = Utils.getIntValue(requestDelay, sRequestThrottle);
        }

        String sLogLevel = (String) config.get(LOG_LEVEL);
        if (sLogLevel != null) {
            // A logLevel value that is not numeric makes Integer.parseInt throw
            // NumberFormatException out of configure().
            LoggerExt.setLogLevel(Integer.parseInt(sLogLevel));
        }

    }

    @Override
    public boolean isConstantRecepient() {
        return false;
    }

    /**
     * Equality and hash depend only on mRentavikViewId, so two views with the same id are equal. A
     * null id hashes to 31 * 1 + 0 = 31. Changing the id after the view is stored in a hash-based
     * collection means it can no longer be found there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRentavikViewId == null) ? 0 : mRentavikViewId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RentavikView other = (RentavikView) obj;
        if (mRentavikViewId == null) {
            if (other.mRentavikViewId != null) {
                return false;
            }
        } else if (!mRentavikViewId.equals(other.mRentavikViewId)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean trackballEvent = false;
		try {
			// An exception from the child views is logged, and the event is reported as handled so
			// it is not dispatched further. The key handlers below follow the same rule.
			trackballEvent = super.onTrackballEvent(event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			trackballEvent = true;
		}
		return trackballEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onTouchEvent(event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onKeyMultiple(keyCode, repeatCount, event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onKeyPreIme(keyCode, event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onKeyUp(keyCode, event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		boolean touchEvent = false;
		try {
			touchEvent = super.onKeyShortcut(keyCode, event);
		} catch (Exception e) {
			sLog.logWarning(TAG, Log.getStackTraceString(e));
			touchEvent = true;
		}
		return touchEvent;
	}

    /**
     * Created in initializeView(). Getters that read it rely on that having run.
     */
    ErrorAndState mErrorAndState;

    @Override
    public void setLastError(LastRentavikError lastError) {
        mErrorAndState.setLastError(lastError);
    }

    @Override
    public void setRentavikViewState(RentavikViewState state) {
        mErrorAndState.setRentavikViewState(state);
    }

    /**
     * Every internal event passes through here. View state and error changes happen on the calling
     * thread, while client callbacks are posted to the main looper.
     */
    private class BursltyListenerWrapper implements IInternalRentavikAdListener {

        private static final String INNER_LISTENER = " INNER LISTENER";

        private void postToUi(SafeInvoker action) {
            // Checked when the callback is posted, not when it runs. A callback posted just before
            // destroy() still runs afterwards.
            if (!mIsDestroyed) {
                mMainHandler.post(action);
            } else {
                sLog.logDebug(mRentavikViewId, "callback ignored as RentavikView was destroyed" );
            }
        }

        @Override
        public void failedToLoad(final String network) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "failedToLoad({0})", network);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.failedToLoad(network);
                }
            });
        }

        @Override
        public void didLoad(final String network, final boolean isFullscreen) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "didLoad({0},{1})", network, isFullscreen);
            // The queue has finished, so nothing is left to abort. The next refresh is scheduled
            // before the client is told about the load.
            mCurrentQueue = null;
            setRentavikViewState(RentavikViewState.SHOWING);
            setLastError(LastRentavikError.OK);
            mFailedToShowComponents.clear();
            startDelayedRequest();
            removeCallback(mLoadTimeLimit);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.didLoad(network, isFullscreen);
                }
            });

            finishRequestToServer();
        }

        @Override
        public void adNetworkWasClicked(final String network) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "adNetworkWasClicked({0})", network);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.adNetworkWasClicked(network);
                }
            });
        }

        @Override
        public void attemptingToLoad(final String network) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "attemptingToLoad({0})", network);
            UiExceptionHandlerManager.registerHandler(new UnhandledExceptionDumpWrapper(mActiveController));

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.attemptingToLoad(network);
                }
            });
        }

        @Override
        public void requestThrottled(final int timeInMsec) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "requestThrottled({0})", timeInMsec);

            // A throttled request keeps PRECACHED, so a ready prefetched ad is still reported as
            // available.
            if (mErrorAndState.getViewState() != RentavikViewState.PRECACHED) {
                setRentavikViewState(RentavikViewState.IDLE);
            }
            setLastError(LastRentavikError.THROTTLE);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.requestThrottled(timeInMsec);
                }
            });
        }

        @Override
        public void failedToDisplayAds() {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "failedToDisplayAds()");
            setRentavikViewState(RentavikViewState.IDLE);
            setLastError(LastRentavikError.NO_FILL);
            removeCallback(mLoadTimeLimit);
            startDelayedRequest();

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.failedToDisplayAds();
                }
            });

            finishRequestToServer();
        }

        @Override
        public void didPrecacheAd(final String network) {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "didPrecacheAd({0})", network);
            mCurrentQueue = null;
            mPrecacheRequestSuccessfullyFinished = true;
            setLastError(LastRentavikError.OK);
            setRentavikViewState(RentavikViewState.PRECACHED);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.didPrecacheAd(network);
                }
            });

            finishRequestToServer();
        }

        @Override
        public void finishRequestToServer() {
            if (!mSelf.isShown()) {
                sLog.logWarning(mRentavikViewId + INNER_LISTENER,
                    "Rentavik view isn't visible, therefore no ads will "
                        +
                        "be visible until you attach the view to a view root or set visibility to VISIBLE." );
            }
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "finishRequestToServer()" );

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.finishRequestToServer();
                }
            });
            UiExceptionHandlerManager.cleanUp();
        }

        @Override
        public void startRequestToServer() {
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "startRequestToServer()" );
            setRentavikViewState(mPrecacheRequest ? RentavikViewState.PRECACHING : RentavikViewState.RETRIEVING);
            // No server request is sent when a prefetched ad is shown, so no server timing is
            // recorded for it.
            if (!mPrecacheRequestSuccessfullyFinished) {
                mTimeTrackData.requestSentToNetwork("server");
            }

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.startRequestToServer();
                }
            });
        }

        @Override
        public void adNetworkDismissFullScreen(final String network) {
            setRentavikViewState(RentavikViewState.IDLE);
            setLastError(LastRentavikError.OK);
            sLog.logDebug(mRentavikViewId + INNER_LISTENER, "adNetworkDismissFullScreen({0})", network);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                public void run() {
                    onShowActivity();
                    super.run();
                }

                @Override
                void invoke() {
                    mClientListener.adNetworkDismissFullScreen(network);
                }
            });
        }

        @Override
        public void adNetworkPresentFullScreen(final String network) {
            setRentavikViewState(RentavikViewState.SHOWING);
            setLastError(LastRentavikError.OK);
            sLog.logDebug(mRentavikViewId + INNER_LISTENER,
                "adNetworkPresentFullScreen({0})", network);

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                public void run() {
                    onHideActivity();
                    super.run();
                }

                @Override
                void invoke() {
                    mClientListener.adNetworkPresentFullScreen(network);
                }
            });
        }

        @Override
        public void onShowFullscreen(IRentavikAdaptorListener.FullscreenInfo fullscreenInfo) {
            // Only the first fullscreen event notifies listeners. Later ones just replace the
            // stored info.
            if (mFullscreenInfo == null) {
                adNetworkPresentFullScreen(fullscreenInfo.getNetworkName());
            }
            mFullscreenInfo = fullscreenInfo;
        }

        @Override
        public void onHideFullscreen(IRentavikAdaptorListener.FullscreenInfo fullscreenInfo) {
            // Repeated hide events do nothing once the info is cleared. The interstitial
            // controller reference is dropped here without calling stop().
            if (mFullscreenInfo != null) {
                mFullscreenInfo = null;
                mDisplayedInterstitialController = null;
                adNetworkDismissFullScreen(fullscreenInfo.getNetworkName());
            }
        }

        @Override
        public void viewDidChangeSize(final AdSize newSize, final AdSize oldSize) {
            sLog.logDebug(mRentavikViewId,
                "viewDidChangeSize(new - w:{0}, h: {1}, old - w:{2}, h: {3})",
                newSize.getWidth(), newSize.getHeight(), oldSize.getWidth(), oldSize.getHeight());

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.viewDidChangeSize(oldSize, newSize);
                }
            });
        }

        @Override
        public void onHide() {
            sLog.logDebug(mRentavikViewId, "onHide()" );

            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.onHide();
                }
            });
        }

        @Override
        public void onShow() {
            sLog.logDebug(mRentavikViewId, "onShow()" );
            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.onShow();
                }
            });
        }

        @Override
        public void onExpand(final boolean isFullscreen) {
            sLog.logDebug(mRentavikViewId, "onExpand({0})", isFullscreen);
            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.onExpand(isFullscreen);
                }
            });
            String networkName;
            if (mActiveController != null) {
                networkName = mActiveController.getNetworkName();
            } else {
                networkName = "Unknown network";
            }
            // An expansion is recorded as a fullscreen that is not activity-based. This sends
            // onShowActivity() and onHideActivity() into their interstitial branches until
            // collapse.
            onShowFullscreen(new IRentavikAdaptorListener.FullscreenInfo(networkName, false));
        }

        @Override
        public void onCollapse() {
            sLog.logDebug(mRentavikViewId, "onCollapse()" );
            postToUi(new SafeInvoker(mClientListener, mRentavikViewId) {
                @Override
                void invoke() {
                    mClientListener.onCollapse();
                }
            });
            // If no fullscreen is recorded, mFullscreenInfo is null and onHideFullscreen() does
            // nothing.
            onHideFullscreen(mFullscreenInfo);
        }
    }

}
