// Stand-in for the InMobi SDK 3.x (com.inmobi.androidsdk): interstitial callbacks.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
    void onAdRequestLoaded(IMAdInterstitial interstitial);

    void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode error);

    void onDismissAdScreen(IMAdInterstitial interstitial);

    void onShowAdScreen(IMAdInterstitial interstitial);

    void onLeaveApplication(IMAdInterstitial interstitial);
}
