/*
 * Keeps an Activity and an HttpLoaderCallback together in two public mutable fields set by the
 * constructor, with no other behavior.
 */
package com.zentero.outsdk;

import android.app.Activity;

import com.zentero.framework.HttpLoaderCallback;

public final class ActivityCallbackBundle {
    public Activity activity;
    public HttpLoaderCallback callback;

    public ActivityCallbackBundle(Activity activity2, HttpLoaderCallback callback2) {
        this.activity = activity2;
        this.callback = callback2;
    }
}
