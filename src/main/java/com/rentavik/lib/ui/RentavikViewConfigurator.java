package com.rentavik.lib.ui;

import android.util.AttributeSet;

import com.rentavik.lib.conveniencelayer.RentavikAdSize;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.regex.Pattern;

/**
 * Configuration provider for RentavikView.
 *
 */
public final class RentavikViewConfigurator {

    private static final String TAG = "RentavikViewConfigurator";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Layout attributes are read only from this namespace. The same names under any other
     * namespace are ignored.
     */
    private static final String RENTAVIK_SCHEME = "http://rentavik.com/lib/ui/schema";

    /**
     * Exactly 22 characters, each a letter, digit, underscore or hyphen. matches() requires the
     * whole string to fit.
     */
    private static final Pattern PUBLISHER_ID_PATTERN = Pattern.compile("[\\w-]{22}");

    /**
     * Exactly 19 decimal digits and nothing else.
     */
    private static final Pattern ZONE_ID_PATTERN = Pattern.compile("[\\d]{19}");

    /**
     * Width and height as digit runs joined by "x", for example "320x50". No sign is allowed, so
     * negative sizes never match.
     */
    private static final Pattern AD_SIZE_PATTERN = Pattern.compile("[0-9]+x[0-9]+");

    private static final String RENTAVIK_VIEW_ID = "rentavikViewId";

    private static final String CR_PARAMS = "crParams";

    private static final String DEFAULT_SESSION_LIFE = "defaultSessionLife";

    private static final String PUBLISHER_ID = "publisherId";

    private static final String PUB_TARGETING_PARAMS = "pubTargetingParams";

    private static final String USE_CACHED_RESPONSE = "useCachedResponse";

    private static final String ZONE_ID = "zoneId";

    private static final String MAX_AD_SIZE = "maxAdSize";

    private static final String INTERSTITIAL = "adInterstitial";

    private final RentavikView mRentavikView;

    private AttributeSet mAttributes;

    /**
     * Non public constructor.
     * @param view for which configuration is intended for.
     */
    RentavikViewConfigurator(final RentavikView view) {
        mRentavikView = view;
    }

    /**
     * Method that will extract supported params form the provided attribute set.
     * @param attributes to get configuration attributes from.
     */
    void configure(final AttributeSet attributes) {
        // A null attribute set leaves the view unchanged. The set is held only while the extract
        // calls run and is cleared afterwards, so the configurator does not keep it.
        if (attributes != null) {
            mAttributes = attributes;
            // The view id is applied first, because the error messages in later steps include
            // getRentavikViewId().
            extractAndApplyRentavikViewId();
            extractAndApplyCrParams();
            extractAndApplyDefaultSessionLife();
            extractAndApplyPublisherId();
            extractAndApplyPubTargetingParams();
            extractAndApplyUseCachedResponse();
            extractAndApplyZoneId();
            extractAndApplyAdSize();
            extractAndApplyInterstitialMode();
            mAttributes = null;
        }
    }

    /**
     * Extracts {@value #RENTAVIK_VIEW_ID} param and applies it to view.
     */
    private void extractAndApplyRentavikViewId() {
        final String viewIdId = mAttributes.getAttributeValue(RENTAVIK_SCHEME, RENTAVIK_VIEW_ID);
        if (viewIdId != null) {
            LOG.logDebug(TAG, "Setting rentavik view id to: {0}", viewIdId);
            mRentavikView.setRentavikViewId(viewIdId);
        }
    }

    /**
     * Extracts {@value #CR_PARAMS} param and applies it to view.
     */
    private void extractAndApplyCrParams() {
        final String crParamsId = mAttributes.getAttributeValue(RENTAVIK_SCHEME, CR_PARAMS);
        if (crParamsId != null) {
            LOG.logDebug(TAG, "Setting CR params to: {0}", crParamsId);
            mRentavikView.setCrParms(crParamsId);
        }
    }

    /**
     * Extracts {@value #DEFAULT_SESSION_LIFE} param and applies it to
     * view.
     */
    private void extractAndApplyDefaultSessionLife() {
        // -1 marks an absent attribute. An explicit -1 in the layout is therefore treated the same
        // as leaving it out.
        final Integer sessionLife = mAttributes.getAttributeIntValue(RENTAVIK_SCHEME,
                DEFAULT_SESSION_LIFE, -1);
        if (sessionLife != -1) {
            LOG.logDebug(TAG, "Setting default session life to: {0}", sessionLife);
            mRentavikView.setDefaultSessionLife(sessionLife);
        }
    }

    /**
     * Extracts {@value #PUBLISHER_ID} param and applies it to view.
     */
    private void extractAndApplyPublisherId() {
        final String publisherIdId = mAttributes.getAttributeValue(RENTAVIK_SCHEME, PUBLISHER_ID);
        if (publisherIdId != null) {
            // An id that fails the pattern is logged and dropped, and the view keeps its previous
            // value.
            if (verifyPublisherIdString(publisherIdId)) {
                LOG.logDebug(TAG, "Setting pub id to: {0}", publisherIdId);
                mRentavikView.setPublisherId(publisherIdId);
            } else {
                // Not verified publisher id...
                LOG.logError(TAG, "RentavikView: ''{0}'', publisher id ''{1}'', "
                    + "provided in xml layout is incorrect and omitted. "
                    + "Should be 22 long with alphanumeric and ''-'' and ''_''.",
                    mRentavikView.getRentavikViewId(), publisherIdId);
            }
        }
    }

