// Stand-in for the Braneria ad SDK (com.braneria.sdk): ad event callbacks.
package com.braneria.sdk;

public interface GSAdListener {
    void onAdClickthrough(GSAd ad);

    void onAdDismissal(GSAd ad);

    void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

    void onFetchedAd(GSAd ad);

    void onAdExpansion(GSAd ad);

    void onAdCollapse(GSAd ad);
}
