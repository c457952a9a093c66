/*
 * Turns server parameters and client targeting into settings for a legacy AdMob AdRequest and for
 * the adaptor that reads the getters. readParameters clears keywords, gender and extras, then
 * calls applyClientTargetingIfAllowed. After that it reads the publisher id, interstitial flag, ad
 * size, autorefresh flag, test device id, an optional "admob" custom map, and the server's
 * targeting values; each server value present replaces what client targeting set. configure then
 * copies only the non-null settings onto a request. readParameters must run before configure or
 * the getters, since those only return what it stored.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AD_SIZE;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_300X250;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_468X60;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_728X90;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_SMART;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.IS_INTERSTITIAL;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.PUB_ID;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.SUPRESS_AUTOREFRESH;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.TEST_DEVICE_ID;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Keys.GENDER;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Values.MALE_GENDER;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting;
import com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Keys;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.mediation.admob.AdMobAdapterExtras;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Typed on the legacy com.google.ads AdRequest, which configure changes in place.
 */
class AdmobConfigurator extends AbstractNetworkConfigurator<AdRequest> {

    /**
     * Tag for log.
     */
    private static final String TAG = AdmobConfigurator.class.getSimpleName();

    /**
     * Logger instance.
     */
    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * AdMob pubID.
     */
    private String mAdPubId;

    /**
     * Is Ad interstitial.
     */
    private boolean mIsInterstitial;

    /**
     * Is interstitial should be prefetched.
     */
    private boolean mIsPrefetchInterstitial;

    /**
     * AdSize for this banner.
     */
    private AdSize mAdSize;

    /**
     * Suppress auto-refresh flag.
     */
    private boolean mSuppressAdmobAutorefresh;

    /**
     * Test device id.
     */
    private String mDeviceTestId;

    /**
     * AdMob custom network params.
     */
    private Map<String, ?> mCustomNetworkParams;

    /**
     * Birthday parameter.
     */
    private Date mBirthday;

    /**
     * Gender parameter.
     */
    private Gender mGender;

    /**
     * Keywords parameter.
     */
    private Set<String> mKeyWords;

    /**
     * Extras.
     */
    private Map<String, Object> mExtras;

    @Override
    public void readParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException {
        // init data again, then client targeting; server values below override it.
        // Birthday is kept unless the client or the server sends one.
        mKeyWords = null;
        mGender = null;
        mExtras = null;
        applyClientTargetingIfAllowed(paramsFromServer);
        mAdPubId = (String) paramsFromServer.get(PUB_ID);
        Utils.checkNotNull(mAdPubId, PUB_ID + " can not be null");
        mAdPubId = mAdPubId.trim();
        setInterstitial(paramsFromServer);
        setAdSize(paramsFromServer);
        // Boolean.valueOf gives true only for "true" in any case, so a missing value or any other
        // string such as "yes" gives false.
        mSuppressAdmobAutorefresh
                = Boolean.valueOf(
                           (String) paramsFromServer.get(SUPRESS_AUTOREFRESH));
        // Overwritten on every call, so when the key is absent the value becomes null and
        // configure leaves test mode off.
        mDeviceTestId = (String) paramsFromServer.get(TEST_DEVICE_ID);
        if (mDeviceTestId != null) {
            LOG.logInfo(TAG,
                    "AdMob testing mode enabled. Device test id: {0}",
                    mDeviceTestId);
        }
        // The cast is unchecked; the entries are only read later, by setExtrasParams.
        Object customParams = paramsFromServer.get("admob");
        if (customParams != null) {
            mCustomNetworkParams = (Map<String, ?>) customParams;
        }

        // These run after client targeting so server values win, and setExtrasParams must come
        // after mCustomNetworkParams is set above because it reads that map.
        setBirthday(paramsFromServer);
        setGender(paramsFromServer);
        setKeyWords(paramsFromServer);
        setExtrasParams(paramsFromServer);
    }

