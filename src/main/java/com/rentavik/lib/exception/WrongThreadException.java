package com.rentavik.lib.exception;

/**
 * The exception that is thrown if request happen not in the expected thread.
 * 
 */
public class WrongThreadException extends RuntimeException {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 4805643257530585987L;

    /**
     * Default constructor.
     */
    public WrongThreadException() {
    }

    /**
     * Constructor with details.
     * 
     * @param details
     *            of the exception.
     */
    public WrongThreadException(String details) {
        // The details become the standard message returned by getMessage.
        super(details);
    }
}
