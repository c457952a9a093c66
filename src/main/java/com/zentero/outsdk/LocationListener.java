package com.zentero.outsdk;

import android.location.Location;

public interface LocationListener {
	public abstract void onLocationResult(Location location, DeviceInfo info);
}