    @Override
    protected void applyClientTargetingParamsToNetwork(
            Map<String, String> clientTargetingParams) {
        // The birthday is overwritten whenever client targeting is applied, including when the
        // "dateOfBirth" key is absent.
        Object birthdayValue = clientTargetingParams
                .get("dateOfBirth");
        mBirthday = Utils.getDateFromString((String) birthdayValue,
                                            "dd-MM-yyyy");

        Object genderValue = clientTargetingParams.get(GENDER);
        // Set to UNKNOWN first, so a missing value or one that does not match exactly, such as
        // "Male", still yields a non-null gender that configure passes on. Unlike setGender, these
        // comparisons are case-sensitive.
        mGender = Gender.UNKNOWN;
        if (genderValue != null) {
            if (genderValue.equals(MALE_GENDER)) {
                mGender = Gender.MALE;
            } else if (genderValue.equals("female")) {
                mGender = Gender.FEMALE;
            }

        }
        Object keyWordsValue
                = clientTargetingParams.get(AdmobTargeting.Keys.KEY_WORDS);
        if (keyWordsValue != null) {
            // Client keywords are split on single spaces, so "ski  snow" gives "ski", an empty
            // string and "snow". Capacity is length / 0.75: for 3 words, (int) 4.0 = 4, which
            // holds 3 entries without resizing at the default load factor.
            String[] words = ((String) keyWordsValue).split(" ");
            mKeyWords = new HashSet<String>((int) (words.length / 0.75f));
            mKeyWords.addAll(Arrays.asList(words));
        }
    }

    /**
     * Fields left null by readParameters are skipped, so the request keeps its own defaults for
     * them.
     */
    @Override
    public void configure(AdRequest objConfigure) {
        if (mBirthday != null) {
            objConfigure.setBirthday(mBirthday);
        }
        if (mGender != null) {
            objConfigure.setGender(mGender);
        }
        if (mKeyWords != null) {
            objConfigure.setKeywords(mKeyWords);
        }
        if (mDeviceTestId != null) {
            objConfigure.addTestDevice(mDeviceTestId);
            // A test device id also turns on the request's testing flag.
            objConfigure.setTesting(true);
        }
        if (mExtras != null) {
            AdMobAdapterExtras admobExtras = new AdMobAdapterExtras();
            // Extras reach the request only wrapped in AdMobAdapterExtras as network extras.
            admobExtras.setExtras(mExtras);
            objConfigure.setNetworkExtras(admobExtras);
        }
    }

    private void setInterstitial(final Map<String, ?> paramsFromServer) {
        // The code default is a Boolean, while the server value is a string compared with "YES"
        // ignoring case. Example: code default true and server "no" gives false. With neither key
        // present, the previous call's value is kept.
        Object defaultInterstitial
                = paramsFromServer.get("isCodeValueInterstitial");
        if (defaultInterstitial != null) {
            this.mIsInterstitial = (Boolean) defaultInterstitial;
        }
        Object serverInterstitial = paramsFromServer.get(IS_INTERSTITIAL);
        if (serverInterstitial != null) {
            this.mIsInterstitial = "YES".equalsIgnoreCase((String)
                    serverInterstitial);
        }
    }

    private void setAdSize(final Map<String, ?> paramsFromServer) {
        Object defaultAdSize = paramsFromServer.get("adSizeCodeValue");
        // The code default is always applied first. When both keys are absent, getAdSize(null)
        // returns BANNER.
        mAdSize = getAdSize((String) defaultAdSize);
        Object serverAdSize = paramsFromServer.get(AD_SIZE);
        if (serverAdSize != null) {
            mAdSize = getAdSize((String) serverAdSize);
        }
    }

    private void setBirthday(final Map<String, ?> paramsFromServer) {
        String val = (String) paramsFromServer.get(Keys.BIRTHDAY);
        if (val != null) {
            // Expects "dd-MM-yyyy", for example "05-11-1990", and replaces any birthday from
            // client targeting.
            mBirthday = Utils.getDateFromString(val, "dd-MM-yyyy");
            LOG.logDebug(TAG, "AdMob birthday param: {0}", mBirthday);
        }
    }

    private void setGender(final Map<String, ?> paramsFromServer) {
        String gender
                = (String) paramsFromServer.get(AdmobTargeting.Keys.GENDER);
        if (gender != null) {
            // Case-insensitive: "MALE" gives MALE, and every other non-null string, including
            // "female" or "other", gives FEMALE.
            mGender = gender.equalsIgnoreCase(MALE_GENDER) ? Gender.MALE
                                                           : Gender.FEMALE;
            LOG.logDebug(TAG, "AdMob gender param: {0}", mGender);
        }
    }

    private void setKeyWords(final Map<String, ?> paramsFromServer) {
        String keyWordsParam = (String) paramsFromServer.get(
                AdmobTargeting.Keys.KEY_WORDS);
        // Server keywords are separated by ';', unlike the space used for client keywords. An
        // empty string is ignored, which keeps the client keywords. Example: "a;b;a" gives the set
        // {a, b}.
        if (keyWordsParam != null && keyWordsParam.length() > 0) {
            String[] words = keyWordsParam.split(";");
            mKeyWords = new HashSet<String>((int) (words.length / 0.75f));
            mKeyWords.addAll(Arrays.asList(words));
            LOG.logDebug(TAG, "AdMob keywords param: {0}", mKeyWords);
        }
    }

