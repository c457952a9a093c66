// Stand-in for the Jumptap ad SDK (com.jumptap.adtag.utils): SDK information.
package com.jumptap.adtag.utils;

public final class JtAdManager {
    private JtAdManager() {
    }

    public static String getSDKVersion() {
        return "2.4.1";
    }
}
