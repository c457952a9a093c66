/*
 * Holds the screen width and height in static fields that the cache methods fill from an Activity.
 * Once a value is positive its getter returns it; until then the getter reads the given context's
 * display metrics on every call.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels, cached from the host Activity when the SDK starts. */
public final class ScreenUtil {
    private static int screenWidth;
    private static int screenHeight;

    public static void cacheScreenHeight(Activity activity) {
        screenHeight = metrics(activity).heightPixels;
    }

    public static void cacheScreenWidth(Activity activity) {
        screenWidth = metrics(activity).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        // A cached value is never refreshed, so after a rotation it keeps the old size.
        return screenWidth > 0 ? screenWidth : metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return screenHeight > 0 ? screenHeight : metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
