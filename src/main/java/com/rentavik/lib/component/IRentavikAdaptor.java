package com.rentavik.lib.component;

import android.view.View;

import java.util.Map;

/**
 * Common interface for network adaptors.
 *
 */
public interface IRentavikAdaptor {

    /** Actions which can be on specific adapter. */
    public static enum AdaptorAction {
        /**
         * getCode() returns the string that callers pass to supports(String).
         */
        PRECACHE_INTERSTITIAL("precacheInterstitial");

        private final String mCode;

        /**
         * Despite the parameter name, this holds the action code string.
         */
        private AdaptorAction(String adaptorState) {
            mCode = adaptorState;
        }

        public String getCode() {
            return mCode;
        }
    }

    /** Transaction codes for on activity transactions. */
    public static enum TransactionCode {
        /**
         * Success is 0 and every failure outcome is negative.
         */
        CODE_SUCCESS(0),
        CODE_FAILED(-1),
        CODE_CANCELLED(-2);

        private final int mCode;

        private TransactionCode(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /** Ad types. */
    public static enum RentavikAdType {
        /**
         * Codes for banner versus interstitial ads. -1 marks a type that cannot be determined.
         */
        BANNER_AD_TYPE(0),
        INTERSTITIAL_AD_TYPE(1),
        UNKNOWN_AD_TYPE(-1);

        private final int mCode;

        private RentavikAdType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * Method indicates is current adaptor supports specific action.
     *
     * @param action string which is code of action
     * @return <code>true</code> if adaptor supports otherwise <code>false</code>.
     */
    boolean supports(String action);

    /**
     * @return name of network.
     */
    String getNetworkName();


    /**
     * Gives an a hint to the adaptor that it can start preparing its content.
     */
    void startViewSession();

    /**
     * Returning a fresh view.
     *
     * @return a newly created view from network
     */
    View getNewAd();

    /**
     * Method precache ad and return loaded view.
     *
     * @return loaded ad view.
     */
    View precacheAd();

    /**
     * This method tells to the network that it can prepare the precached ad.
     */
    void precacheInterstitialAd();

    /**
     * This method tells to the network that it can show an interstitial now.
     */
    void showPrecachedInterstitialAd();


    /**
     * Transaction start: notify the adaptor that an activity will be started.
     *
     * @param params map with specific parameters. Can be null.
     * @throws IllegalArgumentException if android activity can not be started from adaptor.
     */
    void startTransaction(final Map<String, ?> params) throws IllegalArgumentException;

    /**
     * Transaction end: notify the adaptor that the activity started earlier has been completed.
     *
     * @param state the transaction state (completed, cancel etc.)
     */
    void endTransaction(TransactionCode state);

    /**
     * Gives a hint to the adaptor it can destroy its current content.
     */
    void endViewSession();

    /**
     * Implementation of method to release resources.
     */
    void destroy();

    /**
     * Implementation of method to stop execution of adaptor.
     */
    void stop();

    /**
     * Set the provided adapter-listener to this adapter.
     *
     * @param listener the listener which should be set, if <code>null</code> then listener will be
     *            removed.
     */
    void setAdaptorListener(IRentavikAdaptorListener listener);

    /**
     * Pause adaptor.
     */
    void pause();

    /**
     * Resume adaptor.
     */
    void resume();

    /**
     * Return the type of the new ad. Can only be called after the ad-loaded
     * callback from the adapter listener.
     *
     * @return the ad type or <code>null</code>
     */
    RentavikAdType getAdType();
}
