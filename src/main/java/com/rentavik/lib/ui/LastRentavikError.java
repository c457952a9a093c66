package com.rentavik.lib.ui;

/**
 * Enum with different error idicators.
 *
 */
public enum LastRentavikError {
    /**
     * The last error was cleared.
     */
    OK,
    /**
     * The active component is throttled for the requests.
     */
    THROTTLE,
    /**
     * No ads received for all the components.
     */
    NO_FILL,
    /**
     * The cache has expired.
     */
    CACHE_EXPIRED,
    /**
     * The request has timed out.
     */
    REQUEST_TIMED_OUT,
    /**
     * Failed to process parameters.
     */
    ERROR_PROCESSING_PARAMS;
}
