/*
 * Swallows every touch by returning true and only logs it; unlike the action-up listeners, it
 * never removes the overlay.
 */
package com.zentero.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.zentero.framework.LogUtil;

public final class CatchTouchListener implements View.OnTouchListener {
    final ViewController viewController;

    public CatchTouchListener(ViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        LogUtil.d("ViewController", "I catch it");
        return true;
    }
}
