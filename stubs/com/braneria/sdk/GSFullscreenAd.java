// Stand-in for the Braneria ad SDK (com.braneria.sdk): fullscreen ad, shown in GSFullscreenActivity.
package com.braneria.sdk;

import android.content.Context;
import android.content.Intent;

public class GSFullscreenAd extends BaseAd implements GSAd {
    /** Hand-off to GSFullscreenActivity. */
    static GSFullscreenAd sShowing;

    public GSFullscreenAd(Context context, String appId) {
        super(context);
        owner = this;
        setParameter("s", "fs");
        setParameter("appId", appId);
    }

    public void fetch() {
        fetchAd();
    }

    @Override
    public void display() {
        sShowing = this;
        Intent intent = new Intent(context, GSFullscreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void enableLimit() {
    }

    @Override
    void disableLimit() {
    }

    @Override
    void reset() {
    }
}
