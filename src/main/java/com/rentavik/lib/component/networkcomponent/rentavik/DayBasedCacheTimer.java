package com.rentavik.lib.component.networkcomponent.rentavik;

/**
 * Cache lifetime in milliseconds. The server sets it in whole days; a missing or invalid value keeps the current
 * lifetime.
 */
public class DayBasedCacheTimer {

    private static final long MILLIS_IN_DAY = 24L * 60 * 60 * 1000;

    private volatile long mTtl;

    public DayBasedCacheTimer(long ttlMs) {
        mTtl = ttlMs;
    }

    public Long get() {
        return Long.valueOf(mTtl);
    }

    /** @param days lifetime in days, e.g. "24" */
    public void setNewTTLValue(String days) {
        if (days != null) {
            try {
                mTtl = Long.parseLong(days.trim()) * MILLIS_IN_DAY;
            } catch (NumberFormatException e) {
                // keeps the current lifetime
            }
        }
    }
}
