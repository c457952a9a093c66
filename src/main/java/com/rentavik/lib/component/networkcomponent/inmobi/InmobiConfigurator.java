package com.rentavik.lib.component.networkcomponent.inmobi;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.component.networkcomponent.inmobi.InmobiParameters.InmobiTargeting.Keys;
import com.rentavik.lib.util.Utils;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdRequest.EducationType;
import com.inmobi.androidsdk.IMAdRequest.EthnicityType;
import com.inmobi.androidsdk.IMAdRequest.GenderType;
import com.inmobi.commons.IMCommonUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Helper class that holds and apply specific parameters for InMobi network.
 */
class InmobiConfigurator extends AbstractNetworkConfigurator<IMAdRequest> {

    private String mAppId;
    private boolean mIsInterstitial;
    private int mAdUnit;
    private boolean mIsTestMode;
    private String mLogLevel;

    private int mAge = -1;
    private String mAreaCode;
    private Date mDateOfBirth;
    private int mDeviceIdMask;
    private EducationType mEducationType;
    private EthnicityType mEthnicityType;
    private IMAdRequest.IMIDType mIdType;
    private String mIdTypeValue;
    private GenderType mGenderType = GenderType.NONE;
    private int mIncome = -1;
    private String mInterests;
    private boolean mIsLocationAllowed;
    private String mKeywords;
    private String mPostalCode;
    private String mSearchString;
    private String mCity;
    private String mState;
    private String mCountry;

    /**
     * Reads and preserves network parameters retrieved from server side.
     * @param paramsFromServer
     * network parameters retrieved from server side
     * @throws IllegalArgumentException
     * if required network parameter does not exist
     */
    @Override
    public void readParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        applyClientTargetingIfAllowed(paramsFromServer);

        mAppId = (String) paramsFromServer.get(InmobiParameters.APP_ID);
        // A missing app id throws here, so none of the settings below are read.
        Utils.checkNotNull(mAppId, InmobiParameters.APP_ID + " cannot be null");
        
        // The ad size is read only for banners; for interstitials mAdUnit keeps its previous
        // value, 0 on a fresh instance.
        setInterstitial(paramsFromServer);
        if (!mIsInterstitial) {
            setAdSize(paramsFromServer);
        }
        
        // Only the string "true", ignoring case, enables test mode; null or anything else gives
        // false.
        mIsTestMode = Boolean.parseBoolean((String) paramsFromServer.get(InmobiParameters.TEST_MODE));
        mLogLevel = (String) paramsFromServer.get(InmobiParameters.LOG_LEVEL);
        
        // A server targeting value replaces a client one only when the server sends that key.
        // -1 means not set; configure skips age and income at -1, so -1 itself can never be sent.
        mAge = paramsFromServer.get(Keys.AGE) != null ? Utils.getIntValue((String) paramsFromServer.get(Keys.AGE), -1) : mAge;
        mAreaCode = paramsFromServer.get(Keys.AREA_CODE) != null ? (String) paramsFromServer.get(Keys.AREA_CODE) : mAreaCode;
        // Server dates use slashes, as in "25/12/1990"; the client path expects dashes instead.
        mDateOfBirth = paramsFromServer.get(Keys.DATE_OF_BIRTH) != null ? Utils.getDateFromString((String) paramsFromServer.get(Keys.DATE_OF_BIRTH), "dd/MM/yyyy") : mDateOfBirth;
        mDeviceIdMask = getDeviceId((String) paramsFromServer.get(Keys.DEVICE_ID_MASK));
        mEducationType = paramsFromServer.get(Keys.EDUCATION_TYPE) != null ? getEducationType((String) paramsFromServer.get(Keys.EDUCATION_TYPE)) : mEducationType;
        mEthnicityType = paramsFromServer.get(Keys.ETHNICITY_TYPE) != null ? getEthnicityType((String) paramsFromServer.get(Keys.ETHNICITY_TYPE)) : mEthnicityType;
        mGenderType = paramsFromServer.get(Keys.GENDER_TYPE) != null ? getGenderType((String) paramsFromServer.get(Keys.GENDER_TYPE)) : mGenderType;
        mIncome = paramsFromServer.get(Keys.INCOME_KEY) != null ? Utils.getIntValue((String) paramsFromServer.get(Keys.INCOME_KEY), -1) : mIncome;
        mInterests = (String) paramsFromServer.get(Keys.INTERESTS_KEY);
        mKeywords = paramsFromServer.get(Keys.KEYWORDS_KEY) != null ? (String) paramsFromServer.get(Keys.KEYWORDS_KEY) : mKeywords;
        mPostalCode = paramsFromServer.get(Keys.POSTAL_CODE) != null ? (String) paramsFromServer.get(Keys.POSTAL_CODE) : mPostalCode;
        mSearchString = (String) paramsFromServer.get(Keys.SEARCH_STRING);
        // A missing value, or anything but "true", leaves location inquiry disallowed.
        mIsLocationAllowed = Boolean.parseBoolean((String) paramsFromServer.get(Keys.LOCATION_ALOWED));

