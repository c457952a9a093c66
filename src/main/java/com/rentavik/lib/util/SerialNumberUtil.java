package com.rentavik.lib.util;

import android.os.Build;

/**
 * This class is used to read the device serial number
 *
 */
final class SerialNumberUtil {

	private SerialNumberUtil() {
		// Do nothing
	}

	static String getSerial() {
		return Build.SERIAL;
	}
}
