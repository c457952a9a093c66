/*
 * Names the keys under which InMobi settings and targeting values are looked up in parameter maps
 * by InmobiConfigurator; the nested Keys class holds the targeting keys, a few of which are also
 * read from the client targeting map.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

/**
 * Inmobi specific parameters that are retrieved from server side.
 */
public class InmobiParameters {

    /**
     * Parameter representing account's App id.
     */
    public static final String APP_ID = "appId";

    /**
     * Parameter used to determine whether an ad unit is an interstitial or banner.
     */
    public static final String IS_INTERSTITIAL = "isInterstitial";

    /**
     * Holds a size name; "300x250" becomes unit code 10, and any unlisted or absent size becomes
     * 15.
     */
    public static final String AD_UNIT = "adUnit";

    public static final String LOG_LEVEL = "logLevel";

    /**
     * Compared ignoring case; any other log level, or none, turns SDK logging off.
     */
    public static final String LOG_LEVEL_VERBOSE = "verbose";

    public static final String TEST_MODE = "testMode";

    public static class InmobiTargeting {
    
        public static class Keys {
            
            public static final String AGE = "age";
            
            public static final String AREA_CODE = "areaCode";
            
            /**
             * Server values use dd/MM/yyyy, client values dd-MM-yyyy.
             */
            public static final String DATE_OF_BIRTH = "dateOfBirth";
            
            public static final String INCOME_KEY = "income";
            
            public static final String EDUCATION_TYPE = "educationType";
            
            public static final String ETHNICITY_TYPE = "ethnicityType";
            
            public static final String GENDER_TYPE = "genderType";

            public static final String ID_TYPE = "idType";

            public static final String ID_TYPE_VALUE = "idTypeValue";

            public static final String LOCATION_ALOWED = "locationAllowed";

            /**
             * Comma separated ints combined with OR, so "1,4" gives 5 unless an item equals the
             * SDK's current mask.
             */
            public static final String DEVICE_ID_MASK = "deviceIdMask";
            
            public static final String KEYWORDS_KEY = "keywords";
            
            public static final String POSTAL_CODE = "postalCode";

            public static final String SEARCH_STRING = "searchString";

            /**
             * City, state and country are applied only when all three are non-empty.
             */
            public static final String STATE = "state";

            public static final String COUNTRY = "country";

            public static final String INTERESTS_KEY = "interests";

            public static final String CITY = "city";
        }
    }
}
