// Stand-in for the InMobi SDK 3.x (com.inmobi.androidsdk): banner callbacks.
package com.inmobi.androidsdk;

public interface IMAdListener {
    void onAdRequestCompleted(IMAdView adView);

    void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode error);

    void onDismissAdScreen(IMAdView adView);

    void onShowAdScreen(IMAdView adView);

    void onLeaveApplication(IMAdView adView);
}
