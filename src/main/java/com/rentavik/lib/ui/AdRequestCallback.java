/*
 * Handles the ad server's answer for one view. On the background thread it builds the component
 * queue elements from the response and saves the response cookies. On the UI thread it hands those
 * elements to the view's main queue. The view is held weakly, and every callback first checks
 * whether it is still alive, logging and skipping all work if it has been collected. The precache
 * flag, request data and targeting params are copied from the view at construction, so they
 * reflect the state when the request was made.
 */
package com.rentavik.lib.ui;

import com.rentavik.lib.component.ComponentFactory;
import com.rentavik.lib.component.ComponentQueueElement;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.request.DefaultRequestCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

/**
 * This result callback receives the ad server response and starts the component queue.
 *
 */
public final class AdRequestCallback extends DefaultRequestCallback<ResponseBean> {

    /**
     * A weak reference, so a pending request does not keep the view from being garbage collected.
     */
    private final Reference<RentavikView> mRentavikView;

    private final boolean mPrecacheRequest;

    private final RequestData mRequestData;

    private final Map<String, String> mClientTargetParams;

    private Collection<ComponentQueueElement> mQueueElements;

    AdRequestCallback(final RentavikView rentavikView) {
        mRentavikView = new WeakReference<RentavikView>(rentavikView);
        // Captured now and written back in onSuccessUi, so the queue starts with the precache mode
        // of this request even if the view's flag has changed since.
        mPrecacheRequest = rentavikView.isPrecacheRequest();
        mRequestData = rentavikView.getRequestData();
        mClientTargetParams = rentavikView.getClientTargetParams();
    }

    @Override
    public void onSuccessInBackground(final ResponseBean processResult) {
        final RentavikView bView = mRentavikView.get();
        if (bView == null) {
            logGarbageCollected();
        } else {
            final ResponseBean.StatusData statusData = processResult.getStatus();
            // A 403 status is only logged: processing goes on, and components are still built from
            // the response.
            if (statusData != null && statusData.getCode().intValue() == 403) {
                final String statusMessage = statusData.getMessage();
                RentavikView.sLog.logError(bView.getRentavikViewId(),
                        "The request failed. Cause: {0}",
                        statusMessage != null ? statusMessage : "Request forbidden.");
            }
            // Stored for onSuccessUi and getQueueElements. It stays null when the view was
            // collected before this step.
            mQueueElements = ComponentFactory.getComponents(bView.getContext(), bView
                    .getRentavikViewId(), processResult, mRequestData);

            CookieManager.saveCookies(processResult.getCookie());
        }
    }

    @Override
    public void onSuccessUi(final ResponseBean response) {
        final RentavikView bView = mRentavikView.get();
        if (bView == null) {
            logGarbageCollected();
        } else {
            bView.setPrecacheRequest(mPrecacheRequest);
            // Uses the elements set in onSuccessInBackground, so it passes null if that step did
            // not run or found the view gone.
            bView.startMainQueue(mQueueElements, mRequestData, mClientTargetParams, true);
        }
    }

    @Override
    public void onFailUi(final ResponseBean response) {
        final RentavikView bView = mRentavikView.get();
        if (bView == null) {
            logGarbageCollected();
        } else {
            RentavikView.sLog.logError(bView.getRentavikViewId(), "Malformed server response!");
            // A malformed response is not retried at once; the view schedules a delayed request
            // instead.
            bView.startDelayedRequest();
        }
    }

    @Override
    public void onNoConnection() {
        final RentavikView bView = mRentavikView.get();
        if (bView == null) {
            logGarbageCollected();
        } else {
            // No retry is made here; the view's inner wrapper is only told that no ads could be
            // displayed.
            bView.mInnerWrapper.failedToDisplayAds();
        }
    }

    public Collection<ComponentQueueElement> getQueueElements() {
        return mQueueElements;
    }

    /**
     * Static and tagged with a fixed name, because no view id is available once the view is gone.
     */
    private static void logGarbageCollected() {
        RentavikView.sLog.logError("AdRequestCallback",
                "Rentavik view instance has been garbage collected. Skip response processing.");
    }

}
