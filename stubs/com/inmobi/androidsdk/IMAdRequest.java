// Stand-in for the InMobi SDK 3.x (com.inmobi.androidsdk): ad request with targeting. There is no
// ad server: every load ends in NO_FILL unless a test calls setStandInFill(true).
package com.inmobi.androidsdk;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IMAdRequest {
    public enum ErrorCode { INVALID_REQUEST, AD_CLICK_IN_PROGRESS, AD_DOWNLOAD_IN_PROGRESS, INTERNAL_ERROR, NETWORK_ERROR, NO_FILL }

    public enum EducationType { Edu_None, Edu_HighSchool, Edu_SomeCollege, Edu_InCollege, Edu_BachelorsDegree, Edu_MastersDegree, Edu_DoctoralDegree, Edu_Other }

    public enum EthnicityType { Eth_None, Eth_Mixed, Eth_Asian, Eth_Black, Eth_Hispanic, Eth_NativeAmerican, Eth_White, Eth_Other }

    public enum GenderType { NONE, MALE, FEMALE }

    public enum IMIDType { ID_LOGIN, ID_SESSION }

    private static boolean sFill;

    /** Targeting values as they would be sent. */
    final Map<String, Object> values = new HashMap<String, Object>();

    /** Stand-in switch: true makes the following loads succeed. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    static boolean isFilled() {
        return sFill;
    }

    /**
     * These setters only fill values, which nothing in these stubs reads; the SDK sends such
     * targeting with each ad call.
     */
    public void setAge(int age) { values.put("age", age); }
    public void setAreaCode(String code) { values.put("areaCode", code); }
    public void setLocationWithCityStateCountry(String city, String state, String country) {
        values.put("location", city + "-" + state + "-" + country);
    }
    public void setDateOfBirth(Calendar dob) { values.put("dateOfBirth", dob); }
    public void setEducation(EducationType type) { values.put("education", type); }
    public void setEthnicity(EthnicityType type) { values.put("ethnicity", type); }
    public void addIDType(IMIDType type, String value) { values.put(type.name(), value); }
    public void setGender(GenderType type) { values.put("gender", type); }
    public void setIncome(int income) { values.put("income", income); }
    public void setInterests(String interests) { values.put("interests", interests); }
    public void setKeywords(String keywords) { values.put("keywords", keywords); }
    public void setPostalCode(String code) { values.put("postalCode", code); }
    public void setSearchString(String search) { values.put("searchString", search); }
    public void setLocationInquiryAllowed(boolean allowed) { values.put("locationAllowed", allowed); }
    public void setTestMode(boolean test) { values.put("testMode", test); }
}
