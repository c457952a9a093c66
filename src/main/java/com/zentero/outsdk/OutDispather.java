/*
 * Entry point that takes the host activity control, an operation code and an Intent. It caches the
 * screen size, copies four extras into SdkConfig, then builds and runs an Action. Only operation
 * code 2 is handled, and it creates a PayController; any other code is logged and nothing runs.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.content.Intent;

import com.zentero.common.ActivityControlInterface;
import com.zentero.common.OutDispatcherInterface;
import com.zentero.framework.LogUtil;

public class OutDispather implements OutDispatcherInterface {
    /**
     * OutSdk启动入口类：使用传入的参数，调用OutSdk分发模块，代码执行的业务流程
     *
     * @param activityControl ：操作宿主Activity的接口
     * @param operationCode   :业务窗体标志，代表当前业务操作请求，跳转至哪个业务界面
     * @param data            ：调用OutSdk时传入的参数。
     */
    public void startOutSDK(ActivityControlInterface activityControl, int operationCode, Intent data) {
        LogUtil.d("OutDispather", "startOutSDK() called");
        // The cast requires activityControl to be an Activity; any other implementation throws
        // ClassCastException here.
        ScreenUtil.cacheScreenHeight((Activity) activityControl);
        ScreenUtil.cacheScreenWidth((Activity) activityControl);
        LogUtil.d("OutDispather", "Resolution: " + ScreenUtil.getScreenHeight((Activity) activityControl) + "*" + ScreenUtil.getScreenWidth((Activity) activityControl));
        // data must carry extras, because a null from getExtras() would throw NullPointerException
        // on these reads.
        SdkConfig.channel = data.getExtras().getString("basefolder");
        SdkConfig.productId = data.getExtras().getString("basefolder_download");
        SdkConfig.storageDir = data.getExtras().getString("basefolder_load");
        SdkConfig.appKey = data.getExtras().getString("insdk_version");
        data.getExtras().getString("outsdk_version");
        Action action = null;
        switch (operationCode) {
            case 2:// 支付
                action = new PayController(activityControl, data);
                break;
            default:
                LogUtil.w("OutDispather", "Unrecognizedfunction code: " + operationCode);
                break;
        }
        if (action != null) {
            action.execute();
        }
    }
}
