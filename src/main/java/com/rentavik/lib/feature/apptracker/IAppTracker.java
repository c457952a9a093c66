package com.rentavik.lib.feature.apptracker;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Interface adds app tracker component behavior to
 * the library.
 * Component must be able to perform app tracking and
 * send PUBTARGETTING string to server.
 */
public interface IAppTracker {
    
    /**
     * Declares method to receive PUBTARGETING string and perform other
     * app tracking operations;
     * @param context a context associated with this operation;
     * @param appKey appliaction OID from developer portal;
     * @param listener a listener to be notified when operation is finished.
     * @return created task to be executed;
     */
    AsyncTask<Void, Void, Void> getPubTargetingStringAsync(Context context, String appKey,
            IAppTrackingListener listener);
}
