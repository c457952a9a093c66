/*
 * Builds the JSON body of a click tracking request. Callers fill the inner Request through
 * getData. setValidCookies, from ICookieRequest, puts the cookies that
 * CookieManager.getValidCookies returns into that Request. Request is a non-static inner class, so
 * each one is tied to the enclosing object whose data field holds it.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;

/**
 * Body of the click tracking request: {"data":{...}}.
 */
public class TrackClickRequest implements ICookieRequest {

    /**
     * Created together with the outer object, so getData never returns null.
     */
    private Request data = new Request();

    public Request getData() {
        return data;
    }

    @Override
    public void setValidCookies() {
        data.setCookie(CookieManager.getValidCookies());
    }

    public class Request {
        private String Id;
        private String encData = "";
        private String clickDestUrl;
        private CookieHolder cookie[];
        private String deviceID;
        private String appUserId;
        private String encDevId;

        public void setId(String id) {
            Id = id;
        }

        public void setEncData(String encData) {
            this.encData = encData;
        }

        public void setClickDestUrl(String clickDestUrl) {
            this.clickDestUrl = clickDestUrl;
        }

        public void setCookie(CookieHolder cookie[]) {
            this.cookie = cookie;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        public void setEncDevId(String encDevId) {
            this.encDevId = encDevId;
        }
    }
}
