package com.rentavik.lib.ui;

/**
 * The currently use RentavikView state.
 *
 */
public enum RentavikViewState {

    /**
     * The RentavikView does nothing.
     */
    IDLE,

    /**
     * RentavikView is currently prefetching an ad.
     */
    PRECACHING,

    /**
     * RentavikView has an ad ready to show.
     */
    PRECACHED,

    /**
     * RentavikView is currently retrieving the ad.
     */
    RETRIEVING,

    /**
     * RentavikView is currently showing an ad.
     */
    SHOWING

}
