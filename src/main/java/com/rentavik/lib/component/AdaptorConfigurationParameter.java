package com.rentavik.lib.component;

/**
 * Declares set of keys that might be present in map passed to adapter. 
 */
public class AdaptorConfigurationParameter {

    /**
     * Key of configuration parameter for overriding hardware acceleration flag. 
     */
    public static final String OVERRIDE_HARDWARE_ACCELERATION_TO = "OverrideHardwareAccelerationTo";

}
