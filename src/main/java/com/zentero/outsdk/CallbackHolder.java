/*
 * Holds a single HttpLoaderCallback in a public field so it can be passed around as one object.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

public final class CallbackHolder {
    public HttpLoaderCallback callback;

    public CallbackHolder(HttpLoaderCallback httploadercallback)
    {
        callback = httploadercallback;
    }
}
