/*
 * Holds the drawable cache built from a CacheConfig; when caching is disabled, cache stays null
 * and callers must check it.
 */
package com.zentero.outsdk;

import android.support.v4.util.LruCache;

public final class ImageCache {
	public static ImageCache instance;
	private CacheConfig      config;
	public LruCache cache;

	public ImageCache(CacheConfig cacheconfig) {
		this.config = cacheconfig;
		if (this.config.enabled) {
			cache = new DrawableLruCache(this, this.config.maxSize);
		}
	}
}
