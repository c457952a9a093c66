/*
 * Adapts the Jumptap SDK to AbstractAdaptor for banners and interstitials, with the ad type chosen
 * by server parameters through JumptapConfigurator. For a banner, doGetNewAd builds a wrapped
 * JtAdView and returns it. For an interstitial, it builds a wrapped JtAdInterstitial, keeps it in
 * mInterstitialView and returns null. Both paths force the SDK's private visibility flag and call
 * its private load method by reflection. JumptapListener turns SDK callbacks into
 * IRentavikAdaptorListener events. When an interstitial loads, the launcher starts
 * JumptapActivity, and the adaptor hands itself over through the static sJumptapAdaptor field,
 * which the activity reads and clears.
 */
package com.rentavik.lib.component.networkcomponent.jumptap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.activitylauncher.ActivtyLauncher;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenOverlayContainer;
import com.rentavik.lib.network.request.RequestManager;
import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/* Jumptap has 2 ad placements, the banner and the interstitial. The banner
 * is displayed in an attached view; for the interstitial, the Jumptap
 * interstitial view has to be directly added to a new Activity, so we
 * launch an activity and display the Jumptap interstitial view in it. 
 */
final class JumptapAdaptor extends AbstractAdaptor implements IActivityLauncherSource {

    static final String NETWORK_NAME = "jumptap";
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
            new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);
    static final String TAG = JumptapAdaptor.class.getSimpleName();
    /**
     * Handoff slot for JumptapActivity. It is set in beforeLaunch, read and cleared in the
     * activity's onCreate, and cleared in onActivityNotFound. A later beforeLaunch overwrites any
     * adaptor still pending.
     */
    static JumptapAdaptor sJumptapAdaptor;
    private final JumptapConfigurator mConfigurator;
    /**
     * Interstitial waiting to be shown. handleInterstitial sets it, and JumptapActivity.onCreate
     * takes it and sets it back to null.
     */
    JtAdInterstitial mInterstitialView;
    
    /**
     * Launcher built with this adaptor as its IActivityLauncherSource, which supplies the intent,
     * the launch guard and the launch callbacks at the bottom of this class.
     */
    private ActivtyLauncher mMLauncher;
    
    JumptapAdaptor(Context context, String viewId) {
        super(context, viewId);
        mTag = viewId + " " + TAG;
        mConfigurator = new JumptapConfigurator();
        mMLauncher = new ActivtyLauncher(
                this,
                getContext()).setNetworkName(NETWORK_NAME);
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // Server parameters feed the configurator, which later decides banner versus interstitial
        // and fills the SDK widget settings.
        mConfigurator.initConfigurator(paramsFromServer);
    }

    /**
     * Starts the SDK request by calling JtAdView's private no-argument loadUrlIfVisible through
     * reflection. A failure here is only logged and the caller carries on; the listener callbacks
     * report any result.
     */
    private void getAd(JtAdView view) {
        try {
            Method loadUrlMethod = JtAdView.class.getDeclaredMethod("loadUrlIfVisible");
            loadUrlMethod.setAccessible(true);
            loadUrlMethod.invoke(view);
        } catch (Exception e) {
            // If for some reason that won't be available, the ad response will fail by timeout
            LOG.logError(mTag, "Can not invoke or find 'loadUrlIfVisible' in "
                    + "JtAdView class. Will fail by timeout.");
        }
    }
    
    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        // Driven by the configurator's interstitial flag; anything that is not an interstitial is
        // treated as a banner.
        return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    protected View doGetNewAd() {
        // A normal load is never a precache, so the flag is cleared. onNewAd then shows an
        // interstitial at once instead of waiting for showPrecachedInterstitialAd.
        mConfigurator.setPrecacheInterstitial(false);
        try {
            if (!mConfigurator.isInterstitial()) {
                JtAdWidgetSettings widgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();
                mConfigurator.configure(widgetSettings);
                // The wrapper reports VISIBLE until it is attached and swallows input exceptions;
                // see RentavikJtAdWrapper.
                JtAdView jtAdView = new RentavikJtAdWrapper(getContext(), widgetSettings);
                jtAdView.setAdViewListener(new JumptapListener(this));
                fixWindowVisibility(jtAdView);
                // The load starts only after the listener is set and the private visibility flag
                // is forced.
                getAd(jtAdView);
                return jtAdView;
            } else {
                // The interstitial path returns null. The view is kept in mInterstitialView and
                // reaches the screen through JumptapActivity when onNewAd fires.
                handleInterstitial();
            }
        } catch (Exception e) {
            // Reflection failures rethrown by fixWindowVisibility and SDK construction errors land
            // here. They are reported as a failed load with the stack trace, and null is returned.
            getAdaptorListener().failedToLoad(NETWORK_NAME, mConfigurator.isInterstitial(), Log.getStackTraceString(e));
        }
        
        return null;

    }

    /**
     * Launches JumptapActivity for the pending interstitial. It is called from onNewAd for a
     * direct load and from showPrecachedInterstitialAd for a precached one. mInterstitialView must
     * already be set, because the activity takes its view from there.
     */
    void showActivity() {
        setHardwareAcceleration(mInterstitialView);
        mMLauncher.launchActivity();
    }

    /**
     * Forces the private JtAdView.isWindowVisible flag to true.
     * 
     * @param jtAdView object to fix
     */
    private void fixWindowVisibility(JtAdView jtAdView) throws Exception {
        try {
            Field field = JtAdView.class.getDeclaredField("isWindowVisible");
            field.setAccessible(true);
            field.set(jtAdView, true);
            
        } catch (Exception e) {
            // Fail fast: the view can not be used without this fix
            LOG.logError(mTag, "Could not change visibility of JtAdView.isWindowVisible" +
                            " field. Can not proceed this view. Fail.");
            // Rethrown so that doGetNewAd or precacheInterstitialAd reports the load as failed.
            throw e;
        }
    }

    /**
     * Builds and wires the interstitial view, then starts its load. The result arrives through a
     * JumptapListener in interstitial mode, whose onNewAd launches the activity unless this is a
     * precache. Any exception goes to the caller.
     */
    private void handleInterstitial() throws Exception {
        JtAdWidgetSettings widgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();
        mConfigurator.configure(widgetSettings);
        widgetSettings.setInterstitialshowTime(20);
        JtAdInterstitial interstitialView = new RentavikInterstitialJtAdWrapper(getContext(),
                widgetSettings);
        fixWindowVisibility(interstitialView);
        mInterstitialView = interstitialView;
        // The listener is flagged as interstitial, so its events carry isInterstitial true and
        // onNewAd may launch the activity.
        mInterstitialView.setAdViewListener(new JumptapListener(this, true));
        getAd(interstitialView);
    }

    @Override
    public void precacheInterstitialAd() {
        // Marks the load as a precache, so onNewAd only reports didLoad and leaves showing to
        // showPrecachedInterstitialAd.
        mConfigurator.setPrecacheInterstitial(true);
        try {
            handleInterstitial();
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
            getAdaptorListener().failedToLoad(NETWORK_NAME, true, stackTraceString);
        }

    }

    @Override
    public void showPrecachedInterstitialAd() {
        // Does nothing when no interstitial was built or it was already taken by the activity.
        // Otherwise it sends didLoad and shownFullscreen before launching, the same events onNewAd
        // sends for a non-precached interstitial.
        if (mInterstitialView != null) {
            IRentavikAdaptorListener adaptorListener = getAdaptorListener();
            adaptorListener.didLoad(NETWORK_NAME, true);
            adaptorListener.shownFullscreen(FULLSCREEN_INFO);
            showActivity();
        }
    }

    @Override
    public View precacheAd() {
        // Precaching a banner goes through the same base getNewAd path as a normal request.
        return getNewAd();
    }

    @Override
    public boolean supports(String action) {
        // Every action is accepted, whatever its value.
        return true;
    }

    @Override
    public void destroy() {
        // After the base cleanup, drops the pending interstitial and the launcher.
        super.destroy();
        mInterstitialView = null;
        mMLauncher = null;
    }

    /**
     * Bridges JtAdViewListener callbacks to the adaptor's listener. It holds the adaptor only
     * weakly, so a view kept by the SDK does not keep the adaptor alive. Each forwarding callback
     * first checks that the adaptor is still reachable and not stopped; otherwise it only logs a
     * warning.
     */
    private static class JumptapListener implements JtAdViewListener {

        private final Reference<JumptapAdaptor> mAdaptor;
        private final boolean mIsInterstitial;
        /**
         * Set by onExpand and cleared by onContract, so a contract with no expand before it is
         * ignored.
         */
        private boolean mWasExpanded;
        /**
         * Main-looper handler that runs FullscreenOverlayContainer tasks on the UI thread from SDK
         * callbacks.
         */
        private Handler mHandler;

        JumptapListener(JumptapAdaptor adaptor) {
            this (adaptor, false);
        }
        
        JumptapListener(JumptapAdaptor adaptor, boolean isIterstitial) {
            mAdaptor = new WeakReference<JumptapAdaptor>(adaptor);
            mIsInterstitial = isIterstitial;
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onAdError(final JtAdView view, final int widgetId, final int errorCode) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, 
                        mIsInterstitial, 
                        "Jumptap error code: " + errorCode);
            } else {
                LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                        + "Can not continue from onAdError");
            }

        }

        @Override
        public void onFocusChange(final JtAdView view, final int widgetId, final boolean hasFocus) {
            //nothing
        }

        @Override
        public void onInterstitialDismissed(final JtAdView view, final int widgetId) {
            // Acts only while a JumptapActivity is resumed; otherwise the dismissal is not
            // reported at all. Clearing the static means a second dismissal neither finishes nor
            // reports again.
            if (JumptapActivity.sJumptapActivity != null) {
                JumptapActivity.sJumptapActivity.finish();
                JumptapActivity.sJumptapActivity = null;
                final JumptapAdaptor adaptor = mAdaptor.get();
                if (adaptor != null && !adaptor.isStopped()) {
                    adaptor.getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
                } else {
                    LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                            + "Can not continue from onInterstitialDismissed");
                }
            }
        }

        @Override
        public void onNewAd(JtAdView view, int widgetId, String adId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                // didLoad is reported for banners and interstitials alike, whether precached or
                // not.
                adaptor.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
                //if it is precache then the launch activity event will be sent in showPrecachedInterstitialAd()
                //when the activity is actually shown
                if (mIsInterstitial && !adaptor.mConfigurator.isPrecacheInterstitial()) {
                    adaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
                    adaptor.showActivity();
                }
            } else {
                LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                        + "Can not continue from onNewAd");
            }
        }

        @Override
        public void onNoAdFound(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME,
                        mIsInterstitial, "No ad found.");
            } else {
                LOG.logWarning(
                        TAG,
                        "Jumptap adaptor was garbage collected or adaptor stopped. Can not continue from onNoAdFound");
            }
        }

        // Everything from this point is just to track user interactions with
        // the placed ad
        @Override
        public void onBannerClicked(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().adWasClicked(NETWORK_NAME, mIsInterstitial);
            } else {
                LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                        + "Can not continue from onBannerClicked");
            }
        }

        @Override
        public void onBeginAdInteraction(final JtAdView view, final int widgetId) {
            // Do nothing
        }

        @Override
        public void onContract(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            // Ignores a contract that was not preceded by onExpand on this listener.
            if (mWasExpanded) {
                if (adaptor != null && !adaptor.isStopped()) {
                    // When the view's tag is a FullscreenOverlayContainer that is showing, the
                    // container is posted to the main thread as a Runnable. A container that is
                    // not showing is left alone and no collapse is sent. Any other tag sends
                    // onCollapse.
                    Object tag = view.getTag();
                    if (tag instanceof FullscreenOverlayContainer) {
                        @SuppressWarnings("unchecked")
                        FullscreenOverlayContainer<?> container = 
                                (FullscreenOverlayContainer<?>) tag;
                        if (container.isShowing()) {
                            mHandler.post(container);
                        }
                    } else {
                        adaptor.getAdaptorListener().onCollapse(NETWORK_NAME);
                    }
                    // Reset only when the adaptor is reachable, so after a stop the next contract
                    // still counts as following an expand.
                    mWasExpanded = false;
                } else {
                    LOG.logWarning(
                            TAG,
                            "Jumptap adaptor was garbage collected or adaptor stopped. Can not continue from onHide");
                }
            }
        }

        @Override
        public void onEndAdInteraction(final JtAdView view, final int widgetId) {
            // Do nothing
        }

        @Override
        public void onExpand(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().onExpand(NETWORK_NAME, mIsInterstitial);
                mWasExpanded = true;
            } else {
                LOG.logWarning(
                        TAG,
                        "Jumptap adaptor was garbage collected or adaptor stopped. Can not continue from onExpand");
            }
        }

        @Override
        public void onHide(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                // Same container handling as onContract, but with no expand needed first; views
                // without a container tag report onHide.
                Object tag = view.getTag();
                if (tag instanceof FullscreenOverlayContainer) {
                    @SuppressWarnings("unchecked")
                    FullscreenOverlayContainer<?> container = 
                            (FullscreenOverlayContainer<?>) tag;
                    if (container.isShowing()) {
                        mHandler.post(container);
                    }
                } else {
                    adaptor.getAdaptorListener().onHide(NETWORK_NAME);
                }
            } else {
                LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                        + "Can not continue from onHide");
            }
        }

        @Override
        public void onLaunchActivity(final JtAdView view, final int widgetId) {
            final JumptapAdaptor adaptor = mAdaptor.get();
            if (adaptor != null && !adaptor.isStopped()) {
                
                // An activity opened by the SDK is reported as a fullscreen show with the same
                // info as the interstitial activity.
                adaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
            } else {
                LOG.logWarning(TAG, "Jumptap adaptor was garbage collected or adaptor stopped. "
                        + "Can not continue from onLaunchActivity");
            }
        }

        @Override
        public void onReturnFromActivity(final JtAdView view, final int widgetId) {
            // Do nothing
        }
    }

    /**
     * Banner view wrapper. It reports VISIBLE until attached to a window and drops some window
     * visibility changes while offline. Any exception from touch, trackball or key handling
     * becomes a logged warning, and the event is reported as handled (true), so SDK errors never
     * reach the host app's input dispatch.
     */
    private static class RentavikJtAdWrapper extends JtAdView {

        private static final String TAG = RentavikJtAdWrapper.class
                .getSimpleName();
        /**
         * True between onAttachedToWindow and onDetachedFromWindow; before attachment,
         * getVisibility reports VISIBLE.
         */
        private boolean mAttached;

        RentavikJtAdWrapper(Context context, JtAdWidgetSettings widgetSettings)
                throws JtException {
            super(context, widgetSettings);
        }

        @Override
        public int getVisibility() {
            if (mAttached) {
                return super.getVisibility();
            }
            return VISIBLE;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            // Online, every change is forwarded. Offline, only changes to a state other than
            // VISIBLE reach the SDK. For example, offline with GONE passes through, while offline
            // with VISIBLE is swallowed.
            if (!RequestManager.isOnline()
                    && visibility != View.VISIBLE) {
                super.onWindowVisibilityChanged(visibility);
            } else if (RequestManager.isOnline()) {
                super.onWindowVisibilityChanged(visibility);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            // The flag is set before super, so visibility queries made during attachment already
            // return the real value.
            mAttached = true;
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            // Cleared before super, so queries made during detachment report VISIBLE again.
            mAttached = false;
            super.onDetachedFromWindow();
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            try {
                return super.onTrackballEvent(event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            try {
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int repeatCount,
                KeyEvent event) {
            try {
                return super.onKeyMultiple(keyCode, repeatCount, event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            try {
                return super.onKeyPreIme(keyCode, event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            try {
                return super.onKeyUp(keyCode, event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            try {
                return super.onKeyShortcut(keyCode, event);
            } catch (Exception e) {
                // NoSuchMethod or NullPointer or something else
                // Do not even think about disturbing application
                // process via such awful an issue so just swallow it,
                // nobody will know
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }
    }
    
    /**
     * Interstitial view with the same visibility and exception handling as RentavikJtAdWrapper.
     * Window visibility changes and touch events go straight to the superclass.
     */
    private static class RentavikInterstitialJtAdWrapper extends
            JtAdInterstitial {
        private static final String TAG = RentavikInterstitialJtAdWrapper.class
                .getSimpleName();
        /**
         * Same attach tracking as the banner wrapper: getVisibility reports VISIBLE until the view
         * is attached.
         */
        private boolean mAttached;

        RentavikInterstitialJtAdWrapper(Context context,
                JtAdWidgetSettings widgetSettings) throws JtException {
            super(context, widgetSettings);
        }

        @Override
        public int getVisibility() {
            if (mAttached) {
                return super.getVisibility();
            }
            return VISIBLE;
        }

        @Override
        protected void onAttachedToWindow() {
            mAttached = true;
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            mAttached = false;
            super.onDetachedFromWindow();
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            try {
                return super.onTrackballEvent(event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            try {
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int repeatCount,
                KeyEvent event) {
            try {
                return super.onKeyMultiple(keyCode, repeatCount, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            try {
                return super.onKeyPreIme(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            try {
                return super.onKeyUp(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            try {
                return super.onKeyShortcut(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return true;
        }

    }

    @Override
    public void beforeLaunch() {
        // Publishes this adaptor for JumptapActivity.onCreate and marks a fullscreen as showing.
        // isAllowedToLaunch then returns false until the activity is destroyed or
        // onActivityNotFound resets the flag.
        sJumptapAdaptor = this;
        JumptapActivity.sIsShowingNow = true;
    }

    @Override
    public Intent getIntent() {
        // Explicit intent for JumptapActivity, built from the application context rather than the
        // adaptor's own context.
        return new Intent(getContext().getApplicationContext(), 
                JumptapActivity.class);
    }

    @Override
    public boolean isAllowedToLaunch() {
        // Blocks a second launch while a JumptapActivity is pending or showing.
        return !JumptapActivity.sIsShowingNow;
    }

    @Override
    public void onFailToLaunch(String reason) {
        // A failed launch counts as a failed load for this network and uses the configurator's
        // interstitial flag.
        getAdaptorListener().failedToLoad(NETWORK_NAME, 
                mConfigurator.isInterstitial(), 
                reason);
    }

    @Override
    public void onSuccesToLaunch() {
        // noop, we already assume that the interstitial was shown
    }

    @Override
    public void onActivityNotFound(String className) {
        // Undoes beforeLaunch, so later launches are allowed and no future activity picks up a
        // stale adaptor.
        JumptapActivity.sIsShowingNow = false;
        sJumptapAdaptor = null;
    }
}
