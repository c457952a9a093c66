package com.rentavik.lib.component.networkcomponent;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.rentavik.lib.util.LoggerExt;

/**
 * Handles gesture input and displays layout hierarchy as plain text.
 * 
 */
class DebugGestureListener extends GestureDetector.SimpleOnGestureListener implements Runnable {

    /**
     * Milliseconds after a long press during which a fling opens the debug view.
     */
    private static final int GESTURE_INPUT_TIMEOUT = 2000;

    /**
     * Bit flags combined in mDebugState. Each must be a distinct bit so setting or clearing one
     * leaves the others intact.
     */
    private static final int INTERCEPT_INPUT_MASK = 0x00000002;

    private static final int LONG_PRESSED_MASK = 0x00000001;

    private static final int SHOWING_DEBUG_INFO = 0x00000004;

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = DebugGestureListener.class.getSimpleName();

    // store and manage debug state through logical operations
    private volatile int mDebugState;

    private final HierarchyAwareLayout mDebuggableView;

    /**
     * Must be set through setGestureDetector before any gesture arrives; long press, down and
     * timeout handling dereference it.
     */
    private GestureDetector mGestureDetector;

    /**
     * Bound to the looper of the constructing thread, so construct on the UI thread.
     */
    private final Handler mUiHandler = new Handler();

    /**
     * Specifies view for which debug input will be handled.
     * @param debuggableView
     */
    DebugGestureListener(HierarchyAwareLayout debuggableView) {
        mDebuggableView = debuggableView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isDebugModeEnabled()) {
            // Within the window, a fling cancels the timeout and replaces every flag with
            // SHOWING_DEBUG_INFO. Long press stays disabled until a later fling returns to the ad
            // view.
            mUiHandler.removeCallbacks(this);
            clearDebugState();
            setFlag(SHOWING_DEBUG_INFO);
            mDebuggableView.showDebugView();
        } else {
            // A fling outside debug mode while the debug view shows restores the ad and re-arms
            // long press.
            if (checkFlag(SHOWING_DEBUG_INFO)) {
                mDebuggableView.showAdView();
                clearDebugState();
                mGestureDetector.setIsLongpressEnabled(true);
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        LOG.logDebug(TAG, "Long press captured");
        setFlag(LONG_PRESSED_MASK);
        // Long press is disabled so a held finger cannot trigger it again while the session is
        // pending.
        mGestureDetector.setIsLongpressEnabled(false);
        mUiHandler.post(this);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean result;
        if (checkFlag(SHOWING_DEBUG_INFO)) {
            // display alert with debug info
            new AlertDialog.Builder(mDebuggableView.getContext()).setTitle("Info").setCancelable(true)
                    .setMessage(mDebuggableView.toString()).create().show();
            result = true;
        } else {
            result = super.onSingleTapConfirmed(e);
        }
        return result;
    }

    void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch before run executes cancels the pending session.
        if (checkFlag(LONG_PRESSED_MASK)) {
            clearFlag(LONG_PRESSED_MASK);
            mUiHandler.removeCallbacks(this);
            // long press was interrupted
            // so we have to set action sequence to initial state
            mGestureDetector.setIsLongpressEnabled(true);
            LOG.logDebug(TAG, "Debug session interrupted");
        }
        // Claiming the down keeps later events of the gesture, such as the fling, coming to this
        // listener.
        return checkFlag(SHOWING_DEBUG_INFO) || checkFlag(INTERCEPT_INPUT_MASK);
    }

    @Override
    public void run() {
        // The first run enters intercept mode and schedules itself as the timeout. The second run,
        // unless a fling removed it, ends the session.
        if (checkFlag(LONG_PRESSED_MASK)) {
            LOG.logDebug(TAG, "Debug mode enabled, waiting for gesture.");
            setFlag(INTERCEPT_INPUT_MASK);
            clearFlag(LONG_PRESSED_MASK);
            mUiHandler.postDelayed(this, GESTURE_INPUT_TIMEOUT);
        } else {
            LOG.logDebug(TAG, "Debug mode disabled. Time is up.");
            clearDebugState();
            mGestureDetector.setIsLongpressEnabled(true);
        }
    }

    /**
     * @return true if debug mode is enabled
     */
    boolean isDebugModeEnabled() {
        return checkFlag(INTERCEPT_INPUT_MASK);
    }

    private void clearDebugState() {
        mDebugState = 0;
    }

    /**
     * Sets specified state.
     * @param mask
     */
    private void setFlag(int mask) {
        mDebugState |= mask;
    }

    /**
     * Clears specified state.
     * @param mask
     */
    private void clearFlag(int mask) {
        mDebugState &= ~mask;
    }

    /**
     * Checks if specified mask is set.
     * @param mask
     * @return <code>true</code> if all bits of the mask are set
     */
    private boolean checkFlag(int mask) {
        // All bits must match; with the single-bit masks used here this equals testing one bit.
        return (mDebugState & mask) == mask;
    }
}
