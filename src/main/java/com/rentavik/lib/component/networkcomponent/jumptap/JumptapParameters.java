package com.rentavik.lib.component.networkcomponent.jumptap;

/**
 * Jumptap parameters as they are in widget (send those params as is)
 *, they will be locating to corresponding fields in JtAdWidgetSettings. 
 * 
 */
public class JumptapParameters {

	/**
	 * The current publisher's value.
	 */
	public static final String PUBLISHER_ID = "publisherId";

	/**
	 * The current site id value.
	 */
	public static final String SITE_ID = "siteId";

	/**
	 * Specifies the ad spot for the request. 
	 * Setting the adSpot parameter is an optional setting.
	 */
	public static final String AD_SPOT ="adSpot";

	/**
	 * Is there any interstitial?
	 */
	public static final String IS_INTERSTITIAL = "isInterstitial";

	/**
	 * Explicit width for ad
	 */
	public static final String AD_WIDTH_KEY = "adWidth";
	/**
	 * Explicit height for ad
	 */
	public static final String AD_HEIGHT_KEY = "adHeight";

	/**
	 * Label that may be set to interstitial ad which describes 
	 * what will happen on dismissal.
	 */
	public static final String DISMISS_LABEL = "dismissLabel";

	/**
	 * Represents a constant that should be unique for each application on a given device and shared between that application's versions.
	 */
	public static final String APPLICATION_ID = "applicationId";

	/**
	 * Represents the version of the application.
	 */
	public static final String APPLICATION_VERSION = "applicationVersion";

	/**
	 * Specifies the number of seconds for the SDK to attempt to retrieve a new advertisement.
	 */
	public static final String REFRESH_PERIOD_IN_SEC = "refreshPeriodInSec";

	/**
	 * Boolean value that allow us to tell if we we should send location 
	 * to Jumptap.
	 */
	public static final String SHOULD_SEND_LOCATION = "shouldSendLocation";

	/**
	 * This parameter specifies whether the creative's background is transparent.
	 */
	public static final String AD_TRANSPARENT_BGR_KEY = "transparentBgr";

	/**
	 * The keys and values of targeting parameters sent to the network.
	 */
	public static class JumptapTargeting {

		/**
		 * The key list.
		 */
		public static class Keys {
			/**
			 * Targeting keys read from the server parameters by JumptapConfigurator.
			 */
			public static final String AGE = "age";
			public static final String COUNTRY = "country";
			/**
			 * The only key here that is never taken from client targeting.
			 */
			public static final String LANGUAGE = "language";
			public static final String POSTAL_CODE = "postalCode";
			public static final String GENDER = "gender";
			/**
			 * Client income is sent as a bracket string such as "040_050"; a server value is sent
			 * as is.
			 */
			public static final String HHI = "hhi";

			/**
			 * Accepted values are allowed, notAllowed and only, in any case; any other value is
			 * dropped.
			 */
			public static final String ADULT_CONTENT = "adultContent";
		}

		/**
		 * Genders are expecting in the different format.
		 * So we have to convert them...
		 */
		public static class Values {

			/**
			 * The values that "male" and "female" are converted to before reaching the widget.
			 */
			public static final String GENDER_MALE = "m";
			public static final String GENDER_FEMALE = "f";

		}
	}
}
