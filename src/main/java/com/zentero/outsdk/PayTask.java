/*
 * Background body of one payment: waits for the service, calls Pay with the payment string,
 * removes the callback and binding, and posts the outcome to the handler as a message with what
 * set to 1.
 */
package com.zentero.outsdk;

import android.os.Handler;
import android.os.Message;

final class PayTask implements Runnable {
	final int messageWhat;
	final MobileSecurePayer payer;
	final String payData;
	final Handler handler;
	PayTask(MobileSecurePayer mobilesecurepayer, String s, Handler handler) {
		payer = mobilesecurepayer;
		payData = s;
		messageWhat = 1;
		this.handler = handler;
	}

	@Override
	public final void run() {
		String s;
		try {
			synchronized (payer.lock) {
				// Waits only while the service is not bound yet; onServiceConnected sets service
				// and notifies under this same lock, so the wakeup cannot be missed.
				if (payer.service == null)
					payer.lock.wait();
			}
			payer.service.registerCallback(payer.callback);
			s = payer.service.Pay(payData);
			payer.busy = false;
			payer.service.unregisterCallback(payer.callback);
			payer.activity.getApplicationContext().unbindService(
					payer.connection);
			final Message message = new Message();
			message.what = messageWhat;
			message.obj = s;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			payer.busy = false;
			try {
				payer.service.unregisterCallback(payer.callback);
			} catch (Exception ignored) {
			}
			try {
				payer.activity.getApplicationContext().unbindService(
						payer.connection);
			} catch (Exception ignored) {
			}
			final Message message = new Message();
			message.what = messageWhat;
			message.obj = e.toString();
			handler.sendMessage(message);
		}
	}
}
