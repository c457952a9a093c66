package com.rentavik.lib.component.networkcomponent.admob;

/**
 * Keys and values looked up in server and code parameter maps. Map keys are matched exactly, so
 * spellings such as SUPRESS_AUTOREFRESH must stay as they are. Size values are compared ignoring
 * case. Birthday values use dd-MM-yyyy. MALE_GENDER is compared case-sensitively for client
 * targeting and ignoring case for server values.
 */
public class AdmobParameters {
    /**
     * String constant. Key for pubID parameter.
     */
    public static final String PUB_ID = "pubID";

    /**
     * String constant. Key for isInterstitial parameter.
     */
    public static final String IS_INTERSTITIAL = "isInterstitial";

    /**
     * String constant. Key for supressAutorefresh parameter.
     */
    public static final String SUPRESS_AUTOREFRESH = "supressAutorefresh";

    /**
     * String constant. Key for adSize parameter.
     */
    public static final String AD_SIZE = "adSize";

    /**
     * String constant. Value for smart banner.
     */
    public static final String BANNER_SMART = "smart";

    /**
     * String constant. Value for 468x60 banner.
     */
    public static final String BANNER_468X60 = "468x60";

    /**
     * String constant. Value for 728x90 banner.
     */
    public static final String BANNER_728X90 = "728x90";

    /**
     * String constant. Value for 300x250 banner.
     */
    public static final String BANNER_300X250= "300x250";

    /**
     * String constant. test device id parameter.
     */
    public static final String TEST_DEVICE_ID = "testDeviceId";

    /**
     * Parameters used inside targeting.
     */
    public static class AdmobTargeting {

        /**
         * Keys of targeting parameters.
         */
        public static class Keys {

            /**
             * String constant. Should be put as key for birthday parameter.
             * Format should be "dd-MM-yyyy".
             */
            public static final String BIRTHDAY = "birthday";

            /**
             * String constant. Should be put as key for gender parameter.
             */
            public static final String GENDER = "gender";

            /**
             * String constant. Should be put as key for keywords parameter.
             */
            public static final String KEY_WORDS = "keyWords";

            /**
             * String constant. Should be put as key for extras parameter.
             */
            public static final String EXTRAS = "extras";
        }

        /**
         * Possible parameters values.
         */
        public static class Values {

            /**
             * String constant. Value for male gender.
             */
            public static final String MALE_GENDER = "male";
        }
    }
}
