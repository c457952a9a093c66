package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.view.View;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenOverlayContainer;

/**
 * Fullscreen overlay of a script (HTML) interstitial, decorated as the script network.
 */
public class ScriptInterstitialOverlay<T extends View & IActivityLifeCycleAware> extends FullscreenOverlayContainer<T> {

    public ScriptInterstitialOverlay(T overlayedView) {
        super(overlayedView, "rentavikScript");
    }
}
