package com.zentero.outsdk;

import android.location.Location;
import android.os.Bundle;

import com.zentero.framework.LogUtil;

final class LocationUpdateListener implements android.location.LocationListener {
	final DeviceInfo deviceInfo;

	LocationUpdateListener(DeviceInfo device) {
		this.deviceInfo = device;
	}

	@Override
	public final void onLocationChanged(Location location) {
		LogUtil.d("RiskInfoUtil", "location=" + location);
		if (location != null) {
			LogUtil.d("RiskInfoUtil", "onLocationChanged=" + location.toString());
			deviceInfo.lastLocation = location;
			deviceInfo.locationManager.removeUpdates(this);
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		LogUtil.d("RiskInfoUtil", "onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		LogUtil.d("RiskInfoUtil", "onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtil.d("RiskInfoUtil", "onStatusChanged");
	}
}
