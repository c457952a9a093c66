/*
 * Runs a callback on the main thread after a fixed delay, with a way to cancel the most recently
 * scheduled one.
 */
package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

public final class DelayedCallbackExecutor {
    
    private Runnable mCallback;
    
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    
    private final long mDelay;

    public DelayedCallbackExecutor(long delay) {
        mDelay = delay;
    }
    
    /**
     * Executes callback on the main thread after delay.
     * @param callback
     */
    public void execute(Runnable callback) {
        if (callback != null) {
            // Only the latest callback is remembered, so clear cancels that one, and an earlier,
            // different callback still runs.
            mCallback = callback;
            mHandler.postDelayed(mCallback, mDelay);
        }
    }
    
    /**
     * Clears previous execute request.
     */
    public void clear() {
        mHandler.removeCallbacks(mCallback);
    }
}
