package com.rentavik.lib.component;

import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.beans.TrackClickResult;

/**
 * Controller logic of rentavik ads.
 */
public class RentavikAdaptorController extends AdaptorController {


    private ITrackClickResponseHandler mClickHandler;

    /**
     * Constructor.
     * 
     * @param config
     *            {@link ControllerConfig} controller configuration.
     */
    RentavikAdaptorController(ControllerConfig config) {
        super(config);
    }

    @Override
    protected void getDataForComponent() {
        // A destroyed controller skips the whole request lifecycle.
        if (!mDestroyed) {
            // put response object filled with current response data into controller
            final ResponseObject params = new ResponseObject();
            fillUpWithCurrentResponseData(params);

            try {
                // Try simulation parsed response from server
                beginTransaction(params);

                // Set after beginTransaction and before the check, so the failure path below
                // already goes through the adaptor listener.
                setAdaptorListener();

                if (isContinueProcessing(params)) {
                    // Starting to processing data from server.
                    handleServerResponse(this);
                } else {
                    // This situation can be if parsed response is null
                    LOG.logError(mTag, "Parsed response is null or parameters for this network are incorrect.");

                    mAdaptorListener.failedToLoad(mNetworkName, mIsInterstitial, "");
                }
            } catch (final Throwable exc) {
                // Any Throwable, including Errors, goes to the error flow and ends this request.
                handleErrorFlow(this, exc);
                return;
            }
        } else {
            LOG.logWarning(mTag,
                    "Old Rentavik View has been destroyed so safely skip rest of lifecycle.");
        }
    }

    @Override
    public void showComponent() {
        super.showComponent();

        if (mAdaptor instanceof IClickTracker) {
        	IClickTracker aAdaptor = (IClickTracker) mAdaptor;
        	// The handler is captured at show time. Until then, or for adaptors without click
        	// tracking, it stays null.
        	mClickHandler = aAdaptor.getResponseHandler();
        }
    }

    @Override
    protected void defaultPostClickCallback(TrackClickResult responseBean) {
    	// Without a handler, or after destroy, the click response is ignored.
    	if (!mDestroyed && mClickHandler != null) {
            mClickHandler.handleResponse(responseBean, this);
        }
    }
}
