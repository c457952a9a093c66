package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Holds the URL of a script ad: first the creative's source URL, then the URL the user clicked,
 * shared between the click listener and the click response handler.
 */
public class UrlProvider {

    private volatile String mUrl;

    public UrlProvider(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    void setUrl(String url) {
        mUrl = url;
    }
}
