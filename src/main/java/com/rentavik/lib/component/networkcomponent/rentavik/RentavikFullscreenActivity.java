package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.video.VideoFullscreen;
import com.rentavik.lib.util.LoggerExt;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler for the rentavik network fullscreen views. Takes Intent with network specific
 * implementation ID and finishes if the ID has no implementation.
 * <p>
 *   Uses {@link #sActiveActivity} to track currently active activity.
 *   While this is ok for this purposes, consider using something else in any other circumstances.
 * </p>
 */
public class RentavikFullscreenActivity extends Activity {
    /**
     * Java 1.5 simplified implementation of a decorator pattern.
     * Used to decorate activity's view hierarchy and add rentavik specific stuff
     * like close button.
     */
    public static interface IDecorator {
        /**
         * Make specific modifications to the passed content root and return the new one.
         *
         * @param contentRoot content layout within the current activity.
         * @param activity current activity the content contains in
         * @return parent layout of the input content if the content was modified or the content itself
         * if no modification was made
         */
        public View decorate(View contentRoot, Activity activity);

        /**
         * Make specific modifications to the passed content root in case of video fullscreen.
         * <p>
         * This must not be used in any other circumstances besides video
         * fullscreen view. Use simple {@link #decorate(android.view.View, Activity)} otherwise.
         * </p>
         *
         * @param contentRoot content layout within the current activity
         * @param providedRoot will take this provided content root as a primary one
         *
         * @return parent layout of the input content if the content was modified or the content itself
         * if no modification was made
         */
        public View decorate(View contentRoot, IOverlayContainer providedRoot);
    }

    /**
     * Java 1.5 simplified implementation of a {@link IActivityLifeCycleAware} interface.
     * Defines whether to show close button during the show and what view to show.
     */
    public static interface IFullscreenView extends IActivityLifeCycleAware {
        /**
         * Return true if the default close button should be shown, otherwise false.
         */
        public boolean showDefaultCloseButton();

        /**
         * Return the content for the passed {@link Activity}. The returned view could be null,
         * for this case activity will be finished immediately.
         */
        public View onCreate(Bundle savedInstanceState, Activity forActivity);

        /**
         * Return specific {@link ViewGroup.LayoutParams} for the view that was created by
         * {@link #onCreate(android.os.Bundle, android.app.Activity)} method call.
         * The {@link ViewGroup.LayoutParams} are applied within the call to
         * {@link Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}.
         * If null passed to the activity {@link Activity#setContentView(android.view.View)} will
         * be called.
         */
        public ViewGroup.LayoutParams getAttachParameters();

        /**
         * Handles touch event and return true if the event was consumed.
         */
        public boolean onTouchEvent(Activity activity, MotionEvent event);
    }

    /**
     * Intent extra key for the network name, which selects the decorator. Without it no decorator
     * is applied, not even the default close button.
     */
    public static final String NETWORK_NAME = "networkName";

    public static final String IMPLEMENTATION_ID_KEY = "imlementationIdKey";

    /**
     * Intent extra key for the back-button block interval in milliseconds. A missing or negative
     * value falls back to DEFAULT_BACK_BUTTON_BLOCKING_INTERVAL.
     */
    public static final String BLOCK_BACK_BUTTON = "blockBackButton";

    /**
     * Contains currently active activity. Used so it will not be necessary to pass
     * this activity within IFullscreenView methods.
     */
    public static Reference<Activity> sActiveActivity;

    /**
     * Milliseconds.
     */
    private static final int DEFAULT_BACK_BUTTON_BLOCKING_INTERVAL = 4000;

    private static final String TAG = "RentavikFullscreenActivity";

    private static final Map<String, IDecorator> DECORATORS = new HashMap<String, IDecorator>();

    /**
     * Static and volatile, so the setting applies to every instance, outlives a single activity
     * and can be changed from any thread.
     */
    private static volatile boolean sBackButtonEnabled = true;

    private static LoggerExt sLog;

    private IFullscreenView mFullscreenView;

    private View mActivityViewRoot;

    private BackButtonBlocker mBackBtnBlocker;

    private long mBackButtonBlockTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set window layout flags as early as possible
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The window flag above is set before super.onCreate so the window is configured before
        // any content is attached.
        super.onCreate(savedInstanceState);
        // Held weakly so the static field does not keep a finished activity alive. It is set
        // before the fullscreen view's onCreate runs, so that view can already reach this
        // activity.
        sActiveActivity = new WeakReference<Activity>(this);
        RentavikSdk.init(this);
        // sLog is static and fetched only once. It must be set before the first log call below,
        // including the null-intent path.
        if (sLog == null) {
            sLog = LoggerExt.getInstance();
        }
        //enable hardware acceleration for Honeycomb
        if (Build.VERSION.SDK_INT >= 11) {
            // make sure acceleration is on
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Intent intent = getIntent();

        // extract data from current intent
        if (intent == null) {
            sLog.logError(TAG, "Current intent is null. Exiting...");
            finish(); // abort this activity
            return;
        } else {
            // initialize back button blocker
            mBackButtonBlockTime = intent.getIntExtra(
                BLOCK_BACK_BUTTON, DEFAULT_BACK_BUTTON_BLOCKING_INTERVAL);
            // A negative interval falls back to the default, so -1 becomes 4000. Zero is kept and
            // blocks nothing.
            if (mBackButtonBlockTime < 0) {
                mBackButtonBlockTime = DEFAULT_BACK_BUTTON_BLOCKING_INTERVAL;
            }
            // The blocker is created before getImplementation because VideoFullscreen takes it at
            // construction. Moving this later would hand it null.
            mBackBtnBlocker = new BackButtonBlocker(mBackButtonBlockTime);
            mBackBtnBlocker.startBlocking();
        }
        String networkName = intent.getStringExtra(NETWORK_NAME);
        // A missing extra gives -1. Any id matching neither ImageFullscreen nor VideoFullscreen
        // gives a null view, and the activity finishes.
        Integer implementationId = intent.getIntExtra(IMPLEMENTATION_ID_KEY, -1);
        mFullscreenView = getImplementation(implementationId);
        if (mFullscreenView == null) {
            // log error, prepare exit
            sLog.logError(TAG, "Unsupported implementation id: {0}", implementationId);
            finish();
            return;
        }

        ViewGroup.LayoutParams rootLayoutParams = mFullscreenView.getAttachParameters();
        mActivityViewRoot = mFullscreenView.onCreate(savedInstanceState, this);
        // The back-button blocker is already running here, and onDestroy still notifies
        // mFullscreenView because it is non-null.
        if (mActivityViewRoot == null) {
            finish();
            return;
        }

        // decorate otherwise show it as-is
        decorate(networkName);

        // set pre-created root view
        setContentView(rootLayoutParams);
    }

    /**
     * Decorate content with default or network-specific close button and some other views.
     * @param networkName name of the network to decorate with
     */
    private void decorate(String networkName) {
        if (networkName != null) {
            IDecorator decor = getDecoratorSafe(networkName);

            if (decor != null) {
                // store original ref and try to restore it in case of bad result
                View originalRoot = mActivityViewRoot;
                // The decorator may wrap the root. Its return value, not the original view,
                // becomes the content view.
                mActivityViewRoot = decor.decorate(mActivityViewRoot, this);
                if (mActivityViewRoot == null) {
                    sLog.logError(TAG, "Decorator for {0} returned null after decoration." +
                            " Original view root will be used.", networkName);
                    mActivityViewRoot = originalRoot;
                }
            }
        } else {
            sLog.logWarning(TAG, "No network name in intent.");
        }
    }

    /**
     * Gets decorator for passed network name and check if it should return the default
     * one.
     * @param networkName network name to get decorator for
     * @return null if no decorator registered for the passed network and default one is not required,
     * otherwise return default or network specific decorator
     */
    private IDecorator getDecoratorSafe(String networkName) {
        IDecorator decor = getDecorator(networkName);
        if (decor == null) {
            // The default decorator is used only when no network-specific one is registered and
            // the view asks for a close button. It gets the same interval as the back-button
            // blocker.
            if (mFullscreenView.showDefaultCloseButton()) {
                decor = new DefaultInterstitialDecorator(mBackButtonBlockTime);
            }
        }

        return decor;
    }

    private void setContentView(ViewGroup.LayoutParams rootLayoutParams) {
        if (rootLayoutParams == null) {
            setContentView(mActivityViewRoot);
        } else {
            setContentView(mActivityViewRoot, rootLayoutParams);
        }
    }

    private IFullscreenView getImplementation(Integer implementationId) {
        IFullscreenView result = null;

        // Compares int values, because == on two Integer objects would compare references.
        if (implementationId.intValue() == ImageFullscreen.IMPLEMENTATION_ID.intValue()) {
            result = new ImageFullscreen();
        } else if (implementationId.intValue() == VideoFullscreen.IMPLEMENTATION_ID.intValue()) {
            VideoFullscreen videoFullscreen = new VideoFullscreen();
            videoFullscreen.setBackButtonBlocker(mBackBtnBlocker);
            result = videoFullscreen;
        }

        return result;
    }

    /**
     * Sets whether the back button is enabled. If false the user will be unable to close
     * the window or turn away from the RentavikFullscreenActivity using back button.
     * @param enabled true to enable the back button
     */
    public static void setBackButtonEnabled(boolean enabled) {
        sBackButtonEnabled = enabled;
    }

    /**
     * Get back button enabled state.
     * @return true if back button is enabled.
     */
    public static boolean isBackButtonEnabled() {
        return sBackButtonEnabled;
    }

    @Override
    protected void onPause() {
        if (mFullscreenView != null) {
            mFullscreenView.onPause(this);
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;

        // Short-circuits, so a suppressed back key never reaches the fullscreen view.
        if (suppressBackKey(keyCode) || handledByFullscreen(keyCode, event)) {
            eventConsumed = true;
        }

        return eventConsumed || super.onKeyDown(keyCode, event);
    }

    private boolean handledByFullscreen(int keyCode, KeyEvent event) {
        // The null check covers keys arriving after an early finish in onCreate.
        return mFullscreenView != null && mFullscreenView.onKey(this, keyCode, event);
    }

    private boolean suppressBackKey(int keyCode) {
        // The back key is suppressed while it is globally disabled or while the blocker's interval
        // is still running.
        boolean backButtonBlocked = keyCode == KeyEvent.KEYCODE_BACK && !sBackButtonEnabled ||
                (mBackBtnBlocker != null && mBackBtnBlocker.blocked(keyCode));
        if (backButtonBlocked) {
            sLog.logDebug(TAG, "Back button suppressed.");
        }

        return backButtonBlocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to default handling when there is no view or the view did not consume the
        // event.
        return mFullscreenView != null && mFullscreenView.onTouchEvent(this, event) ? true : super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        if (mFullscreenView != null) {
            mFullscreenView.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mFullscreenView != null) {
            mFullscreenView.onDestroy(this);
        }
        // Cleared so a destroyed activity is no longer reachable through the static reference.
        Reference<Activity> activeRef = RentavikFullscreenActivity.sActiveActivity;
        if (activeRef != null && activeRef.get() == this) {
            RentavikFullscreenActivity.sActiveActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Add new decorator to the pool of the decorators.
     * @param network the name of the network
     * @param decorator the decorator for the network
     * @return decorator that was replaced by the new one or null if there was none
     */
    public static IDecorator addDecorator(String network, IDecorator decorator) {
        // The registry is static and shared by all instances. A later registration for the same
        // network replaces the earlier one.
        return DECORATORS.put(network, decorator);
    }

    /**
     * Removes the decorator for passed network
     *
     * @param network the name of the network to remove decorator for
     * @return null if no decorator for passed network, otherwise registered decorator
     */
    public static IDecorator removeDecorator(String network) {
        return DECORATORS.remove(network);
    }

    /**
     * Gets decorator for passed network.
     * @param network name of the network to get decorator for
     * @return null if no decorator for passed network registered, otherwise - the decorator
     */
    public static IDecorator getDecorator(String network) {
        return DECORATORS.get(network);
    }
}
