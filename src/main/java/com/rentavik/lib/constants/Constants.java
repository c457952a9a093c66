package com.rentavik.lib.constants;

import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * Core constants for Rentavik Android SDK.
 *
 */
public final class Constants implements ServerConfigurationService.IServerConfigurable {

    private static final String TAG = Constants.class.getSimpleName();
    
    public static final String YES = "YES";

    /**
     * Rentavik image format.
     */
    public static final String RENTAVIK_IMAGE = "RENTAVIK_IMAGE";

    /**
     * Rentavik video format.
     */
    public static final String RENTAVIK_VIDEO = "RENTAVIK_VIDEO";
    
    /**
     * Rentavik text format.
     */
    public static final String RENTAVIK_TEXT = "RENTAVIK_TEXT";
    
    /**
     * Rentavik script format.
     */
    public static final String RENTAVIK_SCRIPT = "RENTAVIK_SCRIPT";

    /**
     * A key for hash map or bundle parameter.
     */
    public static final String TYPE_KEY = "TYPE_KEY";

    /* ************************************************************ */
    /*                    Global Common Properties                  */
    /* ************************************************************ */

    /**
     * Is the library build in debug mode.
     */
    public static final boolean IS_DEBUG_MODE;

    /**
     * The version of the SDK.
     */
    public static final String SDK_VERSION;

    /**
     * Build Id of the library.
     */
    public static final String BUILD_ID;

    /* ************************************************************ */
    /*                    		Other Constants						*/
    /* ************************************************************ */

    public static final int MILLIS = 1000;

    /**
     * Global adaptor timeout.
     */
    public static String GLOBAL_ADAPTOR_TIMEOUT;
    
    /* ---------------------------------------------------------------- */

    // static initialization

    static {
        // parseBoolean yields false for a missing property or for any text other than "true" (case
        // ignored), so debug mode is off unless it is set explicitly.
        IS_DEBUG_MODE = Boolean.parseBoolean(RentavikProperties.getString("isDebug"));
        SDK_VERSION = RentavikProperties.getString("sdk.version");
        BUILD_ID = RentavikProperties.getString("buildID");
        
        // This field is not final. It starts from the properties file and is replaced by configure
        // whenever server data carries a value.
        GLOBAL_ADAPTOR_TIMEOUT = RentavikProperties.getString("globalAdaptorTimeout");
    }
    
    /**
     * local constructor.
     */
    private Constants() {
    	// register as configuration recipient
    	ServerConfigurationService.addRecipient(this);
    }
    
    /* ------------------------------------------------------------------------------------------ */
    
    /**
     * static holder for constant instance. 
     */
    private static class InstanceHolder {
    	/**
    	 * Holds instance of Constants. 
    	 */
    	static final Constants INSTANCE = new Constants();
    }
    
    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */
    
    /**
     * Retrieve singleton instance of the class.
     * @return instance of the class.
     */
    public static Constants getInstance() {
    	// The instance is built, and registered with ServerConfigurationService, only on the first
    	// call here.
    	return InstanceHolder.INSTANCE;
    }
    
	/* ------------------------------------------------------------------------------------------ */
	/*                   Server Configurable implementation                                       */
	/* ------------------------------------------------------------------------------------------ */
    
	@Override
	public void configure(Map<String, Object> configurationData) {
		// retrieve timeout
		String newValue = (String) configurationData.get("globalAdaptorTimeout");
        // An absent key keeps the current timeout rather than restoring the property value. A
        // value that is not a String fails the cast above with ClassCastException.
        if (newValue != null) {
        	GLOBAL_ADAPTOR_TIMEOUT = newValue;
        	LoggerExt.getInstance().logDebug(TAG, 
        			"Global adaptor timeout set to: {0}", GLOBAL_ADAPTOR_TIMEOUT);
        }
	}

	@Override
	public boolean isConstantRecepient() {
		// support constant receiving to track all changes
		return true;
	}

	/* ------------------------------------------------------------------------------------------ */
    
	@Override
	public String toString() {
		// The simple class name is also the log tag, so log lines and toString show the same text.
		return TAG;
	}
}
