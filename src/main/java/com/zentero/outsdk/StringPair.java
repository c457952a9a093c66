/*
 * A mutable key and value pair of two strings with public fields.
 */
package com.zentero.outsdk;

public final class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
