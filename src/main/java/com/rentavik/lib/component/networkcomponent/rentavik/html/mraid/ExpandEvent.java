/*
 * Handles an expand request coming from the ad's script. setUpEvent stores the view and the
 * optional URL, and it accepts the request only for a non-interstitial view that is not already
 * expanded. The parsed properties then reach parsed(), which expands only from the default or
 * resized state. With no URL, the existing view moves into a full-screen overlay; with a URL, a
 * second view is shown in the overlay while a loader fetches the page, and onLoad or
 * onFailedToLoad finish that path. Closing that overlay returns the state to default and frees the
 * second view and the loader.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.util.LoggerExt;

class ExpandEvent
    extends AbstractParseParamsEvent<ExpandAndOrientationProperties> implements
    ContentLoaderWebView.IWebContentLoadedListener, OverlayContainer.IOverlayListener
{

    static final LoggerExt LOG =
        LoggerExt.getInstance();
    static final String TAG = ExpandEvent.class.getSimpleName();
    static final String STATE = "state";
    /**
     * Key under which the event bus registers this handler; it must differ from every other key
     * the bus uses.
     */
    static final int EVENT_ID = 3;
    /**
     * Taken from the second argument in setUpEvent; null selects the in-place expand, anything
     * else is a page to load into a separate view.
     */
    private String mUrl;
    private MraidView mView; 
    /**
     * Non-null only while a URL is still being fetched; it is cleared after a successful load and
     * on close or clean-up.
     */
    private ContentLoaderWebView mLoaderView;
    private MraidView mSecondPartView;

    protected ExpandEvent()
    {
        super(ExpandAndOrientationProperties.class);
    }

    
    @Override
    public void onLoad(final String html)
    {
        // Called once the loader has fetched the page: the markup goes into the second view, and
        // the loader reference is dropped so close and clean-up no longer cancel a finished load.
        mSecondPartView.loadDataWithBaseURL("http://bar", html, null, "utf8", null);
        mLoaderView = null;
    }


    @Override
    public void onFailedToLoad()
    {
        // Reports the failure to the original view's script and then closes the second view.
        mView.fireErrorEvent("expand",
            "Can not open provided url as MRAID script. Collapsing.");
        mSecondPartView.close();
    }


    @Override
    public void onShowOverlay()
    {
        
    }


    @Override
    public void onCloseOverlay()
    {
        // Only the URL path registers this listener, so mSecondPartView is set when this runs; any
        // failure during the reset is logged and swallowed.
        try
        {
            //restore state
            mView.mViewState.setState(MraidBridgeState.DEFAULT);
            mView.fireSimpleChangeEvent(ExpandEvent.STATE, MraidBridgeState.DEFAULT.name()
                .toLowerCase());
            
            //clean up second part
            mSecondPartView.destroy();
            mSecondPartView = null;
            //clean up var loader if exists
            if(mLoaderView != null)
            {
                mLoaderView.cancelLoading();
                mLoaderView.destroy();
            }
            mLoaderView = null;
        }
        catch (Exception e)
        {
            LOG.logThrowable(TAG, e);
        }
    }


    @Override
    public void parsed(ExpandAndOrientationProperties properties)
    {
        // A null result does nothing, and only the default and resized states expand, so a loading
        // or hidden view ignores the request.
        if (properties != null)
        {
            MraidBridgeState state = mView.mViewState.getState();
            switch (state)
            {
                case DEFAULT:
                case RESIZED:
                    handleExpandResizeStates(properties, mView.getContext());
                    break;
                default:
                    break;
            }
        }
    }


    private void handleExpandResizeStates(ExpandAndOrientationProperties properties, Context context)
    {
        //expand only if not expanded yet
        MraidBridgeState state = mView.mViewState.getState();
        // Repeats the check from setUpEvent because the state is read again here, after parsing.
        if(state != MraidBridgeState.EXPANDED)
        {
            // A view keeps one opened overlay, so any previous one is hidden and detached before
            // the new one is shown.
            OverlayContainer<?> lastOverlay = mView.getOpenedOverlay();
            if (lastOverlay != null)
            {
                lastOverlay.hideOverlayed();
                mView.setOpenedOverlay(null);
            }

            if(mUrl == null)
            {
                MraidExpandedView<?> overlay = new MraidExpandedView(mView);
                overlay.setExpandedProperties(properties);
                overlay.showOverlayed();
                mView.setOpenedOverlay(overlay);
            }
            else
            {
                mLoaderView = new ContentLoaderWebView(context);
                mLoaderView.setContentLoaderListener(this);
                mLoaderView.loadUrl(mUrl);

                mSecondPartView = new MraidView(context);
                //schedule load bar
                mSecondPartView.showLoadingBar();
                mSecondPartView.mViewState.setAfterLoadingStateMask(4);
                // The overlay wraps the new view, not mView, and reports its close back to this
                // handler through the listener.
                MraidExpandedView<?> overlay = new MraidExpandedView(mSecondPartView);
                overlay.setOverlayListener(this);
                overlay.setExpandedProperties(properties);
                overlay.showOverlayed();
                mSecondPartView.setOpenedOverlay(overlay);
            }
            // The script is told the new state and the listener is notified before the stored
            // state switches to expanded.
            mView.fireSimpleChangeEvent(ExpandEvent.STATE, MraidBridgeState.EXPANDED.name()
                .toLowerCase());
            if(mView.mRichMediaListener != null)
            {
                mView.mRichMediaListener.onExpand();
            }
            mView.mViewState.setState(MraidBridgeState.EXPANDED);
        }
    }


    @Override
    protected boolean setUpEvent(MraidView view, Object[] args)
    {
        mView = view;
        // The URL is the second argument; a null there selects the in-place expand.
        mUrl = (String)args[1];
        // Returning false rejects the request, so interstitials and already-expanded views are
        // never expanded again.
        return !view.isInterstitial() &&
                view.mViewState.getState() != MraidBridgeState.EXPANDED;
    }
    
    
    @TargetApi(11)
    @Override
    protected void cleanUp()
    {
        // Only pauses the second view, and only on API 11 and above as the annotation allows; any
        // unfinished load is cancelled and destroyed.
        super.cleanUp();
        if(mSecondPartView != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                mSecondPartView.onPause();
            }

            mSecondPartView = null;
        }
        if (mLoaderView != null)
        {
            mLoaderView.cancelLoading();
            mLoaderView.destroy();
            mLoaderView = null;
        }
    }
}
