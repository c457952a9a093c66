package com.rentavik.lib.ui;

/**
 * Listener with methods to notify about the current {@link LastRentavikError} and
 * {@link RentavikViewState}.
 *
 */
public interface IErrorAndStateListener {

    /**
     * Add current {@link LastRentavikError} to this instance.
     * @param lastError current {@link LastRentavikError}
     */
    void setLastError(LastRentavikError lastError);

    /**
     * Add current {@link RentavikViewState} to this instance.
     * @param state current {@link RentavikViewState} state
     */
    void setRentavikViewState(RentavikViewState state);

}
