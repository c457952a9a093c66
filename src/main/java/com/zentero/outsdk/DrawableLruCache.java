/*
 * LRU cache of drawables for ImageCache, sized in bitmap bytes so its limit is a memory budget;
 * entries that leave the cache give up a use count when they are CountingBitmapDrawable.
 */
package com.zentero.outsdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;

final class DrawableLruCache extends LruCache {
	final ImageCache owner;
	DrawableLruCache(ImageCache imagecache, int i) {
		super(i);
		owner = imagecache;
	}

	protected final void entryRemoved(boolean evicted, Object key,
			Object oldValue, Object newValue) {
		// Runs on eviction, explicit removal and replacement alike; decrementing the use count
		// lets CountingBitmapDrawable recycle its bitmap once its other conditions also hold.
		Drawable drawable = (Drawable) oldValue;
		if (CountingBitmapDrawable.class.isInstance(drawable))
			((CountingBitmapDrawable) drawable).setInUse(false);
	}

	protected final int sizeOf(Object key, Object value) {
		Drawable drawable = (Drawable) value;
		Bitmap bitmap;
		if (BitmapDrawable.class.isInstance(drawable))
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		else
			bitmap = PayUtils.drawableToBitmap(drawable);
		int i;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			i = bitmap.getByteCount();
		else
			i = bitmap.getRowBytes() * bitmap.getHeight();
		// For example, a 100x100 ARGB_8888 bitmap counts 40,000 bytes, while an empty bitmap
		// counts 1, so every entry still takes space.
		if (i == 0)
			i = 1;
		return i;
	}
}
