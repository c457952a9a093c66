package com.zentero.outsdk;

import android.util.Base64;

/** Base64 of request fields (no line breaks) and of server data. */
public final class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
