/*
 * Shows an interstitial view that is handed over through a static field on RentavikImageAdaptor,
 * centred in a new FrameLayout, and finishes the hosting activity once a show time in seconds has
 * passed. The close timer is scheduled in onCreate, cancelled in onPause, started again in
 * onResume, and cancelled with its handler dropped in onDestroy, which also resets sIsShowing.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Interstitial view which is automatically closed after the time it is shown for.
 */
final class ImageFullscreen implements RentavikFullscreenActivity.IFullscreenView {

    /**
     * Unique identifier of this fullscreen view.
     */
    static final Integer IMPLEMENTATION_ID = 0;

    private Runnable mCloseRunnable;

    private int mShowtime;

    private Handler mHandler;

    Activity mActivity;

    /** Flag which determines whether the fullscreen activity is now showing or not. */
    static boolean sIsShowing = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreate(Bundle savedInstanceState, Activity curerntActivity) {
        mActivity = curerntActivity;
        RentavikImageAdaptor sImageAdaptor = RentavikImageAdaptor.sImageAdaptor;
        if (null != sImageAdaptor && sImageAdaptor.mInterstitialView != null) {
            View interstitial = sImageAdaptor.mInterstitialView;
            // Both handoff references are cleared before use, so the view is taken only once; a
            // later onCreate finds nothing and returns null.
            RentavikImageAdaptor.sImageAdaptor = null;
            sImageAdaptor.mInterstitialView = null;
            FrameLayout layout = new FrameLayout(mActivity);
            layout.addView(interstitial, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // If the intent has no extra, the show time is 15 seconds; with an extra of 5, the
            // activity finishes 5000 ms later.
            mShowtime = mActivity.getIntent().getIntExtra("interstitialShowtime", 15);
            autoClose(mShowtime);
            return layout;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy(Activity curerntActivity) {
        if (mHandler != null)
            mHandler.removeCallbacks(mCloseRunnable);
        mHandler = null;
        mCloseRunnable = null;
        sIsShowing = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(Activity curerntActivity) {
        // Only the pending finish is cancelled; mShowtime is kept, so onResume can schedule it
        // again.
        mHandler.removeCallbacks(mCloseRunnable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(Activity curerntActivity) {
        // The whole show time starts again, not what was left: with 15 s paused after 10 s, the
        // activity closes 15 s after resume.
        autoClose(mShowtime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
        // Returning false leaves key handling, including back, to the activity.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(Activity currentActivity, MotionEvent event) {
        return false;
    }

    /**
     * Any earlier pending close is removed before the handler is replaced, so at most one finish
     * is queued at a time.
     */
    private void autoClose(Integer showtime) {
        // Schedule closing of the activity after the show time (in seconds).
        if (mHandler != null)
            mHandler.removeCallbacks(mCloseRunnable);
        mHandler = new Handler();
        mCloseRunnable = new Runnable() {
            @Override
            public void run() {
                // Finish the activity.
                mActivity.finish();
            }
        };
        mHandler.postDelayed(mCloseRunnable, showtime * 1000);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup.LayoutParams getAttachParameters() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean showDefaultCloseButton() {
        return true;
    }
}
