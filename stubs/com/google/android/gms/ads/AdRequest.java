// Stand-in for Google Play Services ads (com.google.android.gms.ads): an ad request. There is no
// ad server: every load ends in ERROR_CODE_NO_FILL unless a test calls setStandInFill(true).
package com.google.android.gms.ads;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static boolean sFill;

    final Date birthday;
    final int gender;
    final Set<String> keywords;
    final Set<String> testDevices;

    private AdRequest(Builder b) {
        birthday = b.birthday;
        gender = b.gender;
        keywords = new HashSet<String>(b.keywords);
        testDevices = new HashSet<String>(b.testDevices);
    }

    /** Stand-in switch: true makes the following loads succeed. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    static boolean isFilled() {
        return sFill;
    }

    public static final class Builder {
        Date birthday;
        int gender = GENDER_UNKNOWN;
        final Set<String> keywords = new HashSet<String>();
        final Set<String> testDevices = new HashSet<String>();

        public Builder setBirthday(Date date) {
            birthday = date;
            return this;
        }

        public Builder setGender(int g) {
            gender = g;
            return this;
        }

        public Builder addKeyword(String word) {
            keywords.add(word);
            return this;
        }

        public Builder addTestDevice(String id) {
            testDevices.add(id);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
