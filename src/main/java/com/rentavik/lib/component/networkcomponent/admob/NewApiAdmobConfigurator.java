/*
 * Turns the ad network's server parameters and client targeting values into settings for a Play
 * Services ad request. readParameters runs first: it clears targeting, calls
 * applyClientTargetingIfAllowed, then reads publisher id, interstitial flag, ad size, test device
 * and server targeting, so any server birthday, gender or keywords that are present replace what
 * the client set. configure then copies the stored targeting and test device onto an
 * AdRequest.Builder. Publisher id, size and the interstitial flags are not put on the builder;
 * callers read them through the package getters.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AD_SIZE;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_300X250;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_468X60;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_728X90;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.BANNER_SMART;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.IS_INTERSTITIAL;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.PUB_ID;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.TEST_DEVICE_ID;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Keys.BIRTHDAY;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Keys.GENDER;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Keys.KEY_WORDS;
import static com.rentavik.lib.component.networkcomponent.admob.AdmobParameters.AdmobTargeting.Values.MALE_GENDER;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Play Services counterpart of AdmobConfigurator: reads the same server and client keys and
 * applies them to an AdRequest.Builder.
 */
class NewApiAdmobConfigurator extends AbstractNetworkConfigurator<AdRequest.Builder> {

    private String mAdPubId;
    private boolean mIsInterstitial;
    /**
     * Set only through setPrefetchInterstitial; readParameters leaves it unchanged.
     */
    private boolean mIsPrefetchInterstitial;
    private AdSize mAdSize;
    private String mDeviceTestId;
    private Date mBirthday;
    /**
     * Holds an AdRequest gender constant; null means configure leaves gender unset.
     */
    private Integer mGender;
    private Set<String> mKeyWords;

    @Override
    protected void readParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // Targeting is cleared on every read so values from an earlier request do not carry over
        // when neither client nor server sets them this time.
        mBirthday = null;
        mGender = null;
        mKeyWords = null;
        applyClientTargetingIfAllowed(paramsFromServer);
        mAdPubId = (String) paramsFromServer.get(PUB_ID);
        // The null check has to come before trim, which needs a non-null id.
        Utils.checkNotNull(mAdPubId, PUB_ID + " can not be null");
        mAdPubId = mAdPubId.trim();

        // The code default under isCodeValueInterstitial is a Boolean and is read first; a server
        // IS_INTERSTITIAL string, when present, overrides it and counts as true only for YES in
        // any case, so "yes" gives true and "1" gives false. With neither key the flag keeps its
        // value from the previous read.
        Object defaultInterstitial = paramsFromServer.get("isCodeValueInterstitial");
        if (defaultInterstitial != null) {
            mIsInterstitial = (Boolean) defaultInterstitial;
        }
        Object serverInterstitial = paramsFromServer.get(IS_INTERSTITIAL);
        if (serverInterstitial != null) {
            mIsInterstitial = "YES".equalsIgnoreCase((String) serverInterstitial);
        }

        // The code default size is resolved first, then a server size replaces it; with neither
        // value getAdSize receives null and the size is AdSize.BANNER.
        mAdSize = getAdSize((String) paramsFromServer.get("adSizeCodeValue"));
        Object serverAdSize = paramsFromServer.get(AD_SIZE);
        if (serverAdSize != null) {
            mAdSize = getAdSize((String) serverAdSize);
        }
        // Null when the server sends no test device, so configure adds none.
        mDeviceTestId = (String) paramsFromServer.get(TEST_DEVICE_ID);

        String birthday = (String) paramsFromServer.get(BIRTHDAY);
        if (birthday != null) {
            // Expected in dd-MM-yyyy order, e.g. 05-03-1990 for the fifth of March.
            mBirthday = Utils.getDateFromString(birthday, "dd-MM-yyyy");
        }
        String gender = (String) paramsFromServer.get(GENDER);
        if (gender != null) {
            // Any gender other than MALE_GENDER, ignoring case, counts as female.
            mGender = gender.equalsIgnoreCase(MALE_GENDER) ? AdRequest.GENDER_MALE : AdRequest.GENDER_FEMALE;
        }
        String keyWords = (String) paramsFromServer.get(KEY_WORDS);
        // Server keywords are split on semicolons, e.g. "cars;travel" gives {cars, travel}; an
        // empty string leaves any client keywords in place.
        if (keyWords != null && keyWords.length() > 0) {
            mKeyWords = new HashSet<String>(Arrays.asList(keyWords.split(";")));
        }
    }

    @Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> clientTargetingParams) {
        // Client targeting reads the birthday under dateOfBirth and splits keywords on spaces
        // rather than semicolons; gender matches case-sensitively, and anything but MALE_GENDER or
        // "female" gives GENDER_UNKNOWN.
        mBirthday = Utils.getDateFromString(clientTargetingParams.get("dateOfBirth"), "dd-MM-yyyy");
        String gender = clientTargetingParams.get(GENDER);
        mGender = MALE_GENDER.equals(gender) ? AdRequest.GENDER_MALE
                : "female".equals(gender) ? AdRequest.GENDER_FEMALE : AdRequest.GENDER_UNKNOWN;
        String keyWords = clientTargetingParams.get(KEY_WORDS);
        if (keyWords != null) {
            // E.g. "cars travel cars" gives {cars, travel}: the HashSet drops duplicates and keeps
            // no order.
            mKeyWords = new HashSet<String>(Arrays.asList(keyWords.split(" ")));
        }
    }

    @Override
    public void configure(AdRequest.Builder builder) {
        // Only values that are set are applied, so the builder keeps its own defaults for the
        // rest.
        if (mBirthday != null) {
            builder.setBirthday(mBirthday);
        }
        if (mGender != null) {
            builder.setGender(mGender);
        }
        if (mKeyWords != null) {
            for (String word : mKeyWords) {
                builder.addKeyword(word);
            }
        }
        if (mDeviceTestId != null) {
            builder.addTestDevice(mDeviceTestId);
        }
    }

    /**
     * Matching ignores case. Null or an unrecognised size returns AdSize.BANNER.
     */
    static AdSize getAdSize(String adSize) {
        return BANNER_300X250.equalsIgnoreCase(adSize) ? AdSize.MEDIUM_RECTANGLE
                : BANNER_468X60.equalsIgnoreCase(adSize) ? AdSize.FULL_BANNER
                : BANNER_728X90.equalsIgnoreCase(adSize) ? AdSize.LEADERBOARD
                : BANNER_SMART.equalsIgnoreCase(adSize) ? AdSize.SMART_BANNER : AdSize.BANNER;
    }

    String getAdPubId() {
        return mAdPubId;
    }

    void setPrefetchInterstitial(boolean isPrefetchInterstitial) {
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
}
