package com.rentavik.lib.exception;

import com.rentavik.lib.ui.RentavikView;

/**
 * Exception that carries the publisher, zone and view identifiers of a
 * RentavikView, so we will be able to see if it is related to Rentavik or not.
 *
 */
public class InvalidRentavikViewStateException extends RuntimeException {

    private static final long serialVersionUID = 3628009044132480290L;
    
    private final String mPubId;
    
    private final String mZoneId;
    
    private final String mViewId;
    
    /**
     * The message is kept here, not passed to the superclass, and it can change after
     * construction. It stays null unless set.
     */
    private String mMessage;

    /**
     * This constructor leaves the message null.
     */
    public InvalidRentavikViewStateException(String pubId, String zoneId, String viewId) {
        mPubId = pubId;
        mZoneId = zoneId;
        mViewId = viewId;
    }
    
    /**
     * The view must not be null. Its ids are copied now, so later changes to the view do not show
     * up here.
     */
    public InvalidRentavikViewStateException(RentavikView view, String message) {
        this(view.getPublisherId(), view.getZoneId(), view.getRentavikViewId());
        setMessage(message);
    }

    /**
     * @return the pubId
     */
    public String getPubId() {
        return mPubId;
    }

    /**
     * @return the zoneId
     */
    public String getZoneId() {
        return mZoneId;
    }

    /**
     * @return the viewId
     */
    public String getViewId() {
        return mViewId;
    }

    /**
     * This method returns an exception message or null.
     *
     * @return the message
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }
    
    @Override
    public String toString() {
        // Lists all three ids and the message in place of the default Throwable text.
        return "InvalidRentavikViewStateException [pubId=" + mPubId
                + ", zoneId=" + mZoneId + ", viewId=" + mViewId + ", message=" + mMessage + "]";
    }
}
