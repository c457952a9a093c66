/*
 * Moves an ad view out of its place in the layout into an overlay container, and back again. On
 * show it records the view's layout params, close control and index in its parent, removes it, and
 * inserts a black stub with a unique id into the same slot. On hide it finds the stub by that id,
 * swaps the view back in at the recorded index with its old params, and restores the close
 * control. Each step does nothing when the overlay is already in the target state.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ICloseControl;

class MraidOverlay<T extends MraidView & IActivityLifeCycleAware>
    extends OverlayContainer<T>
    implements View.OnClickListener
{
    /**
     * Static counter shared by all overlays; each instance takes the next value at construction,
     * so the first two overlays get stub ids 14004 and 14005.
     */
    private static int sGlobalMockViewIdCounter = 14003;
    private ViewGroup.LayoutParams  mLayoutParams;
    private ICloseControl mOriginalCloseButtonControl;
    
    /**
     * Index of the view in its original parent, reused for both the stub and the restored view.
     */
    int mChildIndex = -1;
    private int mLocalMockViewId = ++sGlobalMockViewIdCounter;
    
    MraidOverlay(T childView, ViewGroup contentRoot)
    {
        super(contentRoot, childView);
    }

    @Override
    protected ViewGroup createContainerLayout()
    {
        FrameLayout layout = new FrameLayout(getContext())
        {
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                // Consumes every touch so views underneath do not receive it.
                return true;
            }
        };
        layout.setBackgroundColor(Color.argb(200, 255, 255, 255));
        return layout;
    }

    @Override
    public void showOverlayed()
    {
        if(!isShowing())
        {
            T childView = (T)getChildView();
            // Captured before removal, so the stub and the later restoration keep the original
            // size.
            mLayoutParams = childView.getLayoutParams();
            mOriginalCloseButtonControl = childView.getCloseButtonControl();
            ViewGroup parent = (ViewGroup)childView.getParent();
            if(parent != null)
            {
                //find child index
                int childrenCount = parent.getChildCount();
                for (int i = 0; i < childrenCount; i++)
                {
                    if (parent.getChildAt(i) == childView)
                    {
                        mChildIndex = i;
                        break;
                    }
                }
                // The stub takes the slot before the overlay is shown, so siblings keep their
                // positions while the view is away.
                parent.removeView(childView);
                //add mock view instead of mraid view
                placeStubView(parent);
            }
            super.showOverlayed();
        }
    }
    
    private void placeStubView(ViewGroup parent)
    {
        FrameLayout mockView = new FrameLayout(getContext());
        mockView.setId(mLocalMockViewId);
        mockView.setBackgroundColor(Color.BLACK);
        mockView.setLayoutParams(mLayoutParams);
        parent.addView(mockView, mChildIndex);
    }

    @Override
    public void hideOverlayed()
    {
        if (isShowing())
        {
            // After the parent hides, the view is removed from whatever parent it still has so it
            // can be reinserted.
            super.hideOverlayed();
            T childView = (T)getChildView();
            ViewGroup parent = (ViewGroup)childView.getParent();
            if(parent != null)
            {
                parent.removeView(childView);
            }
            //restore mraid view to it's location instead of mocked stub view
            View mockView = ((Activity)childView.getContext()).findViewById(mLocalMockViewId);
            if(mockView != null)
            {
                ViewGroup mockViewParent = (ViewGroup)mockView.getParent();
                mockViewParent.removeView(mockView);
                mockViewParent.addView(childView, mChildIndex, mLayoutParams);
                // In a flipper the restored view is selected again so it becomes the displayed
                // child.
                if(mockViewParent instanceof ViewFlipper)
                {
                    ((ViewFlipper)mockViewParent).setDisplayedChild(mChildIndex);
                }
            }
            // Puts back the control saved on show, which the overlay's container had replaced.
            if(mOriginalCloseButtonControl != null)
            {
                childView.setCloseButtonControl(mOriginalCloseButtonControl);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        ((MraidView)getChildView()).close();
    }

    @Override
    protected CloseableContainer<?> addChildToLayout(ViewGroup containerLayout, T childView)
    {
        CloseableContainer<T> container = new CloseableContainer<T>(getContext());
        container.putIntoContainer(childView);
        container.setCloseClickListener(this);
        // The indicator starts hidden; subclasses such as the expanded view decide whether to show
        // it.
        container.setShowCloseIndicator(false);
        childView.setCloseButtonControl(container);
        childView.requestFocus(View.FOCUS_DOWN);
        containerLayout.addView(container);
        return container;
    }

}
