package com.zentero.common;

import android.content.Intent;

/** Entry of the outer SDK: the host hands over its Activity control, the function code and the start Intent. */
public interface OutDispatcherInterface {
    void startOutSDK(ActivityControlInterface activityControl, int operationCode, Intent data);
}