    /**
     * Extracts {@value #PUB_TARGETING_PARAMS} param and applies it to view.
     */
    private void extractAndApplyPubTargetingParams() {
        final String pubTargetingParamsId = mAttributes.getAttributeValue(RENTAVIK_SCHEME,
                PUB_TARGETING_PARAMS);
        if (pubTargetingParamsId != null) {
            LOG.logDebug(TAG, "Setting pub targeting to: {0}", pubTargetingParamsId);
            mRentavikView.setPubTargetingParams(pubTargetingParamsId);
        }
    }

    /**
     * Extracts {@value #USE_CACHED_RESPONSE} param and applies it to view.
     */
    private void extractAndApplyUseCachedResponse() {
        // Unlike the string attributes, this is always applied. A missing attribute sets false and
        // overrides any earlier value.
        final boolean useCachedResponseId = mAttributes.getAttributeBooleanValue(RENTAVIK_SCHEME,
                USE_CACHED_RESPONSE, false);
        LOG.logDebug(TAG, "Setting use cached response to: {0}",
                useCachedResponseId);
        mRentavikView.setUseCachedResponse(useCachedResponseId);
    }

    /**
     * Extracts {@value #ZONE_ID} param and applies it to view.
     */
    private void extractAndApplyZoneId() {
        final String zoneIdId = mAttributes.getAttributeValue(RENTAVIK_SCHEME, ZONE_ID);
        if (zoneIdId != null) {
            if (verifyZoneIdString(zoneIdId)) {
                LOG.logDebug(TAG, "Setting zone id to: {0}", zoneIdId);
                mRentavikView.setZoneId(zoneIdId);
            } else {
                // Not verified zone id...
                LOG.logError(TAG, "RentavikView: ''{0}'', zone id ''{1}'', "
                    + "provided in xml layout is incorrect and omitted. "
                    + "Should be 19 long all digits.", mRentavikView.getRentavikViewId(), zoneIdId);
            }
        }
    }

    /**
     * Extracts {@value #MAX_AD_SIZE} param and applies it to view.
     */
    private void extractAndApplyAdSize() {
        final String adSizeValue = mAttributes.getAttributeValue(RENTAVIK_SCHEME, MAX_AD_SIZE);
        if (adSizeValue != null) {
            if (verifyAdSizeString(adSizeValue)) {
                LOG.logDebug(TAG, "Setting ad size to: {0}", adSizeValue);
                // The pattern guarantees exactly two digit groups around one "x", so both indices
                // exist. For example, "320x50" gives "320" and "50".
                final String[] dimentions = adSizeValue.split("x");
                final int w = Utils.getIntValue(dimentions[0], -1);
                final int h = Utils.getIntValue(dimentions[1], -1);
                // A -1 from getIntValue is treated as unusable. The pattern admits no sign, so a
                // digit run cannot itself read as negative.
                if (w > -1 && h > -1) {
                    // The original string is parsed again here; w and h are used only for the
                    // check above.
                    final RentavikAdSize adSize = RentavikAdSize.parseAdSize(adSizeValue);
                    mRentavikView.setAdSize(adSize);
                } else {
                    LOG.logInfo(TAG, "RentavikView: ''{0}'', adSize ''{1}'', "
                        + "Negative sized ad size omitted.",
                        mRentavikView.getRentavikViewId(), adSizeValue);
                }
            } else {
                // Not verified ad size...
                LOG.logError(TAG, "RentavikView: ''{0}'', adSize ''{1}'', "
                    + "provided in xml layout is incorrect and omitted. "
                    + "Should be WIDTHxHEIGHT in dp.", mRentavikView.getRentavikViewId(), adSizeValue);
            }
        }
    }

    /**
     * Extracts {@value #INTERSTITIAL} param and applies it to view.
     */
    private void extractAndApplyInterstitialMode() {
        // Always applied. A missing attribute turns interstitial mode off.
        final boolean isIntesrtitial = mAttributes.getAttributeBooleanValue(RENTAVIK_SCHEME,
                INTERSTITIAL, false);
        LOG.logDebug(TAG, "Setting interstitial mode: {0}", isIntesrtitial);
        mRentavikView.setInterstitalMode(isIntesrtitial);
    }

    /**
     * Returns true if given string is valid publisher id.
     * @param str with presumably only alphanumeric and '-' and '_' characters.
     * @return true if publisher id follows specifications.
     */
    public static boolean verifyPublisherIdString(final String str) {
        return matches(PUBLISHER_ID_PATTERN, str);
    }

    /**
     * Returns true if given string is valid zone id.
     * @param str with presumably only 19 digits.
     * @return true if zone id follows specifications.
     */
    public static boolean verifyZoneIdString(final String str) {
        return matches(ZONE_ID_PATTERN, str);
    }

    /**
     * Returns true if given string is valid ad size.
     * @param str with presumably only number x number sequence.
     * @return true if ad size follows specifications.
     */
    private static boolean verifyAdSizeString(final String str) {
        return matches(AD_SIZE_PATTERN, str);
    }

    /**
     * @param pattern to use for verification.
     * @param value to verify.
     * @return true if value match pattern.
     */
    private static boolean matches(final Pattern pattern, final String value) {
        // Callers here pass only non-null values; matcher() throws NullPointerException on null.
        return pattern.matcher(value).matches();
    }

}
