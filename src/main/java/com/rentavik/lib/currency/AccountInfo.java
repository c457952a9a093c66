package com.rentavik.lib.currency;

import java.io.Serializable;

/**
 * Identifies one account on the currency server: the publisher and the user within it.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mPubId;
    private final String mUserId;

    public AccountInfo(final String pubId, final String userId) {
        mPubId = pubId;
        mUserId = userId;
    }

    public String getPubId() {
        return mPubId;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "AccountInfo [pubId=" + mPubId + ", userId=" + mUserId + "]";
    }
}
