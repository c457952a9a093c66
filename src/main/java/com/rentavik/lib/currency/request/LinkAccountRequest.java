package com.rentavik.lib.currency.request;

/**
 * Body of a LinkAccounts request: the external account is linked into the host account
 * (Publisher, UserUid). SearchActiveOnly is an int flag that starts at 1, as in the other bodies.
 */
public class LinkAccountRequest {

    private String Publisher;
    private String UserUid;
    private String ExternalPublisher;
    private String ExternalUserUid;
    private int SearchActiveOnly = 1;

    public void setPublisher(final String publisher) {
        Publisher = publisher;
    }

    public void setUserUid(final String userUid) {
        UserUid = userUid;
    }

    public void setExternalPublisher(final String externalPublisher) {
        ExternalPublisher = externalPublisher;
    }

    public void setExternalUserUid(final String externalUserUid) {
        ExternalUserUid = externalUserUid;
    }

    public void setSearchActiveOnly(final boolean activeOnly) {
        SearchActiveOnly = activeOnly ? 1 : 0;
    }

    @Override
    public String toString() {
        return "LinkAccountRequest [Publisher=" + Publisher + ", UserUid=" + UserUid
                + ", ExternalPublisher=" + ExternalPublisher + ", ExternalUserUid="
                + ExternalUserUid + ", SearchActiveOnly=" + SearchActiveOnly + "]";
    }
}
