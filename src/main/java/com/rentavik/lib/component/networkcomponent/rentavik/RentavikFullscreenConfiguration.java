/*
 * Keeps one process-wide map from an ad content URL to the FullscreenParams for loading and
 * showing that ad, and exposes static methods to put, read and remove entries by URL.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores parameters how to load and show fullscreen ads.
 */
public final class RentavikFullscreenConfiguration {

    private RentavikFullscreenConfiguration() {
    }

    private static final Map<String, FullscreenParams> PLAYER_PARAMS_MAP =
            new HashMap<String, FullscreenParams>(10);

    /**
     * Returns null when no params were stored for the URL.
     */
    public static FullscreenParams getFullscreenParams(String adContentUrl) {
        return PLAYER_PARAMS_MAP.get(adContentUrl);
    }

    public static void setFullscreenParams(String adContentUrl, FullscreenParams fullscreenParams) {
        // Setting params for a URL that already has an entry replaces the earlier params.
        PLAYER_PARAMS_MAP.put(adContentUrl, fullscreenParams);
    }

    public static void removeFullscreenParams(String adContentUrl) {
        PLAYER_PARAMS_MAP.remove(adContentUrl);
    }
}
