// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): request with meta
// values. There is no ad server: every request fails with NO_FILL unless a test calls
// setStandInFill(true).
package com.millennialmedia.android;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class MMRequest {
    private static boolean sFill;
    static Location sUserLocation;

    final Map<String, String> metaValues = new HashMap<String, String>();

    /** Stand-in switch: true makes the following requests load. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    static boolean isFilled() {
        return sFill;
    }

    /** Null values are dropped, as the SDK sends only present keys. */
    public void setMetaValues(Map<String, String> values) {
        metaValues.clear();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() != null) {
                metaValues.put(e.getKey(), e.getValue());
            }
        }
    }

    public static void setUserLocation(Location location) {
        sUserLocation = location;
    }
}
