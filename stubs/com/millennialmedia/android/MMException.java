// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): request error.
package com.millennialmedia.android;

public class MMException extends Exception {
    public static final int NO_FILL = 17;

    private final int mCode;

    public MMException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
