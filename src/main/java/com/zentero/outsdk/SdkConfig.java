package com.zentero.outsdk;

/** Values the host hands to the SDK at start (OutDispather) and the SDK's own version; requests send "appKey V sdkVersion". */
public final class SdkConfig {
    public static final String sdkVersion = "1.0";
    public static String appKey;
    public static String storageDir;
    public static String productId;
    public static String channel;
}
