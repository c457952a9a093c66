/*
 * Turns a creative's script into a full-screen MRAID end card that appears once the video ends.
 * The constructor wraps the script in an HTML page if it lacks an html tag. videoEnd builds the
 * view and shows it, with this object as its overlay listener. onShowOverlay registers a screen
 * receiver on the application context, and onCloseOverlay removes it and reports the dismissal.
 * The receiver and showEndCard share mFullscreenView.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ScriptInterstitialOverlay;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidFullscreenOverlay;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;

/**
 * This class is responsible for creating end card MraidView and for showing-hiding this view.
 */
public class EndCardManager implements OverlayContainer.IOverlayListener, IEndCardListener {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = EndCardManager.class.getSimpleName();
    /**
     * Page used when the script has no html tag; its single "?" marks where the script is
     * inserted.
     */
    private static final String HTML_WRAPPER = 
            "<html>" + 
                "<head>" +
                    "<meta name='viewport' content='user-scalable=no initial-scale=1.0' />" +
                    "<title>Advertisement</title>" + 
                "</head>" + 
                "<body style=\"margin:0; padding:0; overflow:hidden; background-color:transparent;\">" + 
                    "<div align=\"center\">?</div>" + 
                "</body>" + 
            "</html>";

    private final Context mContext;
    private final ComponentState mCurrentState;
    private final ResponseBean.ResponseData mResponseData;
    protected final IRentavikAdaptorListener mAdaptorListener;
    protected String mScriptContent;
    private BroadcastReceiver mBroadcastReceiver;
    private ScriptInterstitialOverlay<?> mFullscreenView;

    public EndCardManager(Context aContext, ComponentState aCurrentState, IRentavikAdaptorListener aAdaptorListener) {
        this.mContext = aContext;
        this.mCurrentState = aCurrentState;
        this.mAdaptorListener = aAdaptorListener;
        // Script data must be non-empty, or construction fails.
        // RentavikVideoAdaptor.checkParameters applies the same rule to end-card creatives before
        // this is created.
        this.mResponseData = mCurrentState.getResponseData();
        final String scriptData = mResponseData.getData();
        if(scriptData != null && scriptData.length() > 0) {
            mScriptContent = wrapHtmlIfNeed(scriptData);
        } else {
            LOG.logWarning(TAG, "Invalid script data: null");
            throw new IllegalArgumentException("Script data can not be null or empty");
        }
    }

    /**
     * Detection is case-sensitive and knows only the spellings "<html" and "<HTML"; any other
     * input is wrapped. String.replace substitutes literally, so characters in the script are not
     * treated as patterns.
     */
    private static String wrapHtmlIfNeed(String scriptData) {
        if (!(scriptData.contains("<html") || scriptData.contains("<HTML"))) {
            scriptData = HTML_WRAPPER.replace("?", scriptData);
        }
        return scriptData;
    }

    @Override
    public void onShowOverlay() {
        // sActiveActivity is a weak reference that may be null or already cleared. Any full-screen
        // activity still open, such as the video player, is finished so that only the end card
        // remains visible.
        final Activity previousFullscreen = RentavikFullscreenActivity.sActiveActivity != null ? RentavikFullscreenActivity.sActiveActivity.get() : null;
        if(previousFullscreen != null) {
            previousFullscreen.finish();
        }
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Pauses the end card when the screen turns off and resumes it when the user unlocks. Both
        // branches check mFullscreenView, since it stays null until showEndCard runs.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context aContext, final Intent aIntent) {
                final String action = aIntent.getAction();
                if(Intent.ACTION_USER_PRESENT.equals(action)) {
                    if(mFullscreenView != null) {
                        mFullscreenView.onResume(null);
                    }
                } else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if(mFullscreenView != null) {
                        mFullscreenView.onPause(null);
                    }
                }
            }
        };
        // Registered on the application context so that the unregister call in onCloseOverlay uses
        // the same context.
        mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter);
        
    }

    @Override
    public void onCloseOverlay() {
        // The null check and reset keep a second close, or a close without a show, from
        // unregistering twice.
        if(mBroadcastReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        mAdaptorListener.dismissedFullscreen(RentavikVideoAdaptor.FULLSCREEN_INFO);        
    }

    @Override
    public void videoEnd() {
        showEndCard();
    }

    private void showEndCard() {
        // A null base URL means the HTML loads without an origin, so relative links in the script
        // will not resolve.
        MraidView mraidView = new MraidView(mContext);
        mraidView.loadDataWithBaseURL(null, mScriptContent, null, "utf-8", null);
        // Assigned before the listener is set and the overlay is shown, so the screen receiver
        // always finds a view to pause or resume.
        mFullscreenView = new MraidFullscreenOverlay(mraidView);
        Integer showCloseButtonAfter = mResponseData.getSkipButtonActivationTime();
        if(showCloseButtonAfter != null) {
            // The server gives the delay in seconds and the overlay expects milliseconds, so 5
            // becomes 5000.
            mFullscreenView.setCloseButtonActivationTimeout(showCloseButtonAfter * 1000);
        }
        mFullscreenView.setOverlayListener(EndCardManager.this);
        mFullscreenView.showOverlayed();
    }
}
