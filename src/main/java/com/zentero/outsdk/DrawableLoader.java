/*
 * Loads skin images from the app's assets and hands them to views. getInstance creates the single
 * loader and, with it, the static ImageCache whose cache map getDrawable reads and fills by file
 * name. On a cache miss the asset is decoded into a NinePatchDrawable or a BitmapDrawable. The
 * load helpers set one image or background. states combines up to three names into a
 * StateListDrawable for pressed or checked looks.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.io.InputStream;

/** Skin images by file name, read from the assets folder ASSET_DIR and kept in the shared ImageCache. */
public final class DrawableLoader {
    static final String ASSET_DIR = "zentero/";
    public static DrawableLoader instance;
    public static Object lock;
    public static ImageCache imageLoader;
    private final Context context;

    private DrawableLoader(Context context) {
        // Keeps the application context when there is one, so the statically held loader holds no
        // Activity; if getApplicationContext returns null, the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DrawableLoader getInstance(Context context) {
        if (lock == null) {
            lock = new Object();
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new DrawableLoader(context);
                // The cache is created once, together with the instance, under the same lock.
                imageLoader = new ImageCache(new CacheConfig());
            }
            return instance;
        }
    }

    public static void applyTextStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
        textView.getPaint().setAntiAlias(true);
    }

    public Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ImageCache cache = imageLoader;
        // If imageLoader or its map is null, the image is still decoded but neither looked up nor
        // stored.
        if (cache != null && cache.cache != null) {
            Drawable cached = (Drawable) cache.cache.get(name);
            if (cached != null) {
                // A cached Drawable carries per-view state such as bounds and alpha. newDrawable
                // from its ConstantState gives each caller its own Drawable over the shared
                // bitmap. A Drawable without a ConstantState is returned as is.
                return cached.getConstantState() != null ? cached.getConstantState().newDrawable(context.getResources()) : cached;
            }
        }
        Drawable drawable = null;
        try {
            InputStream in = context.getAssets().open(ASSET_DIR + name);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    byte[] chunk = bitmap.getNinePatchChunk();
                    // The .9.png name alone is not enough: only a decoded bitmap whose chunk
                    // passes isNinePatchChunk becomes stretchable, otherwise it is drawn as a
                    // plain bitmap.
                    if (name.endsWith(".9.png") && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                        drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
                    } else {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
            } finally {
                // Closed in finally, so a decode exception does not leave the asset stream open.
                in.close();
            }
        } catch (Exception e) {
            // A missing asset or a decode error is logged and yields null, which loadImage and
            // loadBackground pass on, clearing the view's image or background.
            LogUtil.e("DrawableLoader", "load " + name + " failed", e);
        }
        // Only successful loads are cached, so a missing file is looked up again on every call.
        if (drawable != null && cache != null && cache.cache != null) {
            cache.cache.put(name, drawable);
        }
        return drawable;
    }

    public void loadImage(ImageView view, String name) {
        view.setImageDrawable(getDrawable(name));
    }

    public void loadBackground(View view, String name) {
        view.setBackgroundDrawable(getDrawable(name));
    }

    public void loadStateBackground(View view, String normal, String pressed, String disabled) {
        view.setBackgroundDrawable(states(android.R.attr.state_pressed, normal, pressed, disabled));
    }

    public void loadCheckBoxBackground(CompoundButton view, String normal, String checked, String disabled) {
        view.setBackgroundDrawable(states(android.R.attr.state_checked, normal, checked, disabled));
    }

    /**
     * StateListDrawable uses the first entry that matches. For that reason disabled is added
     * first, then the on state, and last the empty set as the catch-all. For example, a view that
     * is disabled and also checked shows the disabled image. A null or missing name just leaves
     * its entry out.
     */
    private StateListDrawable states(int onState, String normal, String on, String disabled) {
        StateListDrawable list = new StateListDrawable();
        Drawable d = getDrawable(disabled);
        if (d != null) {
            // A negative attribute matches when the view is not enabled.
            list.addState(new int[] { -android.R.attr.state_enabled }, d);
        }
        d = getDrawable(on);
        if (d != null) {
            list.addState(new int[] { onState }, d);
        }
        d = getDrawable(normal);
        if (d != null) {
            list.addState(new int[0], d);
        }
        return list;
    }
}
