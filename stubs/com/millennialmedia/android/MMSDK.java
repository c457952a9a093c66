// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): SDK entry points.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public final class MMSDK {
    static final String TAG = "MillennialMediaSDK";
    private static final int DEFAULT_AD_ID = 1897808289;
    private static boolean sInitialized;

    private MMSDK() {
    }

    public static void initialize(Context context) {
        sInitialized = context != null;
    }

    static boolean isInitialized() {
        return sInitialized;
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }

    /** The stand-in has no tracking server; it only logs the conversion. */
    public static void trackConversion(Context context, String goalId, MMRequest request) {
        Log.i(TAG, "Conversion for goal " + goalId);
    }
}
