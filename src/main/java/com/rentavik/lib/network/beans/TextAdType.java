package com.rentavik.lib.network.beans;

/**
 * Text creative kinds, sent by the server as "textAdType". 0 marks a creative that is not a text ad.
 */
public enum TextAdType {
    TextAdType_mobile(1),
    TextAdType_mobileIcon(2);

    private final Integer mValue;

    private TextAdType(Integer value) {
        mValue = value;
    }

    public Integer getValue() {
        return mValue;
    }
}
