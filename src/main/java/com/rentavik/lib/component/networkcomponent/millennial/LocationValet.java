package com.rentavik.lib.component.networkcomponent.millennial;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens to the network and GPS providers and reports each location that is better than the best
 * one so far: newer by more than two minutes, or not older by that much and more accurate.
 */
class LocationValet implements LocationListener {

    interface ILocationValetListener {
        void onBetterLocationFound(Location currentBestLocation);
    }

    private static final long TWO_MINUTES = 2 * 60 * 1000;
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private final LocationManager mLocationManager;
    private final ILocationValetListener mListener;
    private Location mBest;

    LocationValet(Context context, ILocationValetListener listener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /**
     * Starts listening. With useLastKnown, the providers' last known locations are offered first.
     */
    void startAquire(boolean useLastKnown) {
        for (String provider : PROVIDERS) {
            try {
                if (useLastKnown) {
                    offer(mLocationManager.getLastKnownLocation(provider));
                }
                mLocationManager.requestLocationUpdates(provider, TWO_MINUTES, 0f, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: skip it
            }
        }
    }

    void stopAquire() {
        mLocationManager.removeUpdates(this);
    }

    private void offer(Location location) {
        if (location != null && isBetter(location)) {
            mBest = location;
            mListener.onBetterLocationFound(location);
        }
    }

    private boolean isBetter(Location location) {
        if (mBest == null) {
            return true;
        }
        long delta = location.getTime() - mBest.getTime();
        if (delta > TWO_MINUTES) {
            return true;
        }
        if (delta < -TWO_MINUTES) {
            return false;
        }
        return location.getAccuracy() < mBest.getAccuracy() || delta > 0 && location.getAccuracy() == mBest.getAccuracy();
    }

    @Override
    public void onLocationChanged(Location location) {
        offer(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
