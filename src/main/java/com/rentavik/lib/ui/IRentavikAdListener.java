package com.rentavik.lib.ui;

/**
 * This listener is used by the library for intercepting some events from
 * internal Rentavik view components, which cannot be deliviered via
 * set-methods (for example, due to interprocess interaction).
 */
public interface IRentavikAdListener extends IRentavikRichMedia {
    /**
     * This notifies that ad Network has dismissed its full screen view.
     *
     * @param adNetwork = name of the network.
     */
    void adNetworkDismissFullScreen(String adNetwork);

    /**
     * This notifies that ad Network has presented a full screen view.
     *
     * @param adNetwork = name of the network.
     */
    void adNetworkPresentFullScreen(String adNetwork);

    /**
     * This notifies that an ad of the ad Network was clicked.
     *
     * @param adNetwork = name of the network.
     */
    void adNetworkWasClicked(String adNetwork);

    /**
     * This notifies that ad Network has failed to load an ad.
     *
     * @param adNetwork = name of the network that has failed to load.
     */
    void failedToLoad(String adNetwork);

    /**
     * Method called if new request is throttled due to server side setting.
     *
     * @param secondsTillAllowedRequest that can be interpreted by the client and can be used to
     * determine how much exactly it needs to wait.
     * */
    void requestThrottled(int secondsTillAllowedRequest);

    /**
     * This notifies that ad Network has been attempting to load an ad.
     * 
     * @param adNetwork = name of the network that is attempting to load.
     */
    void attemptingToLoad(String adNetwork);

    /**
     * Method called whenever Rentavik view will request for new ads from the server.
     * */
    void startRequestToServer();

    /**
     * Method called whenever Rentavik view will recieve the response from the server.
     * */
    void finishRequestToServer();

    /**
     * Method called when failed to display any ads.
     * */
    void failedToDisplayAds();

    /**
     * This notifies that ad Network has started and loaded an ad, so it is ready to show.
     * 
     * @param adNetwork = name of the network where the ad loading has been started.
     * @param isUserInitiated {@code true} if ad has been requested by user.
     */
    void didLoad(String adNetwork, boolean isUserInitiated);

    /**
     * This notifies that ad Network has been precached an ad, so it is ready to show.
     * 
     * @param adNetwork = name of the ad network where the ad has been cached.
     */
    void didPrecacheAd(String adNetwork);

}
