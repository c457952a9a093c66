package com.rentavik.lib.currency.request;

/**
 * Body of a FindAccount request. Field names are the JSON keys.
 */
public class FindAccountRequest {

    private String Publisher;
    private String UserUid;

    public void setPublisher(final String publisher) {
        Publisher = publisher;
    }

    public void setUserUid(final String userUid) {
        UserUid = userUid;
    }

    @Override
    public String toString() {
        return "FindAccountRequest [Publisher=" + Publisher + ", UserUid=" + UserUid + "]";
    }
}