    /**
     * Extras can come from "extras" inside the "admob" custom map and from the server. When both
     * exist, server values are written into a copy of the code map, and that copy becomes
     * mExtras.
     */
    private void setExtrasParams(final Map<String, ?> paramsFromServer) {
        // True whenever the key exists, even when the value stored under it is null.
        boolean availableDataFromCode = mCustomNetworkParams != null
                                     && mCustomNetworkParams.containsKey("extras");
        Object extrasData = paramsFromServer.get(AdmobTargeting.Keys.EXTRAS);
        if (extrasData != null) {
            LOG.logDebug(TAG, "AdMob server extras params: {0}", extrasData);
            Map<String, Object> serverExtrasData = (Map<String, Object>) extrasData;
            if (availableDataFromCode) {
                Map<String, Object> codeExtrasData
                        = (Map<String, Object>) mCustomNetworkParams.get("extras");
                if (codeExtrasData != null) {
                    // The code map is copied so the merge writes into the copy rather than into
                    // the map held in mCustomNetworkParams.
                    codeExtrasData = new HashMap<String, Object>(codeExtrasData);
                }
                // merge this two maps into one
                mergeExtrasMaps(codeExtrasData, serverExtrasData);
                mExtras = codeExtrasData;
            } else {
                // The server map is used as is, without a copy.
                mExtras = serverExtrasData;
            }
        } else {
            // With no extras from either source, mExtras stays null from the reset in
            // readParameters, and configure adds no extras.
            if (availableDataFromCode) {
                mExtras = (Map<String, Object>) mCustomNetworkParams.get("extras");
            }
        }
    }

    /**
     * Every high-priority entry ends up in lowPriority. If nothing changes, either map was null or
     * the high-priority map was empty. Example: low {Color=red} plus high {color=blue} gives
     * {Color=blue}. The case-insensitive match overwrites Color, and put adds only unmatched
     * keys.
     */
    private void mergeExtrasMaps(Map<String, Object> lowPriority,
                                 Map<String, Object> highPriority) {
        if (highPriority != null && lowPriority != null
            && highPriority.size() != 0) {
            // need to merge this two maps.
            for (Entry<String, Object> entry : highPriority.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // need to find key in lowPriority and if not found - add new
                // value with this key
                boolean found = false;
                // A linear scan is used because keys are matched ignoring case, which a plain map
                // lookup cannot do.
                for (Entry<String, Object> lowEntry : lowPriority.entrySet()) {
                    String lowKey = lowEntry.getKey();
                    if (key.equalsIgnoreCase(lowKey)) {
                        // setValue writes through to lowPriority and keeps the low map's spelling
                        // of the key.
                        lowEntry.setValue(value);
                        found = true;
                        // Only the first matching entry is updated, so if the low map holds both
                        // "a" and "A", one of them keeps its old value.
                        break;
                    }
                }
                if (!found) {
                    // put changes lowPriority while the loop walks highPriority, so the entry
                    // iteration above is not disturbed.
                    lowPriority.put(key, value);
                }
            }
        }
    }

    /**
     * Matching ignores case, and null or any unrecognised value falls through to BANNER. Example:
     * "SMART" gives SMART_BANNER, and "320x50" gives BANNER.
     */
    static AdSize getAdSize(final String adSize) {
        if (BANNER_300X250.equalsIgnoreCase(adSize)) {
            return AdSize.IAB_MRECT;
        }

        if (BANNER_468X60.equalsIgnoreCase(adSize)) {
            return AdSize.IAB_BANNER;
        }

        if (BANNER_728X90.equalsIgnoreCase(adSize)) {
            return AdSize.IAB_LEADERBOARD;
        }

        if (BANNER_SMART.equalsIgnoreCase(adSize)) {
            return AdSize.SMART_BANNER;
        }
        return AdSize.BANNER;
    }

    String getAdPubId() {
        return mAdPubId;
    }

    /**
     * Set only by the adaptor before a request; readParameters never changes it.
     */
    void setPrefetchInterstitial(final boolean isPrefetchInterstitial) {
        mIsPrefetchInterstitial = isPrefetchInterstitial;
    }

    boolean isPrefetchInterstitial() {
        return mIsPrefetchInterstitial;
    }

    boolean isInterstitial() {
        return mIsInterstitial;
    }

    AdSize getAdSize() {
        return mAdSize;
    }

    boolean isSuppressAdmobAutorefresh() {
        return mSuppressAdmobAutorefresh;
    }

}
