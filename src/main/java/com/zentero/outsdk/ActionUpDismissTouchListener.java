/*
 * Removes the view controller's overlay when a touch ends, and consumes every touch event so that
 * none reaches the views underneath.
 */
package com.zentero.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.zentero.framework.LogUtil;

public final class ActionUpDismissTouchListener implements View.OnTouchListener {
    final ViewController viewController;

    public ActionUpDismissTouchListener(ViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP, so down and move events leave the overlay in place.
        if (event.getAction() == 1) {
            LogUtil.d("ViewController", "not catch it -- ACTION_UP");
            this.viewController.removeOverlay();
        }
        // Returning true on every action keeps the whole gesture here.
        return true;
    }
}
