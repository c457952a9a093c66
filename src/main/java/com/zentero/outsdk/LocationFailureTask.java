package com.zentero.outsdk;

final class LocationFailureTask implements Runnable {
	final LocationWaitThread waitThread;

	LocationFailureTask(LocationWaitThread wait) {
		this.waitThread = wait;
	}

	public final void run() {
		waitThread.callback.onLocationResult(null, waitThread.deviceInfo);
	}
}
