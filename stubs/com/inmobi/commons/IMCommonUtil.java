// Stand-in for the InMobi SDK 3.x (com.inmobi.commons): SDK-wide settings.
package com.inmobi.commons;

public final class IMCommonUtil {
    public enum LOG_LEVEL { NONE, DEBUG, VERBOSE }

    private static int sDeviceIdMask = 0;
    private static LOG_LEVEL sLogLevel = LOG_LEVEL.NONE;

    private IMCommonUtil() {
    }

    public static String getReleaseVersion() {
        return "3.7.1";
    }

    public static void setDeviceIDMask(int mask) {
        sDeviceIdMask = mask;
    }

    public static int getDeviceIdMask() {
        return sDeviceIdMask;
    }

    /**
     * Only stored; nothing here logs, unlike the SDK.
     */
    public static void setLogLevel(LOG_LEVEL level) {
        sLogLevel = level;
    }
}
