/*
 * Bundles an Activity with an HttpLoaderCallback in two public, mutable fields so both can be
 * passed on as one object.
 */
package com.zentero.outsdk;

import android.app.Activity;

import com.zentero.framework.HttpLoaderCallback;

public final class ActivityCallbackParams {
    public HttpLoaderCallback callback;
    public Activity activity;

    public ActivityCallbackParams(Activity activity, HttpLoaderCallback httploadercallback)
    {
        this.activity = activity;
        callback = httploadercallback;
    }
}
