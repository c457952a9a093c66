/*
 * Forwards commands from the component queue to a weakly held view. Each command passes along the
 * precache flag copied from the view at construction.
 */
package com.rentavik.lib.ui;

import com.rentavik.lib.component.ComponentQueue;
import com.rentavik.lib.component.IAdaptorController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Service listener that receive command from queue components.
 *
 */
final class RentavikViewQueueListener implements ComponentQueue.IQueueComponentListener {

    private final Reference<RentavikView> mBview;

    private final boolean mPrecacheRequest;

    RentavikViewQueueListener(final RentavikView bView) {
        mBview = new WeakReference<RentavikView>(bView);
        mPrecacheRequest = bView.isPrecacheRequest();
    }

    @Override
    public void rerequestServer() {
        // Rerequest server
        final RentavikView bView = mBview.get();
        // Both server-request commands skip a destroyed view. componentChanged only checks for a
        // collected view.
        if (bView != null && !bView.isDestroyed()) {
            bView.restartRequest(mPrecacheRequest);
        }
    }

    @Override
    public void scheduleRequest(final int newSessionLength) {
        // Schedule new server request
        final RentavikView bView = mBview.get();
        if (bView != null && !bView.isDestroyed()) {
            // Converts seconds to milliseconds, e.g. 30 becomes 30000.
            bView.setServerSideRefreshInterval(newSessionLength * 1000);
        }
    }

    @Override
    public void componentChanged(final IAdaptorController newComponent) {
        final RentavikView bView = mBview.get();
        if (bView != null) {
            // The new component receives this request's precache flag before it becomes the view's
            // active controller.
            newComponent.setPrefetchedRequest(mPrecacheRequest);
            bView.setActiveController(newComponent);
        }
    }

}
