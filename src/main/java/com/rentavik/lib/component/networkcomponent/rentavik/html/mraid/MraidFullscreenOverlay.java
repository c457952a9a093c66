/*
 * Presents an interstitial ad view, parented on the window's decor view rather than on the content
 * area. When the container built by the base class supports close control, it becomes the view's
 * close button control and its clicks are routed here. A click runs the base handling, resets
 * orientation through a new manager, then closes the ad view.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ICloseControl;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ScriptInterstitialOverlay;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ScreenOrientationManager;

public class MraidFullscreenOverlay
    extends ScriptInterstitialOverlay<MraidView>
{

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = MraidFullscreenOverlay.class.getSimpleName();

    public MraidFullscreenOverlay(MraidView childView)
    {
        super(childView);
        //Overlay will be parented with the window decor view
        childView.setContentParent((ViewGroup)((Activity)childView.getContext()).getWindow()
            .getDecorView());
    }
    
    @Override
    protected View addChildToLayout(ViewGroup containerLayout, MraidView childView)
    {
        View view = super.addChildToLayout(containerLayout, childView);
        if (view instanceof ICloseControl)
        {
            // The container sends close clicks to this overlay and lets the ad script show or hide
            // the close button through the view.
            CloseableContainer<?> c = (CloseableContainer<?>)view;
            c.setCloseClickListener(this);
            childView.setCloseButtonControl(c);
        }
        else
        {
            LOG.logWarning(
                TAG,
                "Mraid interstitial view doesn't implement ICloseControl interface, so mraid creatives " +
                        "won't be able to hide/show defult close button if any.");
        }
        return view;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // A new manager is made here because this overlay keeps none of its own.
        new ScreenOrientationManager((Activity)getChildView().getContext()).setOrientation(true);
        getChildView().close();
    }
}
