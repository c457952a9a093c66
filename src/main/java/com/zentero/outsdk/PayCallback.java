/*
 * Callback the remote pay service invokes to have an activity started on the client side. It
 * builds a MAIN intent for the named component, adds the caller's pid to the extras and launches
 * it from the payer's Activity.
 */
package com.zentero.outsdk;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

/** Alipay service callback: starts the activity the service asks for, from the paying Activity. */
final class PayCallback implements IRemoteServiceCallback {
    final MobileSecurePayer payer;

    PayCallback(MobileSecurePayer payer) {
        this.payer = payer;
    }

    @Override
    public void startActivity(String packageName, String className, int callingPid, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // Missing extras become an empty Bundle so CallingPid can still be added.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("CallingPid", callingPid);
        intent.putExtras(extras);
        intent.setClassName(packageName, className);
        payer.activity.startActivity(intent);
    }
}
