package com.rentavik.lib.feature.dtracker;

import android.content.Context;

/**
 * Provide user ad download tracking.
 */
public interface IDownloadTracker {
    
    /**
     * Allow to send user ad download tracking
     * request if need.
     * @param context a context;
     */
    void sendDTRequestIfNeeded(Context context);
}
