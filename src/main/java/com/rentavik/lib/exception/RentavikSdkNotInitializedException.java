package com.rentavik.lib.exception;

/**
 * The exception that is thrown if SDK has not been initialized.
 * 
 */
public class RentavikSdkNotInitializedException extends RuntimeException {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = -2144212875548958963L;

    /**
     * Default constructor.
     */
    public RentavikSdkNotInitializedException() {
    }

    /**
     * Constructor with details.
     * 
     * @param details
     *            of the exception.
     */
    public RentavikSdkNotInitializedException(String details) {
        // The details become the standard message returned by getMessage.
        super(details);
    }
}
