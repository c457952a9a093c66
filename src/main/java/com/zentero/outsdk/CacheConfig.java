/*
 * Settings for ImageCache: a 0x500000-byte (5 MiB) cache budget and whether caching is on at all.
 */
package com.zentero.outsdk;

public final class CacheConfig {
	public int     maxSize = 0x500000;
	public boolean enabled = true;
}
