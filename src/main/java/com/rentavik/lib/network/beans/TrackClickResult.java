package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;

/**
 * Reply of the click tracking service.
 */
public class TrackClickResult {

    private CookieHolder[] cookie;

    public CookieHolder[] getCookie() {
        return cookie;
    }
}
