package com.zentero.outsdk;

import java.nio.charset.StandardCharsets;

/** UTF-8 bytes of a string. */
public final class StringBytes {
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
