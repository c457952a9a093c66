/*
 * Layout that wraps an ad view and reports clicks to an adaptor listener, counting at most one
 * click per two-second window. A touch release seen while intercepting, or a D-pad center key
 * release, calls adWasClicked with the network name and interstitial flag. It then sets a disabled
 * flag and starts a background thread that clears it after WAIT_BETWEEN_CLICKS milliseconds. Touch
 * events are only observed, never taken from the child views.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

public class ClickAwareWrapper extends FocusAwareLayout {

    final String mViewId;

    final static int WAIT_BETWEEN_CLICKS = 2000;

    private final IRentavikAdaptorListener mAdaptorListener;

    final static LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Written by the UI thread and by the re-enable thread, hence volatile; while it is true,
     * clicks are ignored.
     */
    volatile boolean mIsTouchDisabled;

    private boolean mIsInterstitial;

    private final String mNetworkName;

    public ClickAwareWrapper(Context context, IRentavikAdaptorListener adaptorListener, String viewId, String networkName) {
        super(context);
        mAdaptorListener = adaptorListener;
        mViewId = viewId;
        mNetworkName = networkName;
    }

    private static void logEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LOG.logDebug("EVENT TYPE", "DOWN");
            break;
        case MotionEvent.ACTION_CANCEL:
            LOG.logDebug("EVENT TYPE", "CANCEL");
            break;
        case MotionEvent.ACTION_OUTSIDE:
            LOG.logDebug("EVENT TYPE", "OUTSIDE");
            break;
        case MotionEvent.ACTION_UP:
            LOG.logDebug("EVENT TYPE", "UP");
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        logEvent(ev);
        // A click is counted only on UP.
        if (!mIsTouchDisabled && ev.getAction() == MotionEvent.ACTION_UP) {
            // With a null listener the click is neither reported nor counted, and no delay thread
            // starts.
            if (mAdaptorListener != null) {
                mAdaptorListener.adWasClicked(mNetworkName, mIsInterstitial);
                mIsTouchDisabled = true;
                enableAfterDelay();
            }
        }
        // Returning false lets the event continue to the child, so the ad itself still receives
        // the touch.
        return false;
    }

    private void enableAfterDelay() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.lowerCurrentThreadPriority();
                try {
                    LOG.logInfo(mViewId, "Banner is not clickable for {0}ms...", WAIT_BETWEEN_CLICKS);
                    Thread.sleep(WAIT_BETWEEN_CLICKS);
                    LOG.logInfo(mViewId, "Banner is clickable again");
                } catch (InterruptedException e) {
                    LOG.logWarning("Click watch thread", e.getMessage());
                }
                // The flag is cleared even when the sleep is interrupted, so an interrupt only
                // shortens the wait.
                ClickAwareWrapper.this.mIsTouchDisabled = false;
            }
        });
        thread.start();
    }

    public void setInterstitial(boolean isInterstitial) {
        mIsInterstitial = isInterstitial;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.ACTION_UP == event.getAction()) {
            int keyCode = event.getKeyCode();
            if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                if (!mIsTouchDisabled) {
                    if (mAdaptorListener != null) {
                        LOG.logDebug(mViewId, "onClick {0}.", mNetworkName);
                        mAdaptorListener.adWasClicked(mNetworkName, mIsInterstitial);
                        mIsTouchDisabled = true;
                        enableAfterDelay();
                    }
                }
            }
        }
        // The key event is always passed on to normal dispatch, whether or not it counted as a
        // click.
        return super.dispatchKeyEvent(event);
    }
}