        extractIdType(paramsFromServer);
        extractCityStateCountryLocation(paramsFromServer);
    }

    /**
     * Applies network specific targeting parameters received from client application to network parameter holder.
     * @param clientTargetingParams
     * network specific parameters contained in client application targeting parameter
     */
    @Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> clientTargetingParams) {
        String dateOfBirthValue = clientTargetingParams.get(Keys.DATE_OF_BIRTH);
        if (dateOfBirthValue != null) {
            // Client dates use dashes, as in "25-12-1990", while server dates use slashes.
            mDateOfBirth = Utils.getDateFromString(dateOfBirthValue, "dd-MM-yyyy");
            if (mDateOfBirth != null) {
                try {
                    // When getAge rejects the date, the exception is dropped and mAge keeps its
                    // previous value, while the parsed date is still sent.
                    mAge = getAge(mDateOfBirth);
                } catch (IllegalArgumentException e) {
                }
            }
        }
        
        // Unlike date of birth and keywords, these fields are assigned even when the client omits
        // the key, giving null here, -1 for income and NONE for gender.
        mAreaCode = clientTargetingParams.get(Keys.AREA_CODE);
        
        mEducationType = getEducationTypeFromClient(clientTargetingParams.get(Keys.EDUCATION_TYPE));
        mEthnicityType = getEthnicityTypeFromClient(clientTargetingParams.get(Keys.ETHNICITY_TYPE));
        // The client key is "gender", not Keys.GENDER_TYPE; a missing or unknown value yields
        // GenderType.NONE, never null.
        mGenderType = getGenderType(clientTargetingParams.get("gender"));
        
        mIncome = Utils.getIntValue(clientTargetingParams.get(Keys.INCOME_KEY), -1);
        
        // The client key is "keyWords", not Keys.KEYWORDS_KEY. Spaces become commas, so "red
        // sports cars" is sent as "red,sports,cars".
        String keyWordsValue = clientTargetingParams.get("keyWords");
        if (keyWordsValue != null) {
            mKeywords = keyWordsValue.replace(' ', ',');
        }
        
        mPostalCode = clientTargetingParams.get(Keys.POSTAL_CODE);
    }

    /**
     * Sets specific parameters to AdRequest.
     * @param adRequest
     * ad request object that will be used for banner or interstitial request
     */
    @Override
    public void configure(IMAdRequest adRequest) {
        if (mAge != -1) {
            adRequest.setAge(mAge); 
        }
        
        if (mAreaCode != null) {
            adRequest.setAreaCode(mAreaCode);
        }

        // extractCityStateCountryLocation stores all three together and only when none is empty,
        // so the location is sent whole or not at all.
        if (mCity != null && mState != null && mCountry != null) {
            adRequest.setLocationWithCityStateCountry(mCity, mState, mCountry);
        }
        
        if (mDateOfBirth != null) {
            // The Calendar uses the device's default time zone and locale.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDateOfBirth);
            adRequest.setDateOfBirth(cal);
        }
        
        if (mEducationType != null) {
            adRequest.setEducation(mEducationType);
        }
        
        if (mEthnicityType != null) {
            adRequest.setEthnicity(mEthnicityType);
        }

        // extractIdType sets type and value together, and only when the type name matches an
        // IMIDType constant.
        if (mIdType != null && mIdTypeValue != null) {
            adRequest.addIDType(mIdType, mIdTypeValue);
        }
        
        // The gender starts as NONE and getGenderType never returns null, so a gender is always
        // sent, NONE when unknown.
        if (mGenderType != null) {
            adRequest.setGender(mGenderType);
        }
        
        if (mIncome != -1) {
            adRequest.setIncome(mIncome);
        }

        if (mInterests != null) {
            adRequest.setInterests(mInterests);
        }
        
        if (mKeywords != null) {
            adRequest.setKeywords(mKeywords);
        }

        if (mPostalCode != null) {
            adRequest.setPostalCode(mPostalCode);
        }
        
        if (mSearchString != null) {
            adRequest.setSearchString(mSearchString);
        }
        
        // The device id mask is static SDK state, so each configure call resets it for every
        // InMobi request in the process, not only this one.
        IMCommonUtil.setDeviceIDMask(mDeviceIdMask);
        
        // Always sent: a missing server flag means false, not whatever the SDK would use
        // otherwise.
        adRequest.setLocationInquiryAllowed(mIsLocationAllowed);
        adRequest.setTestMode(mIsTestMode);

        // The log level is also SDK-wide; any value other than "verbose", ignoring case, and
        // including null, switches SDK logging off.
        enableProperLogLevel(mLogLevel);
    }

    /**
     * Defines whether an AdRequest should be used to request interstitial or banner.
     * @param paramsFromServer
     * contains full list of network parameters
     */
    private void setInterstitial(Map<String, ?> paramsFromServer) {
        // The code default arrives as a Boolean object, while the server value below is a String
        // and is parsed; the server value wins when both exist. With neither, the previous value
        // stays, false on a fresh instance.
        Object defaultInterstitial = paramsFromServer.get("isCodeValueInterstitial");
        if (defaultInterstitial != null) { 
            mIsInterstitial = (Boolean) defaultInterstitial;
        }
        
        Object serverInterstitial = paramsFromServer.get(InmobiParameters.IS_INTERSTITIAL);
        if (serverInterstitial != null) {
            mIsInterstitial = Boolean.parseBoolean((String) serverInterstitial);
        }
    }
    
    /**
     * Defines the ad unit size of a banner ad.
     * @param paramsFromServer
     * contains full list of network parameters
     */
    private void setAdSize(Map<String, ?> paramsFromServer) {
        Object defaultAdSize = paramsFromServer.get("adSizeCodeValue");
        // Evaluated even when absent: a null default maps to code 15, and a server value then
        // replaces it.
        mAdUnit = getAdUnitCode((String) defaultAdSize);
        
        Object serverAdSize = paramsFromServer.get(InmobiParameters.AD_UNIT);
        if (serverAdSize != null) {
            mAdUnit = getAdUnitCode((String) serverAdSize);
        }
    }
    
    /**
     * Sets defined log level to InMobi SDK.
     * @param logLevel
     * specific network parameter that defines log level for network SDK
     */
    private static void enableProperLogLevel(String logLevel) {
        if (InmobiParameters.LOG_LEVEL_VERBOSE.equalsIgnoreCase(logLevel)) {
            IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
        } else {
            IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.NONE);
        }
    }
    
    /**
     * Reads network specific parameters that used to set ID.
     * @param paramsFromServer
     * contains full list of network parameters
     */
    private void extractIdType(Map<String, ?> paramsFromServer) {
        String idType = (String) paramsFromServer.get(Keys.ID_TYPE);
        String idTypeValue = (String) paramsFromServer.get(Keys.ID_TYPE_VALUE);
        // Both parts are needed; one without the other leaves the stored id untouched.
        if (idType != null && idTypeValue != null) {
            try {
                // The name is upper-cased before lookup, so any casing of a constant name matches;
                // an unknown name is ignored and earlier values stay.
                mIdType = IMAdRequest.IMIDType.valueOf(idType.toUpperCase());                
                mIdTypeValue = idTypeValue;
            } catch (IllegalArgumentException e) {
            }
        }
    }
    
    /**
     * Reads city, state and country parameters in case if they exists.
     * @param paramsFromServer
     * contains full list of network parameters
     */
    private void extractCityStateCountryLocation(Map<String, ?> paramsFromServer) {
        String city = (String) paramsFromServer.get(Keys.CITY);
        String state = (String) paramsFromServer.get(Keys.STATE);
        String country = (String) paramsFromServer.get(Keys.COUNTRY);
        
        // Empty strings count as missing; if any one part is missing, none is stored and previous
        // values stay.
        if (city != null && city.length() > 0 && state != null && 
                state.length() > 0 && country != null && country.length() > 0) {
            mCity = city;
            mState = state;
            mCountry = country;
        }
    }
    
    /**
     * Finds ad unit code by ad unit name.
     * @param adUnit
     * ad unit name
     * @return
     * ad unit code
     */
    private int getAdUnitCode(String adUnit) {
        // Names compare ignoring case; null or any unlisted size falls through to 15. Example:
        // "728X90" gives 11.
        return "120x600".equalsIgnoreCase(adUnit) ? 
                13 : 
                "300x250".equalsIgnoreCase(adUnit) ? 
                        10 : 
                        "468x60".equalsIgnoreCase(adUnit) ? 
                                12 : 
                                "728x90".equalsIgnoreCase(adUnit) ? 
                                        11 : 
                                        "320x48".equalsIgnoreCase(adUnit) ? 
                                                9 : 15;
    }
    
    /**
     * Builds the device id mask from a comma separated list of bit values,
     * which are combined with a bitwise OR.
     * If the string is null or empty, the mask set for the SDK is returned.
     * If any item cannot be parsed or equals the SDK mask, the SDK mask is returned.
     * 
     * @param deviceIdString
     *            comma separated string which defines the bit filter for
     *            Device ID
     * @return int : device id mask
     */
    private static int getDeviceId(String deviceIdString) {
        int deviceIdMask = IMCommonUtil.getDeviceIdMask();
        int deviceId = deviceIdMask;
        if (deviceIdString != null && deviceIdString.length() > 0) {
            // Start from zero so only the listed bits end up set, not the SDK default.
            deviceId = 0;
            List<String> deviceIdParams = Arrays.asList(deviceIdString.split(","));
            for (String deviceIdItem : deviceIdParams) {
                int deviceIdItemInt = Utils.getIntValue(deviceIdItem, deviceIdMask);
                // An item that fails to parse comes back as the SDK mask itself, so one bad item,
                // or an item equal to that mask, discards the bits collected so far and returns
                // the SDK mask.
                if (deviceIdItemInt == deviceIdMask) {
                    deviceId = deviceIdMask;
                    break;
                }
                // Example: "1,4" gives 0 | 1 | 4 = 5.
                deviceId |= deviceIdItemInt;
            }
        }
        return deviceId;
    }
    
    /**
     * Creates (if possible) InMobi EducationType object by its name retrieved from server side.
     * @param educationType
     * name of education type
     * @return
     * EducationType object if it was created, otherwise - null
     */
    private static EducationType getEducationType(String educationType) {
        // Unlisted names return null, which configure treats as not set.
        return educationType == null ? 
                null :
                educationType.equalsIgnoreCase("bachelor") ? 
                        IMAdRequest.EducationType.Edu_BachelorsDegree : 
                        educationType.equalsIgnoreCase("doctor") ? 
                                IMAdRequest.EducationType.Edu_DoctoralDegree : 
                                educationType.equalsIgnoreCase("highschool") ? 
                                        IMAdRequest.EducationType.Edu_HighSchool : 
                                        educationType.equalsIgnoreCase("inCollege") ? 
                                                IMAdRequest.EducationType.Edu_InCollege : 
                                                educationType.equalsIgnoreCase("master") ? 
                                                        IMAdRequest.EducationType.Edu_MastersDegree : 
                                                        educationType.equalsIgnoreCase("other") ? 
                                                                IMAdRequest.EducationType.Edu_Other : 
                                                                educationType.equalsIgnoreCase("someCollege") ? 
                                                                        IMAdRequest.EducationType.Edu_SomeCollege : 
                                                                        educationType.equalsIgnoreCase("none") ? 
                                                                                IMAdRequest.EducationType.Edu_None : 
                                                                                null;
    }
    
    /**
     * Creates (if possible) InMobi EducationType object by its name obtained by client application.
     * @param educationType
     * name of education type
     * @return
     * EducationType object if it was created, otherwise - null
     */
    private static EducationType getEducationTypeFromClient(String educationType) {
        // Differs from the server mapping: "professional" is also sent as Edu_Other.
        return educationType == null ? 
                null : 
                educationType.equalsIgnoreCase("bachelor") ? 
                        IMAdRequest.EducationType.Edu_BachelorsDegree : 
                        educationType.equalsIgnoreCase("doctor") ? 
                                IMAdRequest.EducationType.Edu_DoctoralDegree : 
                                educationType.equalsIgnoreCase("highschool") ? 
                                        IMAdRequest.EducationType.Edu_HighSchool : 
                                        educationType.equalsIgnoreCase("inCollege") ? 
                                                IMAdRequest.EducationType.Edu_InCollege : 
                                                educationType.equalsIgnoreCase("master") ? 
                                                        IMAdRequest.EducationType.Edu_MastersDegree : 
                                                        educationType.equalsIgnoreCase("other") || 
                                                        educationType.equalsIgnoreCase("professional") ? 
                                                                IMAdRequest.EducationType.Edu_Other : 
                                                                educationType.equalsIgnoreCase("someCollege") ? 
                                                                        IMAdRequest.EducationType.Edu_SomeCollege : 
                                                                        educationType.equalsIgnoreCase("none") ? 
                                                                                IMAdRequest.EducationType.Edu_None : 
                                                                                null;
    }

    /**
     * Creates (if possible) InMobi EthnicityType object by its name retrieved from server side.
     * @param ethnicityType
     * name of ethnicity type
     * @return
     * EthnicityType object if it was created, otherwise - null
     */
    private static EthnicityType getEthnicityType(String ethnicityType) {
        return ethnicityType == null ? 
                null : 
                ethnicityType.equalsIgnoreCase("asian") ? 
                        IMAdRequest.EthnicityType.Eth_Asian : 
                        ethnicityType.equalsIgnoreCase("black") ? 
                                IMAdRequest.EthnicityType.Eth_Black : 
                                ethnicityType.equalsIgnoreCase("hispanic") ? 
                                        IMAdRequest.EthnicityType.Eth_Hispanic : 
                                        ethnicityType.equalsIgnoreCase("mixed") ? 
                                                IMAdRequest.EthnicityType.Eth_Mixed : 
                                                ethnicityType.equalsIgnoreCase("nativeAmerican") ? 
                                                        IMAdRequest.EthnicityType.Eth_NativeAmerican : 
                                                        ethnicityType.equalsIgnoreCase("other") ? 
                                                                IMAdRequest.EthnicityType.Eth_Other : 
                                                                ethnicityType.equalsIgnoreCase("white") ? 
                                                                        IMAdRequest.EthnicityType.Eth_White : 
                                                                        ethnicityType.equalsIgnoreCase("none") ? 
                                                                                IMAdRequest.EthnicityType.Eth_None : 
                                                                                null;
    }
    
    /**
     * Creates (if possible) InMobi EthnicityType object by its name obtained by client application.
     * @param ethnicityType
     * name of ethnicity type
     * @return
     * EthnicityType object if it was created, otherwise - null
     */
    private static EthnicityType getEthnicityTypeFromClient(String ethnicityType) {
        // Differs from the server mapping: "indian", "middleEastern" and "pacificIslander" are
        // folded into Eth_Other.
        return ethnicityType == null ? 
                null :
                ethnicityType.equalsIgnoreCase("asian") ? 
                        IMAdRequest.EthnicityType.Eth_Asian : 
                        ethnicityType.equalsIgnoreCase("black") ? 
                                IMAdRequest.EthnicityType.Eth_Black : 
                                ethnicityType.equalsIgnoreCase("hispanic") ? 
                                        IMAdRequest.EthnicityType.Eth_Hispanic : 
                                        ethnicityType.equalsIgnoreCase("mixed") ? 
                                                IMAdRequest.EthnicityType.Eth_Mixed : 
                                                ethnicityType.equalsIgnoreCase("nativeAmerican") ? 
                                                        IMAdRequest.EthnicityType.Eth_NativeAmerican : 
                                                        ethnicityType.equalsIgnoreCase("other") || 
                                                        ethnicityType.equalsIgnoreCase("indian") ||
                                                        ethnicityType.equalsIgnoreCase("middleEastern") ||
                                                        ethnicityType.equalsIgnoreCase("pacificIslander") ? 
                                                                IMAdRequest.EthnicityType.Eth_Other : 
                                                                ethnicityType.equalsIgnoreCase("white") ? 
                                                                        IMAdRequest.EthnicityType.Eth_White : 
                                                                        ethnicityType.equalsIgnoreCase("none") ? 
                                                                                IMAdRequest.EthnicityType.Eth_None : 
                                                                                null;
    }

    /**
     * Creates InMobi GenderType object by its name.
     * @param genderType
     * name of gender type
     * @return
     * GenderType object
     */
    private static GenderType getGenderType(String genderType) {
        // Null or unrecognised names give NONE rather than null.
        return genderType == null ? 
                GenderType.NONE : 
                genderType.equalsIgnoreCase("female") ? 
                        GenderType.FEMALE : 
                        genderType.equalsIgnoreCase("male") ?
                                GenderType.MALE : GenderType.NONE;
    }
    
    String getAppId() {
        return mAppId;
    }
    
    /**
     * Returns constant defining ad unit.
     */
    int getAdUnit() {
        // The code chosen by getAdUnitCode, such as 10 for "300x250"; stays 0 when only
        // interstitial parameters were read.
        return mAdUnit;
    }
    
    boolean isInterstitial() {
        return mIsInterstitial;
    }
}
