package com.rentavik.lib.network.request;

/**
 * An {@link IRequestCallback} that does nothing; callers override the events they need.
 */
public class DefaultRequestCallback<T> implements IRequestCallback<T> {

    @Override
    public void preExecute() {
    }

    @Override
    public void onSuccessInBackground(T savedInstance) {
    }

    @Override
    public void onSuccessUi(T savedInstance) {
    }

    @Override
    public void onFailInBackground(T savedInstance) {
    }

    @Override
    public void onFailUi(T savedInstance) {
    }

    @Override
    public void onNoConnection() {
    }
}
