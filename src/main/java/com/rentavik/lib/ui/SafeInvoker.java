/*
 * Wraps one call to a client listener as a Runnable. Subclasses put the actual call in invoke.
 */
package com.rentavik.lib.ui;

import com.rentavik.lib.util.LoggerExt;

/**
 * This class provides safety invocation mechanism for client listeners.
 *
 */
abstract class SafeInvoker implements Runnable {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final IRentavikAdListener mListener;

    private final String mRentavikViewId;

    SafeInvoker(final IRentavikAdListener listener, final String viewId) {
        this.mListener = listener;
        this.mRentavikViewId = viewId;
    }

    @Override
    public void run() {
        // With a null listener, invoke is never called.
        if (mListener != null) {
            try {
                invoke();
            } catch (final Throwable e) {
                LOG.logError(mRentavikViewId,
                        "Client`s IRentavikAdListener has thrown an uncaught exception! Exception is: ");
                LOG.logThrowable(mRentavikViewId, e);
            }
        }
    }

    /**
     * Method that should deliver the call.
     */
    abstract void invoke();

}
