/*
 * Receives adaptor callbacks and decides what reaches the AdaptorController. A watchdog posted in
 * the constructor stops the adaptor and reports a failure if no load result arrives within
 * GLOBAL_TIMEOUT ms. Load, failure and fullscreen callbacks are posted to the Handler, while
 * click, expand, collapse, show and hide run on the caller's thread. The flags mTimedOut,
 * mForceStop, mHandledFullCycle and mShowingFailed are read inside posted runnables: a success or
 * failure cancels the watchdog, and a timeout or forceStop suppresses later success.
 */
package com.rentavik.lib.component;

import android.os.Handler;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Listener that handles messages from adaptors and decides which finale interface
 * event notify.
 */
public class AdaptorListener implements IRentavikAdaptorListener {

    static final LoggerExt LOG = LoggerExt.getInstance();

    // this timeout is used to wait responses from adaptors
    private static final int GLOBAL_TIMEOUT =
            Utils.getIntValue(Constants.GLOBAL_ADAPTOR_TIMEOUT, 35000);

    private final AdaptorController mController;
    private final Handler mHandler;
    private final Runnable mTimeout;

    /**
     * Set by the watchdog; a timed-out request accepts no later didLoad.
     */
    private boolean mTimedOut;
    private boolean mForceStop;
    /**
     * True after the first accepted didLoad; later didLoad calls only send a show-tracking
     * request.
     */
    private boolean mHandledFullCycle;
    private String mClickRedirectUrl;

    /** Flag used to prevent showing failing event twice to user. */
    private boolean mShowingFailed;


    /**
     * Creates an instance of a AdaptorListener.
     * 
     * @param controller
     *            owner of this listener. Must be not <code>null</code>
     */
    AdaptorListener(AdaptorController controller) {
        mController = controller;
        // A Handler with no arguments uses the looper of the constructing thread, so all posted
        // runnables and the watchdog run there.
        mHandler = new Handler();

        // The watchdog holds the controller only weakly. If the controller has been collected, the
        // timeout just sets mTimedOut.
        final Reference<AdaptorController> aController =
                new WeakReference<AdaptorController>(controller);
        mTimeout = new Runnable() {

            @Override
            public void run() {
                AdaptorController comp = aController.get();
                if (comp != null) {
                    LOG.logDebug(comp.mTag, "Adaptor request timed out!");
                    final IRentavikAdaptor adaptor = comp.getAdaptor();
                    adaptor.stop();
                    // failedToLoad only posts a runnable, so mTimedOut below is already true when
                    // that runnable runs, and it takes the timed-out branch.
                    failedToLoad(comp.getNetworkName(), controller.mIsInterstitial,
                            "Request timed out!");
                }
                mTimedOut = true;
            }
        };

        LOG.logInfo(controller.mTag, "Starting global watchdog with {0} ms timeout...",
                GLOBAL_TIMEOUT);
        // The watchdog starts as soon as the listener exists. Only stopWatching cancels it, which
        // runs from forceStop or the first accepted load or failure.
        mHandler.postDelayed(mTimeout, GLOBAL_TIMEOUT);
    }

    @Override
    public void adWasClicked(final String networkName, final boolean isInterstitial) {
        final AdaptorController comp = mController;
        LOG.logDebug(comp.mTag, "Adaptor was clicked");

        comp.click();
    }

