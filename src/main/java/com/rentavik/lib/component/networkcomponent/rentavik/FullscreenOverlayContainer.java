package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;

/**
 * Class for showing fullscreen overlay view. It covers android status bar
 * and supports auto close interstitials.
 *
 * @param <T> - type of overlayed view.
 */
public class FullscreenOverlayContainer<T extends View & IActivityLifeCycleAware> extends OverlayContainer<T> implements
        View.OnClickListener, Runnable {

    private final String mNetworkName;

    /**
     * Handler object for possibility to work with main thread.
     */
    protected final Handler mHandler = new Handler();

    /**
     * Flag which determined if top most window already has 'full screen' mode.
     */
    private boolean mHasDefaultFullscreenFlag;

    /**
     * Flag which determined if top most window already has 'no limit' mode.
     */
    private boolean mHasDefaultNoLimitFlag;

    /**
     * Number of milliseconds in second.
     * This constant may be used for multiplications to perform convertions between ms and sec.
     */
    private static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * Constructor with overlayed view and its network name. It must be called from the
     * main thread because it uses handler.
     * @param overlayedView - view which will be shown overlayed;
     * @param networkName - network name used to look up a decorator.
     */
    public FullscreenOverlayContainer(T overlayedView, String networkName) {
        // The overlay is attached to the Activity's decor view, the window's top-level view, which
        // is how it also covers the status bar. The overlayed view must therefore have been
        // created with an Activity context, or this cast throws ClassCastException.
        super((ViewGroup) ((Activity) overlayedView.getContext()).getWindow().getDecorView(), overlayedView);
        mNetworkName = networkName;
    }

    /**
     * Decorates the child view with the network decorator or the default one.
     *
     * {@inheritDoc}
     */
    @Override
    protected View addChildToLayout(ViewGroup containerLayout, final T childView) {
        // A decorator registered for this network name takes precedence. Without one, the default
        // interstitial decorator is used, with the closeable container built below.
        RentavikFullscreenActivity.IDecorator decor = RentavikFullscreenActivity.getDecorator(mNetworkName);
        if (null == decor) {
            decor = new DefaultInterstitialDecorator() {
                @Override
                protected CloseableContainer<T> createContainer(Activity activity) {
                    CloseableContainer<T> closable = createCloseableContainer();
                    // A timeout of 0 means none was set, so the container keeps its own
                    // close-button delay. A null container is passed on unchanged.
                    if (closable != null && mCloseButtonActivationTimeout != 0) {
                        closable.setShowCloseButtonDelay(mCloseButtonActivationTimeout);
                    }
                    return closable;
                }
            };
        }
        View decorated = decor.decorate(childView, this);
        // If the decorator returns nothing, the bare child view is still shown so the overlay is
        // never empty.
        if (null == decorated) {
            LOG.logWarning(TAG, "Decorate view is null! Will use original one.");
            decorated = childView;
        }

        // The child takes focus so that key events, such as Back, are dispatched through the
        // container layout.
        childView.requestFocus(View.FOCUS_DOWN);
        containerLayout.addView(decorated);
        return decorated;
    }

    /**
     * Builds a transparent closeable container so only the ad content is visible over the
     * activity.
     */
    protected CloseableContainer<T> createCloseableContainer() {
      CloseableContainer<T> rootDecorID = new CloseableContainer<T>(getContext());
      rootDecorID.setBackgroundColor(Color.TRANSPARENT);
      return rootDecorID;
    }

    /**
     * 0 means unset and keeps the container's default close-button delay. There is no range check.
     */
    int mCloseButtonActivationTimeout;

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewGroup createContainerLayout() {
        // Create full screen container layout.
        FrameLayout rootContainerLayout = new FrameLayout(getContext()) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Default handling still runs, but the event is always reported as consumed, so
                // touches never reach views beneath the overlay.
                super.onTouchEvent(event);
                /* Disable Android native touch logic on the container layout. */
                return true;
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled = true;
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    // Back is first offered to the children. The overlay hides only if none of
                    // them consumes it. Back is always reported as handled, so it never reaches
                    // the activity while the overlay has focus.
                    case KeyEvent.KEYCODE_BACK:
                        boolean res = super.dispatchKeyEvent(event);
                        if (!res) {
                            hideOverlayed();
                        }
                        break;
                    default:
                        handled = super.dispatchKeyEvent(event);
                }
                return handled;
            }

        };
        rootContainerLayout.setBackgroundColor(Color.TRANSPARENT);
        return rootContainerLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showOverlayed() {
        // A second show is ignored. Otherwise the flags this class added would be recorded as the
        // window's defaults and would never be cleared on hide.
        if (!isShowing()) {
            // First of all create overlayed view via the base class and then customize
            // the showed overlayed view: make it fullscreen and will auto close if needed.
            super.showOverlayed();
            Window window = ((Activity) getChildView().getContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            // Records whether the window already had this flag, so hideOverlayed clears only flags
            // added here.
            mHasDefaultFullscreenFlag = (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if (!mHasDefaultFullscreenFlag) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Same rule for FLAG_LAYOUT_NO_LIMITS. It is recorded separately because either flag
            // may already be set on its own.
            mHasDefaultNoLimitFlag = (params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
            if (!mHasDefaultNoLimitFlag) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            // Adding auto close if it needed.
            if (getInterstitialShowtime() != null) {
                // Do not forget to convert time in sec to ms!!
                mHandler.postDelayed(this, getInterstitialShowtime() * MILLISECONDS_IN_SECOND);
            }
        } else {
            LOG.logWarning(TAG, "Can not show overlayed view due its top most parent has not been set before.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideOverlayed() {
        // The guard makes repeated hides harmless. Back, a click and the timer can all call this
        // method, and Back arrives for both key down and key up.
        if (isShowing()) {
            super.hideOverlayed();

            // Restore window state if it needed.
            Window window = ((Activity) getChildView().getContext()).getWindow();
            // Flags the window had before showing are left in place.
            if (!mHasDefaultFullscreenFlag) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (!mHasDefaultNoLimitFlag) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // Stop auto close handler.
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Call {@link #hideOverlayed() hide overlayed}.
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        hideOverlayed();
    }

    /**
     * Call {@link #hideOverlayed() hide overlayed}.
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Runs from mHandler when the auto-close delay posted in showOverlayed or onResume
        // expires.
        hideOverlayed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(Activity curerntActivity) {
        super.onPause(curerntActivity);
        // The auto-close countdown stops while the activity is paused.
        mHandler.removeCallbacks(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(Activity curerntActivity) {
        // The full show time is posted again, so the countdown restarts rather than resuming. This
        // posts even when the overlay is not showing; run then does nothing because of the
        // isShowing guard.
        super.onResume(curerntActivity);
        if (getInterstitialShowtime() != null) {
            // Do not forget to convert time in sec to ms!!
            mHandler.postDelayed(this, getInterstitialShowtime() * MILLISECONDS_IN_SECOND);
        }
    }

    private Integer mInterstitialShowtime;

    /**
     * Getter {@link #setInterstitialShowtime(Integer) interstitial showtime}.
     * @return the current interstitial show time if it was set, null otherwise.
     */
    public Integer getInterstitialShowtime() {
        return mInterstitialShowtime;
    }

    /**
     * Sets custom auto close interstitial overlayed view show time. If this method was not
     * called or called with <code>null</code> param the auto close functionality will not work.
     * @param overlayShowTime overlay show time.
     */
    public void setInterstitialShowtime(Integer overlayShowTime) {
        // Null, zero and negative values are ignored, and any earlier value is kept. For example,
        // 5 becomes a 5000 ms auto-close delay.
        if (overlayShowTime != null && overlayShowTime > 0) {
            mInterstitialShowtime = overlayShowTime;
        }
    }

    public int getCloseButtonActivationTimeout() {
        return mCloseButtonActivationTimeout;
    }

    /**
     * The value is not validated. 0 leaves the default close-button delay in place.
     */
    public void setCloseButtonActivationTimeout(int closeButtonActivationTimeout) {
        this.mCloseButtonActivationTimeout = closeButtonActivationTimeout;
    }
}
