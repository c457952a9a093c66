// Stand-in for the Braneria ad SDK (com.braneria.sdk): SDK information and location. There is no ad server: every
// fetch fails with NO_FILL unless a test calls setStandInFill(true).
package com.braneria.sdk;

import android.location.Location;

public final class GSSdkInfo {
    private static boolean sFill;
    static Location sLocation;

    private GSSdkInfo() {
    }

    /** Stand-in switch: true makes the following fetches succeed. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    static boolean isFilled() {
        return sFill;
    }

    public static String getVersion() {
        return "2.1.0";
    }

    public static void updateLocation(Location location) {
        sLocation = location;
    }
}
