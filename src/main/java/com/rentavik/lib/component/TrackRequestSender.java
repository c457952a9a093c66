/*
 * Reports impressions and clicks for one AdaptorController to the ad server and to tracking URLs
 * listed in the ad data. onShow and the onClick forms read the controller's current state, fill
 * the controller's track request objects and send them through RequestManager, then fire the
 * listed URLs. Results come back through static callbacks that hold the controller weakly, so a
 * pending request does not keep it alive. setRentavikViewId should run once the view id and
 * network name are known, because the log tag is built from them and copied into each callback
 * when it is created.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.currency.ICurrencyManager;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.TrackClickRequest;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.beans.TrackShowRequest;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.request.AbortableAsyncTask;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class TrackRequestSender {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * The owning controller, whose request objects, state, view id and network name are read on
     * every call.
     */
    private AdaptorController mController;
    /**
     * Null until setRentavikViewId runs, so earlier log lines carry no tag.
     */
    private String mTag;
    
    public TrackRequestSender(AdaptorController controller) {
        mController = controller;
    }
    
    void onShow() {
        // Prefetch requests report no impression here, and nothing is logged for them either.
        if (!mController.mIsPrefetchRequest) {
            ComponentState currentState = mController.getCurrentState();

            // A null state is skipped silently, while missing ad data below is logged as an error.
            if (currentState != null) {
                final ResponseBean.ResponseData currentAdData = currentState.getResponseData();
                final ResponseBean fullResponse = currentState.getFullResponse();
                final RequestData requestData = currentState.getRequestData();
                // This request object belongs to the controller and is refilled on each show.
                final TrackShowRequest.Request data = mController.mTrackShowRequest.getData();

                data.setPublisher(requestData.getPublisher());
                data.setZone(requestData.getZone());
                data.setFailedCR(requestData.getRvCR());

                // Publisher, zone and rvCR are written even if this check fails, but nothing is
                // sent unless both the ad data and the full response exist.
                if (currentAdData != null && fullResponse != null) {
                    data.setEncData(currentAdData.getiTrkData());
                    data.setCookie(fullResponse.getCookie());
                    executeTrackShowRequest(mController.mTrackShowRequest);

                    // add pixel tracking for show
                    final String[] cbi = currentAdData.getValidCbiArray();
                    // Pixel URLs go out only after the server show request has been queued; a null
                    // or empty array sends none.
                    if (cbi != null && cbi.length > 0) {
                        sendPixelsShowRequest(cbi);
                    }
                } else {
                    LOG.logError(mTag, "No current data! Can not track show request!");
                }
            }
        }
    }
    
    void onClick() {
        doClickTrack(null);
    }
    
    void onClick(final String url) {
        doClickTrack(url);
    }
    
    /**
     * Shared by both onClick forms; url is the click destination and stays null for a plain click.
     * Each click gets a newly generated id.
     */
    private void doClickTrack(final String url) {
        final ComponentState currentData = mController.getCurrentState();

        if (currentData != null) {
            final ResponseBean.ResponseData currentAdData = currentData.getResponseData();
            final ResponseBean fullResponse = currentData.getFullResponse();
            if (currentAdData != null && fullResponse != null) {
                final String id = Utils.generateUID();
                final TrackClickRequest.Request data = mController.getTrackClickRequest().getData();
                data.setId(id);
                data.setEncData(currentAdData.getClkData());
                data.setClickDestUrl(url);
                data.setCookie(fullResponse.getCookie());
                data.setDeviceID(Utils.getDeviceId(mController.getContext()));
                // Set application userId
                setAppUserId(data);
                // Server click tracking is queued before the external URLs. On success its result
                // is passed to the controller's defaultPostClickCallback.
                executeTrackClickRequest(mController.getTrackClickRequest());
                // add tracking urls external for the given ad network
                sendExternalUrlsTrack(currentAdData);
            } else {
                LOG.logError(mTag, "No current data! Can not track click request!");
            }
        } else {
            LOG.logWarning(mTag, "Can not track click. No current data.");
        }
    }
    
    /**
     * Each non-null, non-empty URL is sent as its own track event, tagged with the view id.
     */
    private void sendPixelsShowRequest(String[] cbi) {       
        final String rentavikViewId = mController.getViewId();
        for (String url : cbi) {
            if (url != null && !"".equals(url)) {
                RequestManager.makeTrackEventRequest(url, rentavikViewId);
            }
        }
    }

    /**
     * The user id is set to an empty string first, so it ends empty rather than null when there is
     * no currency feature or it reports no user.
     */
    private void setAppUserId(TrackClickRequest.Request data) {
        // Set application userId
        data.setAppUserId("");
        final ICurrencyManager cManager = FeatureFactory.getCurrencyFeature();
        if (cManager != null) {
            final String userId = cManager.getUserId();
            if (userId != null) {
                data.setAppUserId(userId);
            }
        }
    }
    
    void setRentavikViewId() {
        // For example, view id "v1" and network "net" give the tag "v1 track request sender ->
        // net".
        mTag = mController.getViewId() + " track request sender -> " + mController.mNetworkName;
    }
    
    private void sendExternalUrlsTrack(final ResponseBean.ResponseData currentAdData) {
        final String[] externalTrackUrls = currentAdData.getCbca();
        // Each entry of the array is sent as a track event with the view id; a null or empty array
        // sends nothing.
        if (externalTrackUrls != null && externalTrackUrls.length > 0) {
            for (String exUrl : externalTrackUrls) {
                RequestManager.makeTrackEventRequest(exUrl, mController.getViewId());
            }
        }
    }
    
    /**
     * Posts the show request to the single-track URI and reads the reply body as a plain string.
     */
    private AbortableAsyncTask<String> executeTrackShowRequest(final TrackShowRequest trackShowRequest) {
        return RequestManager.makeAdRequest(new RequestManager.RequestDataObject(
                UriConstants.SINGLE_TRACK_URI, trackShowRequest,
                mController.getViewId(), new ShowComponentRequestCallback(
                    mController, mTag), String.class), false);
    }

    private AbortableAsyncTask<TrackClickResult> executeTrackClickRequest(final TrackClickRequest trackClickRequest) {
        return RequestManager.makeAdRequest(new RequestManager.RequestDataObject(
                UriConstants.SINGLE_TRACK_CLICK_URI,
                trackClickRequest,
                mController.getViewId(), new ClickComponentRequestCallback(
                    mController, mTag), TrackClickResult.class), false);
    }
    
    private static class ClickComponentRequestCallback extends DefaultRequestCallback<TrackClickResult> {

        private final String mLogTag;
        /**
         * Weak, so a slow reply does not hold on to the controller. If the controller has been
         * collected, a successful result is dropped, cookies included.
         */
        private final Reference<AdaptorController> mComponent;

        ClickComponentRequestCallback(AdaptorController component, final String logTag) {
            super();
            this.mLogTag = logTag;
            mComponent = new WeakReference<AdaptorController>(component);
        }

        @Override
        public void onFailUi(TrackClickResult result) {
            LOG.logInfo(mLogTag, "Click track response is not valid.");
        }

        @Override
        public void onSuccessUi(final TrackClickResult result) {
            final AdaptorController comp = mComponent.get();
            if (comp != null) {
                // Cookies from the reply are saved before the controller handles the result.
                CookieManager.saveCookies(result.getCookie());
                comp.defaultPostClickCallback(result);
                LOG.logInfo(mLogTag, "Click tracked.");
            }
        }
        
        @Override
        public void preExecute() {
            LOG.logInfo(mLogTag, "Tracking advertise click...");
        }
    }
    
    private static class ShowComponentRequestCallback extends DefaultRequestCallback<String> {

        private final String mLogTag;
        private final Reference<AdaptorController> mComponent;

        ShowComponentRequestCallback(AdaptorController component, final String logTag) {
            super();
            this.mLogTag = logTag;
            mComponent = new WeakReference<AdaptorController>(component);
        }

        @Override
        public void onFailUi(final String result) {
            LOG.logError(mLogTag, "Error tracking show. Track result is null");
        }

        @Override
        public void onSuccessUi(final String result) {
            final AdaptorController comp = mComponent.get();
            if (comp != null) {
                // parseBoolean is true only for "true" in any letter case, so any other body, null
                // included, is logged as not tracked.
                if (Boolean.parseBoolean(result)) {
                    LOG.logInfo(mLogTag, "Showing advertise successfully tracked on server. Track result: {0}", result);
                } else {
                    LOG.logInfo(mLogTag, "Showing advertise wasn't tracked on server. Track result: {0}", result);
                }
            }
        }
    }
}
