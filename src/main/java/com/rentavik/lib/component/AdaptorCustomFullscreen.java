/*
 * Black full-screen FrameLayout container whose activity lifecycle callbacks do nothing. onKey
 * returns false, so key events are never consumed here.
 */
package com.rentavik.lib.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;

public class AdaptorCustomFullscreen extends FrameLayout implements IActivityLifeCycleAware {

    public AdaptorCustomFullscreen(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onPause(Activity curerntActivity) {
    }

    @Override
    public void onDestroy(Activity curerntActivity) {
    }

    @Override
    public void onResume(Activity curerntActivity) {
    }

    @Override
    public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

}
