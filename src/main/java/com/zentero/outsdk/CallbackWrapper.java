/*
 * Wraps one HttpLoaderCallback in a public, mutable field so it can travel as a single object.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

public final class CallbackWrapper {
    public HttpLoaderCallback callback;

    public CallbackWrapper(HttpLoaderCallback httploadercallback)
    {
        callback = httploadercallback;
    }
}
