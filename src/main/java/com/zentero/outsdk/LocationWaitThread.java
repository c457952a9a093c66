package com.zentero.outsdk;

import com.zentero.framework.LogUtil;

final class LocationWaitThread extends Thread {
	final DeviceInfo deviceInfo;
	final LocationListener callback;
	final android.location.LocationListener listener;

	LocationWaitThread(DeviceInfo device, LocationListener callback,
			android.location.LocationListener listener) {
		this.deviceInfo = device;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// poll for a location update up to 10 times, 500 ms apart
		for (int i = 0; i < 10; i++) {
			LogUtil.d("RiskInfoUtil", "count=" + i);

			if (deviceInfo.lastLocation != null) {
				deviceInfo.handler.post(new LocationSuccessTask(this));
				return;
			}

			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		deviceInfo.locationManager.removeUpdates(listener);
		deviceInfo.handler.post(new LocationFailureTask(this));
	}
}