    @Override
    public void didLoad(final String networkName, final boolean isInterstitial) {
        final AdaptorController comp = mController;
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LOG.logDebug(comp.mTag, "Adaptor did load");
                // Example: the first didLoad cancels the watchdog and reports success, a second
                // call only sends a show-tracking request, and any didLoad after a timeout is
                // dropped.
                if (!preventDidLoad()) {
                    if (!mHandledFullCycle) {
                        stopWatching();
                        comp.mIsInterstitial = isInterstitial;
                        comp.handleSuccessToLoad();
                        mHandledFullCycle = true;
                    } else {
                        comp.sendTrackShowRequest();
                    }
                }
            }
        };

        mHandler.post(runnable);
    }

    @Override
    public void failedToLoad(final String networkName, final boolean isInterstitial,
                             final String causeOfFailure) {
        final AdaptorController comp = mController;
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LOG.logDebug(comp.mTag, "Adaptor failed to load");

                // Normal failure: cancel the watchdog and report. After a timeout, the watchdog
                // has already fired, so the failure is reported without cancelling. After
                // forceStop without a timeout, the failure is ignored.
                if (!(mTimedOut || mForceStop)) {
                    stopWatching();
                    processingFailedToLoad();
                } else if (mTimedOut) {
                    processingFailedToLoad();
                }
            }

            private void processingFailedToLoad() {
                // mShowingFailed makes the controller get only one failure, even when an adaptor
                // failure and a timeout both arrive.
                if (!mShowingFailed) {
                    if (causeOfFailure != null && !causeOfFailure.equals("")) {
                        LOG.logWarning(comp.mTag, causeOfFailure);
                    }
                    comp.mIsInterstitial = isInterstitial;
                    comp.addComponentToFailedCollector();
                    comp.notifyFailed(false);
                    mShowingFailed = true;
                } else {
                    LOG.logWarning(comp.mTag, "Double failed callback, skipped.");
                }
            }
        };

        mHandler.post(runnable);
    }

    /**
     * A force stop blocks didLoad only after a full cycle has been handled, so the first load
     * still counts after forceStop.
     */
    private boolean preventDidLoad() {
        return mTimedOut || (mForceStop && mHandledFullCycle);
    }

    private void stopWatching() {
        mHandler.removeCallbacks(mTimeout);
        LOG.logDebug(mController.mTag, "Released global adaptor watchdog.");
    }

    @Override
    public void onExpand(final String networkName, boolean isFullscreen) {
        final AdaptorController comp = mController;
        LOG.logDebug(comp.mTag, "Adaptor was expanded (isFullscreen {0})", isFullscreen);
        comp.getBursltlyAdListener().onExpand(isFullscreen);
    }

    @Override
    public void onCollapse(String networkName) {
        final AdaptorController comp = mController;
        LOG.logDebug(comp.mTag, "Adaptor was collapsed");
        comp.getBursltlyAdListener().onCollapse();
    }

    @Override
    public void onShow(String networkName) {
        final AdaptorController comp = mController;
        LOG.logDebug(comp.mTag, "Adaptor was shown");
        comp.getBursltlyAdListener().onShow();
    }

    @Override
    public void onHide(String networkName) {
        final AdaptorController comp = mController;
        LOG.logDebug(comp.mTag, "Adaptor was hidden");
        comp.getBursltlyAdListener().onHide();
    }

    /**
     * Cancels the watchdog, so no timeout failure follows, and marks the listener so that later
     * failures and fullscreen-shown events are ignored.
     */
    void forceStop() {
        stopWatching();
        mForceStop = true;
    }

    public String getClickRedirectUrl() {
        return mClickRedirectUrl;
    }

    /**
     * Only stored here; this class never reads the value, and callers read it back through
     * getClickRedirectUrl.
     */
    public void setClickRedirectUrl(String clickRedirectUrl) {
        this.mClickRedirectUrl = clickRedirectUrl;
    }


    @Override
    public void dismissedFullscreen(final FullscreenInfo info) {
        final AdaptorController comp = mController;
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LOG.logDebug(comp.mTag, "dismissedFullscreen for {0}", info);
                // Unlike shownFullscreen, this is forwarded even after a timeout or force stop.
                comp.getBursltlyAdListener().onHideFullscreen(info);
            }
        };

        mHandler.post(runnable);
    }

    @Override
    public void shownFullscreen(final FullscreenInfo info) {
        final AdaptorController comp = mController;
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LOG.logDebug(comp.mTag, "shownFullscreen for {0}", info);
                // Fullscreen-shown events are dropped once the request has timed out or been force
                // stopped.
                if (!(mTimedOut || mForceStop)) {
                    comp.getBursltlyAdListener().onShowFullscreen(info);
                }
            }
        };

        mHandler.post(runnable);
    }
}
