/*
 * Links the bind started by MobileSecurePayer.pay to PayTask: on connect it stores the IAlixPay
 * proxy under the payer's lock and wakes the waiting PayTask; on disconnect it clears service.
 */
package com.zentero.outsdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class PayServiceConnection implements ServiceConnection {
	final MobileSecurePayer payer;
	PayServiceConnection(MobileSecurePayer mobilesecurepayer) {
		payer = mobilesecurepayer;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname,
			IBinder ibinder) {
		synchronized (payer.lock) {
			payer.service = com.alipay.android.app.IAlixPay.Stub
					.asInterface(ibinder);
			payer.lock.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		payer.service = null;
	}
}
