// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): request callbacks.
package com.millennialmedia.android;

public interface RequestListener {
    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException e);

    void MMAdRequestIsCaching(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdOverlayClosed(MMAd ad);

    void onSingleTap(MMAd ad);
}
