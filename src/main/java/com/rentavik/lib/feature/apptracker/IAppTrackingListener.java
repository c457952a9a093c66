package com.rentavik.lib.feature.apptracker;

/**
 * Interface declares method to notify about pubtargeting
 * string was recevied.
 */
public interface IAppTrackingListener {
    
    /**
     * Called to pass pubtargeting string.
     * @param pubTargeting string representation of pubtargeting parameters;
     */
    void getPubTargetingStringComplete(String pubTargeting);
}
