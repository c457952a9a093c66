// Stand-in for the old Google AdMob SDK (com.google.ads): an ad request. There is no ad server:
// every request ends in NO_FILL unless a test calls setStandInFill(true).
package com.google.ads;

import com.google.ads.mediation.admob.AdMobAdapterExtras;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public enum Gender { UNKNOWN, MALE, FEMALE }

    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

    private static boolean sFill;

    Date birthday;
    Gender gender;
    final Set<String> keywords = new HashSet<String>();
    final Set<String> testDevices = new HashSet<String>();
    boolean testing;
    AdMobAdapterExtras extras;

    /** Stand-in switch: true makes the following requests load. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    static boolean isFilled() {
        return sFill;
    }

    public void setBirthday(Date date) {
        birthday = date;
    }

    public void setGender(Gender g) {
        gender = g;
    }

    public void setKeywords(Set<String> words) {
        keywords.clear();
        keywords.addAll(words);
    }

    public void addTestDevice(String id) {
        testDevices.add(id);
    }

    public void setTesting(boolean t) {
        testing = t;
    }

    public void setNetworkExtras(AdMobAdapterExtras e) {
        extras = e;
    }
}
