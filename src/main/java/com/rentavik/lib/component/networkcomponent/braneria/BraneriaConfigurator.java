/*
 * Holds Braneria settings read from a parameter map: the app id, a normalised ad size, an
 * interstitial flag and a geo-location switch. readParameters reads the values in a fixed order,
 * since setInterstitial depends on the size that setAdSize stores. updateLocation sends the
 * device's newest last-known location to the SDK, but only when the switch is "true" and the
 * location permissions pass validation. The generic configure and client-targeting hooks do
 * nothing.
 */
package com.rentavik.lib.component.networkcomponent.braneria;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ManifestValidator;
import com.rentavik.lib.util.Utils;
import com.braneria.sdk.GSSdkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BraneriaConfigurator extends AbstractNetworkConfigurator<Object> {
	private static final String TAG = BraneriaConfigurator.class.getSimpleName();
	private static final LoggerExt LOG = LoggerExt.getInstance();
	/**
	 * Both permissions are validated as mandatory, and geo targeting is enabled only when that
	 * validation comes back clean.
	 */
	private static final List<String> GEO_TARGETING_PERMISSIONS =
            Arrays.asList(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            );
	
	private String mAppId;
	private String mAdSize;
	/**
	 * Raw useGeoLocation string; it stays null when the key is absent, which turns updateLocation
	 * into a no-op.
	 */
	private String mGeoLocationParams;
	/**
	 * Defaults to false; it is set from isCodeValueInterstitial and forced true by the
	 * interstitial size.
	 */
	private boolean mIsInterstitial;

	@Override
	protected void applyClientTargetingParamsToNetwork(
			Map<String, String> clientTargetingParams) {
		// Do nothing
	}

	@Override
	public void configure(Object configurator) {
		// Do nothing
		
	}

	@Override
	public void readParameters(Map<String, ?> parameters)
			throws IllegalArgumentException {
		applyClientTargetingIfAllowed(parameters);
		Object val = parameters.get(BraneriaParameters.APP_ID);
        // A missing appId fails here, and a non-String value fails at the cast; the value is
        // trimmed, so " abc " is stored as "abc".
        Utils.checkNotNull(val, "appId can not be null");
        mAppId = ((String) val).trim();
        
        // Must precede setInterstitial, which reads mAdSize.
        setAdSize(parameters);
        setInterstitial(parameters);
        if (!(BraneriaParameters.AD_SIZE_300_250.equals(mAdSize) || BraneriaParameters.AD_SIZE_320_50.equals(mAdSize)
        		|| BraneriaParameters.AD_SIZE_728_90.equals(mAdSize)
        		|| BraneriaParameters.AD_SIZE_INTERSTITIAL.equals(mAdSize))) {
			throw new IllegalArgumentException("Unknown adSize value provided");
		}
        
        // Stored unparsed; getUseGeoLocation interprets it later.
        val = parameters.get(BraneriaParameters.BraneriaTargeting.Keys.USE_GEO_LOCATION);
		if (val != null) {
			mGeoLocationParams = (String) val;
		}
	}
	
	private void setInterstitial(Map<String, ?> parameters) {
		Object val;
        val = parameters.get("isCodeValueInterstitial");
        if (val != null) {
        	// A non-Boolean value throws ClassCastException; an absent key leaves the previous
        	// value, so the flag is never reset to false here.
        	mIsInterstitial =  (Boolean) val;
        }
        // The interstitial size overrides the flag, e.g. adSize "INTERSTITIAL" normalises to
        // "interstitial" and sets true even when isCodeValueInterstitial is false.
        if (mAdSize != null && BraneriaParameters.AD_SIZE_INTERSTITIAL.equals(mAdSize)) {
        	mIsInterstitial = true;
        }
	}

	private void setAdSize(Map<String, ?> parameters) {
		Object val;
		
		// Always assigned, so a missing code value yields "320x50"; the adSize key then wins when
		// present, e.g. code value "728x90" with adSize "300x250" stores "300x250".
		val = parameters.get("adSizeCodeValue");
        mAdSize = getAdSize((String) val);
        
        val = parameters.get(BraneriaParameters.AD_SIZE);
        if (val != null) {
        	mAdSize = getAdSize((String) val);
        }
	}
	
	public void updateLocation(final Context ctx) {
		if (mGeoLocationParams != null && getUseGeoLocation(mGeoLocationParams)) {
			final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			Location gpsLocation = null, 
					 networkLocation = null;
			// Each provider is queried on its own; an IllegalArgumentException from a missing
			// provider just leaves that location null.
			try {
				gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (IllegalArgumentException e) {
				LOG.logDebug(TAG, "Failed to retrieve GPS location: No GPS found");
			}
			try {
				networkLocation = 
					locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (IllegalArgumentException e) {
				LOG.logDebug(TAG, "Failed to retrieve network location: No network provider found");
			}
			
			final Location location;
			// The newer fix by getTime wins, e.g. GPS at 1000 and network at 2000 picks network;
			// equal times also pick network.
			if (gpsLocation != null && networkLocation != null) {
				location = gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation : networkLocation;
			} else if (gpsLocation != null) {
				location = gpsLocation;
			} else {
				location = networkLocation;
			}
			
			// With no fix from either provider, the SDK location is left unchanged.
			if (location != null) {
				GSSdkInfo.updateLocation(location);
			}
		}
	}
	
	private static boolean getUseGeoLocation(final String useGeoLocation){
      boolean res = false;
      try {
          final ManifestValidator.ValidationResults validationResults = ManifestValidator.customValidate(
                  null, GEO_TARGETING_PERMISSIONS, null);
          // The result is true only when the validation returns no mandatory-permission entries
          // and the value matches "true" ignoring case, so "TRUE" enables it and "yes" does not.
          if (validationResults.getMandatoryPermissions().isEmpty()
          		&& BraneriaParameters.BraneriaTargeting.Values.USE_GEO_LOCATION_TRUE.equalsIgnoreCase(useGeoLocation)) {
          	res = true;
          }
      } catch (PackageManager.NameNotFoundException exception) {
          LOG.logDebug(TAG, Log.getStackTraceString(exception));
      }
      return res;
  }
	
	String getAppId() {
		return mAppId;
	}
	
	String getAdSize() {
		return mAdSize;
	}
	
	/**
	 * Known sizes are returned in lower case. Null or unknown values map to
	 * 320x50.
	 */
	static String getAdSize(final String adSize) {
		// Null input is handled because equalsIgnoreCase(null) returns false, so toLowerCase is
		// never reached; "300X250" gives "300x250", and "banner" gives "320x50".
		return 
			BraneriaParameters.AD_SIZE_320_50.equalsIgnoreCase(adSize) ||
			BraneriaParameters.AD_SIZE_300_250.equalsIgnoreCase(adSize) ||
			BraneriaParameters.AD_SIZE_728_90.equalsIgnoreCase(adSize) ||
			BraneriaParameters.AD_SIZE_INTERSTITIAL.equalsIgnoreCase(adSize) ? adSize.toLowerCase(Locale.US) : BraneriaParameters.AD_SIZE_320_50;
	}
	
	/**
	 * Read by BraneriaAdaptor.getAdType to choose between the interstitial and banner types.
	 */
	boolean isInterstitial() {
		return mIsInterstitial;
	}

}
