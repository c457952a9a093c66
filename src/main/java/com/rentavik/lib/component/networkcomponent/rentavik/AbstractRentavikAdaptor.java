/*
 * Shared base for the SDK's own adaptors: the component state arrives with the server parameters,
 * and the response accessors and the click handler read from it. It supplies the click-tracking
 * response handler built from the response URL and the intent that opens the fullscreen activity
 * tagged with this adaptor's network name; the launch callbacks only log failures.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IClickTracker;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ScriptClickResponseHandler;
import com.rentavik.lib.component.networkcomponent.rentavik.html.UrlProvider;
import com.rentavik.lib.network.beans.ResponseBean;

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
        // Stored without a null check; getResponseData, getFullResponse and getResponseHandler
        // need checkParameters to have run with a componentState present, or they dereference
        // null.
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
        // The handler gets the context, the state and a URL provider for the response URL, so its
        // behaviour follows the current response.
        return new ScriptClickResponseHandler(getContext(), getState(), new UrlProvider(getResponseData().getUrl()));
    }

    @Override
    public Intent getIntent() {
        // The activity receives this adaptor's network name under the NETWORK_NAME extra.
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
        // Launching is never vetoed at this level; subclasses can override to refuse.
        return true;
    }

    @Override
    public void beforeLaunch() {
    }
}
