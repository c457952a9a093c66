package com.rentavik.lib.conveniencelayer;

import com.rentavik.lib.util.Utils;

/**
 * Represents Rentavik ad size, is used in when request creation
 *
 */
public class RentavikAdSize {

    /**
     * Rentavik banner ad size 320x53
     */
    public static final RentavikAdSize BANNER = new RentavikAdSize(320, 53);

    /**
     * Rentavik rectangle ad size 300x250
     */
    public static final RentavikAdSize RECTANGLE = new RentavikAdSize(300, 250);

    /**
     * Rentavik leaderboard ad size 728x90
     */
    public static final RentavikAdSize LEADERBOARD = new RentavikAdSize(728, 90);

    /**
     * Unknown Rentavik ad size. Use it when server must decide what size to use.
     */
    public static final RentavikAdSize UNKNOWN = new RentavikAdSize(0, 0);

    /**
     * Interstitial Rentavik ad size. Use it when you request interstitial ad.
     */
    public static final RentavikAdSize INTERSTITIAL = new RentavikAdSize(0, 0,
            true);

    private int mAdWidth, mAdHeight;
    private boolean mIsInterstitial;

    public RentavikAdSize(int adWidth, int adHeight) {
        this(adWidth, adHeight, false);
    }

    /**
     * Private, so only INTERSTITIAL carries the interstitial flag.
     */
    private RentavikAdSize(int adWidth, int adHeight, boolean isInterstitial) {
        mAdWidth = adWidth;
        mAdHeight = adHeight;
        mIsInterstitial = isInterstitial;
    }

    public boolean isInterstitial() {
        return mIsInterstitial;
    }

    public int getWidth() {
        return mAdWidth;
    }

    public int getHeight() {
        return mAdHeight;
    }

    /**
     * Do not use this method, it is required for internal SDK needs.
     */
    @Override
    public String toString() {
        // Zero in either dimension yields null rather than "0x0", so UNKNOWN and INTERSTITIAL
        // produce no size string, and parseAdSize cannot rebuild them.
        if (mAdWidth == 0 || mAdHeight == 0)
            return null;

        return String.valueOf(mAdWidth) + "x" + String.valueOf(mAdHeight);
    }

    /**
     * Supports ad width and height in format like widthxheight.
     * If it fails then null be returned. Do not use this method, it is requiered for internal SDK needs.
     */
    public static RentavikAdSize parseAdSize(String adSize) {
        if (adSize != null && adSize.contains("x")) {
            String[] params = adSize.split("x");
            // split drops trailing empty strings, so "320x" gives one part and returns null. Parts
            // after the second are ignored, so "320x50x1" gives 320x50.
            if (params.length >= 2) {
                int width = Utils.getIntValue(params[0], -1);
                int height = Utils.getIntValue(params[1], -1);

                // -1 marks a failed parse, so a result of -1 in either part counts as failure.
                if (width != -1 && height != -1) {
                    return new RentavikAdSize(width, height);
                }
            }
        }

        return null;
    }
}
