package com.rentavik.lib.ui;

/**
 * Rentavik view implementation of the interface that holds the last error and view state.
 *
 */
final class ErrorAndState implements IErrorAndStateListener {

    /**
     * Both fields are null until the first setter call. The getters return whatever was set last.
     */
    private LastRentavikError mLastError;
    private RentavikViewState mViewState;

    @Override
    public void setLastError(final LastRentavikError lastError) {
        this.mLastError = lastError;
    }

    @Override
    public void setRentavikViewState(final RentavikViewState state) {
        this.mViewState = state;
    }

    LastRentavikError getLastError() {
        return mLastError;
    }

    RentavikViewState getViewState() {
        return mViewState;
    }

}
