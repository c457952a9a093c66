// Stand-in for the Jumptap ad SDK (com.jumptap.adtag.utils): checked SDK error.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
    public JtException(String message) {
        super(message);
    }
}
