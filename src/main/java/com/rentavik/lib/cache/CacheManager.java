package com.rentavik.lib.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager of application caches. Provides API for managing this type of objects.
 */
public class CacheManager {

    /**
     * Caches are held weakly, so registering never keeps a cache alive; entries whose cache was
     * collected are skipped on release.
     */
    private static final List<Reference<ICache<?>>> CACHES = new ArrayList<Reference<ICache<?>>>();

    private CacheManager() {
    }

    /**
     * Register cache to manager
     * 
     * @param cache - not null cache
     */
    public static void registerCache(ICache<?> cache) {
        if (null != cache) {
            CACHES.add(new WeakReference<ICache<?>>(cache));
        }
    }

    /**
     * Release all registered caches
     */
    public static void releaseCaches() {
        for (Reference<ICache<?>> ref : CACHES) {
            final ICache<?> cache = ref.get();
            if (null != cache) {
                cache.release();
            }
        }
        // Every entry is dropped after releasing, so a later call only reaches caches registered
        // since this one.
        CACHES.clear();
    }
}
