package com.rentavik.lib.network.request;

/**
 * This interface describes proprietary callback
 * methods which will be called on successful or 
 * unsuccessful requests.
 * <br>
 * Clients should implement this interface in order
 * to receive callback events
 *
 */
public interface IRequestCallback<T> {

    /**
     * Called before current request will be posted to server
     */
    void preExecute();

    /**
     * Will be called after successful response, but in Background Thread,
     * so you can interact with UI only in onSuccessUi method
     *
     * @param savedInstance instance for current successful call
     */
    void onSuccessInBackground(T savedInstance);

    /**
     * Will be called after successful response, in UI thread
     *
     * @param savedInstance instance for current successful call
     */
    void onSuccessUi(T savedInstance);

    /**
     * Will be called after unsuccessful response, but in Background Thread,
     * so you can interact with UI only in onFailUi method
     *
     * @param savedInstance instance for current non-successful call
     */
    void onFailInBackground(T savedInstance);

    /**
     * Will be called after unsuccessful response, in UI thread
     *
     * @param savedInstance instance for current non-successful call
     */
    void onFailUi(T savedInstance);

    /**
     * Called when the request can not be made because there is no network connection
     */
    void onNoConnection();
}
