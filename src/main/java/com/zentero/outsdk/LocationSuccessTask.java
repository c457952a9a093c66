package com.zentero.outsdk;

final class LocationSuccessTask implements Runnable {
	final LocationWaitThread waitThread;

	LocationSuccessTask(LocationWaitThread wait) {
		this.waitThread = wait;
	}

	public final void run() {
		waitThread.callback.onLocationResult(
				waitThread.deviceInfo.lastLocation, waitThread.deviceInfo);
	}
}
