package com.rentavik.lib.util;

/**
 * This class contains constants and utility methods for the caching mechanism
 */
public final class CacheUtils {
	
	/** Hours per day in normal case */
	public static final int HOURS_IN_DAY = 24;
	
	/** The number of milliseconds in an hour */
	public static final long MILLIS_IN_HOUR = 3600000L;
	
	/** The number of bytes in megabyte */
	public static final int BYTES_IN_MB = 1024*1024;
	
	/** Private constructor. The class is for utility methods only.*/
	private CacheUtils() {
		// no op
	}
	
	/**
	 * The method calculate the number of milliseconds
	 * for given ammount of days
	 *
	 * @param days - the days ammount
	 *
	 * @return the number of milliseconds
	 */
	public static long getMillisFromDays(int days) {
		return days * HOURS_IN_DAY * MILLIS_IN_HOUR;
	}

	/**
	 * The method calculate the number of whole days
	 * for given number of milliseconds
	 *
	 * @param millis - the number of milliseconds
	 *
	 * @return the days count
	 */
	public static int getDaysFromMillis(long millis) {
		return (int)(millis / HOURS_IN_DAY / MILLIS_IN_HOUR);
	}
}
