// Stand-in for the Braneria ad SDK (com.braneria.sdk): why a fetch failed.
package com.braneria.sdk;

public enum GSAdErrorCode {
    NO_FILL,
    FETCH_LIMIT_EXCEEDED,
    CONNECTION_ERROR
}
