/*
 * Starts a payment through a bound IAlixPay service. pay claims the busy flag, binds the service
 * if needed and hands the call to PayTask on a new thread. PayServiceConnection fills service and
 * notifies lock, on which PayTask waits, and PayTask clears busy when it finishes.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class MobileSecurePayer {

	static String                  TAG         = "MobileSecurePayer";

	Integer                        lock        = Integer.valueOf(0);

	IAlixPay                       service     = null;

	boolean                        busy        = false;
	Activity activity = null;
	ServiceConnection connection = new PayServiceConnection(this);

	IRemoteServiceCallback         callback    = new PayCallback(this);

	public final boolean pay(final String payInfo, final Handler handler,
			Activity activity, String serviceAction) {
		// A second call while a payment is running returns false and starts nothing.
		if (!busy) {
			busy = true;
		} else {
			return false;
		}
		this.activity = activity;
		// 绑定支付服务
		if (service == null) {
			// The target package is the action minus its last dot-separated segment, e.g.
			// com.example.pay.PAY binds in com.example.pay; an action without a dot makes
			// substring throw.
			this.activity.getApplicationContext().bindService(
					new Intent(serviceAction).setPackage(serviceAction.substring(0, serviceAction.lastIndexOf('.'))), connection,
					Context.BIND_AUTO_CREATE);
		}

		// 将费时操作放到后台去执行
		new Thread(new PayTask(this, payInfo, handler)).start();

		return true;
	}
}
