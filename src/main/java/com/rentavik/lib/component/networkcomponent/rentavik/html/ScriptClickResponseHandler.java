/*
 * Once a click has been tracked, opens the URL held by the shared UrlProvider in an outside
 * activity; the click listeners store that URL before they report the click. The tracking result
 * and the controller are not used.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IAdaptorController;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.util.LoggerExt;

/**
 * Once an ad click is tracked, opens the clicked URL (for image and video ads the creative's URL),
 * unless the creative has no destination.
 */
public class ScriptClickResponseHandler implements ITrackClickResponseHandler {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final Context mContext;
    private final ComponentState mState;
    private final UrlProvider mUrlProvider;

    public ScriptClickResponseHandler(Context context, ComponentState state, UrlProvider urlProvider) {
        mContext = context;
        mState = state;
        mUrlProvider = urlProvider;
    }

    @Override
    public void handleResponse(TrackClickResult result, IAdaptorController contoller) {
        String url = mUrlProvider.getUrl();
        // Nothing opens when no URL was stored or when the creative's destination type is None.
        if (url == null || DestinationType.None.getValue().equals(mState.getResponseData().getDestType())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may not be an activity, and starting an activity from another kind of
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can open the URL, the click stays tracked and only a warning is logged.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.logWarning("ScriptClickResponseHandler", "No activity opens {0}", url);
        }
    }
}
