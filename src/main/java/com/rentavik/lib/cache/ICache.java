package com.rentavik.lib.cache;

import com.rentavik.lib.persistance.IResourse;

import java.io.File;

/**
 * Generic cache interface.
 * 
 * <T> - type of value associated with cache entry.
 */
public interface ICache<T> extends IResourse<T> {
   
    /**
     * Obtain path for cache directory.
     * 
     * @return directory where cached resources are located.
     */
    File getCacheDir();
    
    /**
     * Get Time To Live for resource.
     * 
     * @return Time To Live.
     */
    long getTtl();
    
    /**
     * Release resources linked to cache.
     */
    void release();
}
