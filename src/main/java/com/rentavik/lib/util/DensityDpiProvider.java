package com.rentavik.lib.util;

import android.util.DisplayMetrics;

/**
 * This class provides the density value, based on density, on screen configuration,
 * provided by android sdk {@link android.util.DisplayMetrics} class
 *
 */
public final class DensityDpiProvider {

	public static final String LOW = "Low";

	public static final String MEDIUM = "Medium";

	public static final String HIGH = "High";
	
	public static final String XHIGH = "XHigh";
	
	/** Default density value, which is used, if provided density parameters aren't defined */
	private static String sDefaultDensityValue = LOW;

	/** Private constructor forbids instantiation of this class */
	private DensityDpiProvider() {}

	/**
	 * Set default density value, which will be used, if the display density is not a known one.
	 * Values other than LOW, MEDIUM, HIGH and XHIGH are ignored.
	 * @param densityValue the default density value
	 */
	public static void setDefaultDensityValue(String densityValue) {
		if (densityValue.equals(LOW) || densityValue.equals(MEDIUM)
				|| densityValue.equals(HIGH) || densityValue.equals(XHIGH)) {
			sDefaultDensityValue = densityValue;
		}
	}

	/**
	 * Return the density value constant, which depends on
	 * android sdk {@link android.util.DisplayMetrics} class
	 * @param dm the {@link android.util.DisplayMetrics} used to get density parameters
	 * @return the string value of density constant
	 */
	public static String getDisplayDensity(DisplayMetrics dm) {
		String density;
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = LOW;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = HIGH;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			density = XHIGH;
			break;
		default:
			density = sDefaultDensityValue;
			break;
		}
		return density;
	}
}
