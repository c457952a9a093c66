/*
 * Bundles an Activity and an HttpLoaderCallback with a type tag that the constructor always sets
 * to "UnbindCard". All three fields are public and can be reassigned later.
 */
package com.zentero.outsdk;

import android.app.Activity;

import com.zentero.framework.HttpLoaderCallback;

public final class UnbindCardParams {
    public HttpLoaderCallback callback;
    public Activity activity;
    public String type;

    public UnbindCardParams(Activity activity, HttpLoaderCallback httploadercallback)
    {
        type = "UnbindCard";
        this.activity = activity;
        callback = httploadercallback;
    }
}
