// Stand-in for Alipay's service callback interface (com.alipay.android.app.IRemoteServiceCallback,
// an AIDL interface of the hosted Alipay plug-in): the service asks the caller to start one of its
// activities.
package com.alipay.android.app;

import android.os.Bundle;

public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle extras);
}
