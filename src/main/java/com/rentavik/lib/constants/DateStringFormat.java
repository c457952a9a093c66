package com.rentavik.lib.constants;

/**
 * Some common date formats used by Rentavik to represent dates as a strings.
 *
 */
public final class DateStringFormat {
	/**
	 * This class holds only pattern strings. In Java date patterns, uppercase MM is the month and
	 * lowercase mm is the minute, so case matters.
	 */
	private DateStringFormat() {
	}
	
	/**
	 * Date format:YYYYMMDD.
	 */
	public static final String YYYYMMDD = "yyyyMMdd";
	/**
	 * Date format:DDMMYYYY.
	 */
	public static final String DDMMYYYY = "ddMMyyyy";
	
	/**
	 * Date format:MM/dd/yyyy.
	 */
	public static final String MM_SLASH_DD_SLASH_YYYY = "MM/dd/yyyy";
	/**
	 * Date format:dd/MM/yyyy.
	 */
	public static final String DD_SLASH_MM_SLASH_YYYY = "dd/MM/yyyy";
	/**
	 * Date format:MM-dd-yyyy.
	 */
	public static final String MM_HYPHEN_DD_HYPHEN_YYYY = "MM-dd-yyyy";
	/**
	 * Date format:dd-MM-yyyy.
	 */
	public static final String DD_HYPHEN_MM_HYPHEN_YYYY = "dd-MM-yyyy";
	
}
