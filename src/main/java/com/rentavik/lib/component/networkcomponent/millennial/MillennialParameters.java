package com.rentavik.lib.component.networkcomponent.millennial;

/**
 * Names of the server parameters for the Millennial network.
 */
public class MillennialParameters {

	/**
	 * Type of banner to show.
	 */
	public static final String AD_TYPE = "adType";

	/**
	 * Identifier of ad space to display.
	 */
	public static final String AP_ID = "apID";

	/**
	 * Goal identifier <optional>
	 */
	public static final String GOAL_ID = "goalId";

	/**
	 * Whether to ignore screen density: true or false(default)
	 */
	public static final String IGNORE_DENSITY = "ignoreDensity";

	/**
	 * display interstitial ad: 
	 * "1" or "true" or "YES"
	 */
	public static final String IS_INTERSTITIAL = "isInterstitial";

	/**
	 * whether the user location may be passed to the network
	 */
	public static final String LOCATION_ALLOWED = "locationAllowed";
	
	
	/**
	 * targeting params
	 */
	public static class MillennialTargeting {
	    /**
	     * Each name is both a key read from the server parameters and a meta key sent with the
	     * network request.
	     */
	    public static class Keys {
		public static final String AGE = "age";
		public static final String GENDER = "gender";
		public static final String INCOME = "income";
		public static final String KEYWORDS = "keywords";
		public static final String ZIP = "zip";
		public static final String MARTIAL = "martial";
		public static final String ORIENTATION = "orientation";
		public static final String ETHNICITY = "ethnicity";
		public static final String CHILDREN = "children";
		public static final String POLITICS = "politics";
		public static final String EDUCATION = "education";
	    }
	    
	    /**
	     * EDUCATION_UNKNOWN is used when the client education type is missing or unrecognised.
	     */
	    public static class Values {
		public static final String EDUCATION_UNKNOWN = "unknown";
	    }
	}
}
