/*
 * Shows an ad view in an overlay over the activity content, sized by the expand properties.
 * showOverlayed needs those properties set first: it applies the requested orientation, then waits
 * half a second before actually attaching the overlay, and skips that step if the view was
 * destroyed in the meantime. The container layout swallows touches and turns the back key into a
 * close of the ad view. hideOverlayed restores the default orientation and cancels a pending show
 * before the parent detaches the overlay.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ScreenOrientationManager;
import com.rentavik.lib.util.Utils;

class MraidExpandedView<T extends MraidView & IActivityLifeCycleAware>
    extends MraidOverlay<T>
    implements Runnable
{

    static final String TAG = OverlayContainer.class.getSimpleName();
    static final LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Created on the constructing thread's looper, so the delayed show runs on that thread.
     */
    private Handler mUiHandler;
    private DisplayMetrics mMetrics;
    private ExpandAndOrientationProperties mExpandedProperties;

    MraidExpandedView(T childView)
    {
        // The child's context must be an Activity; its content view becomes the overlay root.
        this((ViewGroup)((Activity)childView.getContext()).findViewById(android.R.id.content),
            childView);
    }

    MraidExpandedView(ViewGroup root, T childView)
    {
        super(childView, root);
        setApplyInOutAnimation(false);
        mUiHandler = new Handler();
        mMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mMetrics);
    }

    @Override
    protected ViewGroup createContainerLayout()
    {
        FrameLayout layout = new FrameLayout(getContext())
        {
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                super.onTouchEvent(event);
                // Every touch is consumed, so nothing under the overlay receives it.
                return true;
            }
            
            @Override
            public boolean dispatchKeyEvent(KeyEvent event)
            {
                boolean success;
                int keyCode = event.getKeyCode();
                switch (keyCode)
                {
                    // Back closes the ad view and is reported as handled whatever the container
                    // returns, so the key goes no further.
                    case KeyEvent.KEYCODE_BACK:
                        ((MraidView)getChildView()).close();
                        success = super.dispatchKeyEvent(event);
                        success = true;
                        break;
                    default:
                        success = super.dispatchKeyEvent(event);
                        break;
                }
                return success;
            }
        };
        layout.setBackgroundColor(Color.argb(200, 255, 255, 255));
        return layout;
    }

    @Override
    protected CloseableContainer<?> addChildToLayout(ViewGroup containerLayout, T childView)
    {
        // do by default
        CloseableContainer<?> container = super.addChildToLayout(containerLayout, childView);
        // The built-in close indicator is hidden when the ad draws its own close control.
        container.setShowCloseIndicator(!mExpandedProperties.getUseCustomClose());
        container.setShowCloseButtonDelay(childView.getCloseButtonShowDelay());
        childView.setLayoutParams(createLayoutParams(mExpandedProperties.getWidth(),
            mExpandedProperties.getHeight()));
        container.requestFocus(View.FOCUS_DOWN);
        return container;
    }

    private FrameLayout.LayoutParams createLayoutParams(Integer width, Integer height)
    {
        FrameLayout.LayoutParams lParams;
        // Each side is scaled and falls back to fill-parent when it exceeds the root's measured
        // size; e.g. if width 400 scales to 600 on a root measured 540 wide, the width fills the
        // parent, while a height of 50 that scales to 75 stays 75.
        if (isValidValue(width, height))
        {
            int w = exceedsMaxWidth(width) ? Utils.getFillparentValue() : (int)Utils.scale(width);
            int h = exceedsMaxHeight(height) ? Utils.getFillparentValue() : (int)Utils
                .scale(height);
            lParams = new FrameLayout.LayoutParams(w, h);
        }
        else
        {// do fill screen
            lParams = new FrameLayout.LayoutParams(Utils.getFillparentValue(),
                Utils.getFillparentValue());
        }
        lParams.gravity = Gravity.CENTER;
        return lParams;
    }

    private static boolean isValidValue(Integer width, Integer height)
    {
        // Both values must be present and positive; a null or zero on either side makes the view
        // fill the screen both ways.
        return height != null && width != null && height > 0 && width > 0;
    }

    private boolean exceedsMaxWidth(int width)
    {
        // Compares against the root's last measured width, not the display metrics read in the
        // constructor.
        return (int)Utils.scale(width) > getParentView()
            .getMeasuredWidth();
    }

    private boolean exceedsMaxHeight(int height)
    {
        return (int)Utils.scale(height) > getParentView()
            .getMeasuredHeight();
    }

    @Override
    public void showOverlayed()
    {
        Utils.checkNotNull(mExpandedProperties, "Expanded properties must not be null");
        Activity activity = ((Activity)getChildView().getContext());
        ScreenOrientationManager screenOrientationMgr = new ScreenOrientationManager(activity);
        ((MraidView)getChildView()).setScreenOrientationMgr(screenOrientationMgr);
        screenOrientationMgr.setOrientation(mExpandedProperties.getForceOrientation(),
            mExpandedProperties.getAllowOrientationChange());
        // The overlay is attached only when run fires 500 ms later; hideOverlayed removes this
        // callback, so a quick hide cancels the show.
        mUiHandler.postDelayed(this, 500L);
    }

    @Override
    public void hideOverlayed()
    {
        // Orientation is restored only if showOverlayed installed a manager on the view.
        ScreenOrientationManager screenOrientationMgr = ((MraidView)getChildView()).getScreenOrientationMgr();
        if (screenOrientationMgr != null)
        {
            screenOrientationMgr.restoreDefaultOrientation();
            ((MraidView)getChildView()).setScreenOrientationMgr(null);
        }
        mUiHandler.removeCallbacks(this);
        // Orientation is restored and the pending show dropped before the parent detaches the
        // view.
        super.hideOverlayed();
    }

    void setExpandedProperties(ExpandAndOrientationProperties props)
    {
        mExpandedProperties = props;
    }


    @Override
    public void run()
    {
        // Skips the show if the ad view was destroyed during the delay.
        T view = (T)getChildView();
        if (!view.wasDestroyed())
        {
            // Calls the parent's show directly, because this class's own showOverlayed would
            // schedule another delay.
            MraidExpandedView.super.showOverlayed();
        }
    }
}
