package com.rentavik.lib.component.networkcomponent.braneria;

/**
 * Holder class for keys and values that
 * is associated with Braneria network component 
 * configuration.
 */
public class BraneriaParameters {
    /**
     * Required key; a null value is rejected when parameters are read.
     */
    public static final String APP_ID = "appId";
    // *** sizes ***
    public static final String AD_SIZE = "adSize";
    /**
     * Size values are matched ignoring case when normalised, but exactly when validated.
     */
    static final String AD_SIZE_320_50 = "320x50";
    static final String AD_SIZE_300_250 = "300x250";
    static final String AD_SIZE_728_90 = "728x90";
    static final String AD_SIZE_INTERSTITIAL = "interstitial";
    
    public static class BraneriaTargeting {

        /**
         * Braneria targeting parameters values
         */
        public static class Values {
        	/**
        	 * Compared ignoring case.
        	 */
        	public static final String USE_GEO_LOCATION_TRUE = "true";
        }

        /**
         * Braneria targeting parameters keys
         */
        public static class Keys {
        	public static final String USE_GEO_LOCATION = "useGeoLocation";
        }
    }
}
