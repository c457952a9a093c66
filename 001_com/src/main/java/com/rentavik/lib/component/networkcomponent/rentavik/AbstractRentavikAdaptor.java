package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IAdaptorController;
import com.rentavik.lib.component.IClickTracker;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.TrackClickResult;

import java.util.Map;

/**
 * Base of the SDK's own adaptors (image, script, video): keeps the component state of the creative, opens the
 * creative's URL once its click is tracked, and launches RentavikFullscreenActivity.
 */
public abstract class AbstractRentavikAdaptor extends AbstractAdaptor
        implements IClickTracker, IActivityLauncherSource {

    private ComponentState mState;

    protected AbstractRentavikAdaptor(Context context, String viewId) {
        super(context, viewId);
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        mState = (ComponentState) paramsFromServer.get("componentState");
    }

    protected ComponentState getState() {
        return mState;
    }

    protected ResponseBean.ResponseData getResponseData() {
        return mState.getResponseData();
    }

    protected ResponseBean getFullResponse() {
        return mState.getFullResponse();
    }

    /**
     * Opens the creative's URL once the click is tracked, unless the creative has no destination.
     */
    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        final Context context = getContext();
        final ResponseBean.ResponseData data = getResponseData();
        return new ITrackClickResponseHandler() {
            @Override
            public void handleResponse(TrackClickResult result, IAdaptorController contoller) {
                String url = data.getUrl();
                if (url == null || DestinationType.None.getValue().equals(data.getDestType())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.logWarning(mTag, "No activity opens {0}", url);
                }
            }
        };
    }

    @Override
    public Intent getIntent() {
        return new Intent(getContext(), RentavikFullscreenActivity.class)
                .putExtra(RentavikFullscreenActivity.NETWORK_NAME, getNetworkName());
    }

    @Override
    public void onFailToLaunch(String reason) {
        LOG.logError(mTag, "Can not launch fullscreen activity: {0}", reason);
    }

    @Override
    public void onSuccesToLaunch() {
    }

    @Override
    public void onActivityNotFound(String activityClassname) {
        LOG.logError(mTag, "Activity {0} is not declared in the manifest.", activityClassname);
    }

    @Override
    public boolean isAllowedToLaunch() {
        return true;
    }

    @Override
    public void beforeLaunch() {
    }
}
