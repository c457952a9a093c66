/*
 * Runnable that starts an autorefresh for its view: it logs, resets the view's time tracking,
 * signals that a request is about to start, and then starts the request. If the view has been
 * collected, it does nothing.
 */
package com.rentavik.lib.ui;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * This runnable sends the autorefresh request to the server.
 *
 */
final class Autorefresh implements Runnable {

    private final Reference<RentavikView> mBview;

    /**
     * Only stored and returned here; run does not read it.
     */
    private int mServerSideSessionLength;

    Autorefresh(final RentavikView bView) {
        mBview = new WeakReference<RentavikView>(bView);
    }

    @Override
    public void run() {
        final RentavikView bView = mBview.get();
        if (bView != null) {
          RentavikView.sLog.logInfo(bView.mRentavikViewId, "Sending autorefresh request...");
          // Reset time track data
          bView.resetTimeTrackData();
          bView.notifyAboutToRequest();
          bView.startRequest();
        }
    }

    int getServerSideSessionLength() {
        return mServerSideSessionLength;
    }

    void setServerSideSessionLength(final int serverSideSessionLength) {
        this.mServerSideSessionLength = serverSideSessionLength;
    }

}
