/*
 * Consumes every touch on its view and removes the view controller's overlay once the finger
 * lifts.
 */
package com.zentero.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.zentero.framework.LogUtil;

public final class ActionUpTouchListener implements View.OnTouchListener {
    final ViewController viewController;

    public ActionUpTouchListener(ViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP; down and move are consumed without other effect.
        if (event.getAction() == 1) {
            LogUtil.d("ViewController", "not catch it -- ACTION_UP");
            this.viewController.removeOverlay();
        }
        return true;
    }
}
