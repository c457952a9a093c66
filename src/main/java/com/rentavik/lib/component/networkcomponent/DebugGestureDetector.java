/*
 * GestureDetector paired with a DebugGestureListener so that touches can be swallowed while that
 * listener's debug mode is on.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DebugGestureDetector extends GestureDetector {

    private final DebugGestureListener mListener;

    DebugGestureDetector(Context context, DebugGestureListener listener) {
        super(context, listener);
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * In debug mode the event is claimed without reaching the detector; otherwise normal gesture
     * detection decides.
     */
    public boolean onInterceptTouch(MotionEvent ev) {
        // intercept gesture input for debug purpose
        // otherwise do default input processing
        return mListener.isDebugModeEnabled() || super.onTouchEvent(ev);
    }
}
