package com.rentavik.lib.constants;

import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * A class with all defines for AdService and adaptors 
 * like used URI etc.
 */
public final class UriConstants implements ServerConfigurationService.IServerConfigurable {
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
private static final String TAG = UriConstants.class.getSimpleName();

	/**
	 * The encrypted currency point.
	 */
	public static final String CURRENCY_SECURED_POINT;

	/**
	 * The AdServer URI list.
	 */
	public static final String AD_SERVER_URI;

	/**
	 * A URI which is used to send download track.
	 */
	public static final String SINGLE_DOWNLOAD_TRACK_URI;	
	/**
	 * A URI which is used to get single ad.
	 */
	public static final String SINGLE_AD_URI;

	/**
	 * A URI which is used to send click track.
	 */
	public static final String SINGLE_TRACK_CLICK_URI;
	/**
	 * A URI which is used to send track.  
	 */
	public static final String SINGLE_TRACK_URI;	

	/**
	 * Additional host for ad services. 
	 */
	public static final String SECONDARY_HOST3;
	
	/**
	 * Additional host for ad services. 
	 */
	public static final String SECONDARY_HOST2;
	
	/**
	 * Additional host for ad services. 
	 */
	public static final String SECONDARY_HOST1;

	
	/**
	 * This is the key in server configuration data. The default comes instead from the property
	 * "connect.singleAdHost".
	 */
	private static final String PRIMARY_HOST_KEY = "primaryhost";
	private static final String PRIMARY_HOST_DEFAULT; 
	/**
	 * The currency host used to build Virtual Currency request 
	 */
	public static final String CURRENCY_SECONDARY_HOST3;
	
	/**
	 * The currency host used to build Virtual Currency request 
	 */
	public static final String CURRENCY_SECONDARY_HOST2;
	
	/**
	 * The currency host used to build Virtual Currency request 
	 */
	public static final String CURRENCY_SECONDARY_HOST1;
	
	
	/**
	 * The currency host used to build Virtual Currency request 
	 */
	public static final String CURRENCY_PRIMARY_HOST;
	
	/**
	 * The currency server list.
	 */
	public static final String CURRENCY_SERVER_LIST;

	/**
	 * The configuration service URI.
	 */
	public static final String CONFIGURATION_URI;

	/**
	 * This holds the configuration key "contentRoot". The default root comes from the property
	 * "connect.contentRoot".
	 */
	private static final String CONTENT_ROOT_URL = "contentRoot";
	
	/**
	 * The default content root.
	 */
	private static final String CONTENT_ROOT_DEFAULT;
	
	/**
	 * initialize all params with values from properties.
	 */
	static {
		/* Currency values */
		CURRENCY_SECURED_POINT = RentavikProperties.getString("currency.encrypted.point");
		
		/* ad service values */
		AD_SERVER_URI = RentavikProperties.getString("connect.adServerList");
		// Every final value is read once when the class loads and never changes afterwards. Only
		// the primary host and the content root can be replaced, through configure.
		SINGLE_DOWNLOAD_TRACK_URI = RentavikProperties.getString("connect.singleDownloadTrackUri");
		SINGLE_AD_URI = RentavikProperties.getString("connect.singleAdUri");
		SINGLE_TRACK_CLICK_URI = RentavikProperties.getString("connect.singleTrackClickUri");
		SINGLE_TRACK_URI = RentavikProperties.getString("connect.singleTrackUri");
		SECONDARY_HOST3 = RentavikProperties.getString("connect.singleAdHost3");
		SECONDARY_HOST2 = RentavikProperties.getString("connect.singleAdHost2");
		SECONDARY_HOST1 = RentavikProperties.getString("connect.singleAdHost1");
		PRIMARY_HOST_DEFAULT = RentavikProperties.getString("connect.singleAdHost");
		
		
		/* currency service values */
		CURRENCY_SECONDARY_HOST3 = RentavikProperties.getString("currency.host3");
		CURRENCY_SECONDARY_HOST2 = RentavikProperties.getString("currency.host2");
		CURRENCY_SECONDARY_HOST1 = RentavikProperties.getString("currency.host1");
		CURRENCY_PRIMARY_HOST = RentavikProperties.getString("currency.host");
		CURRENCY_SERVER_LIST = RentavikProperties.getString("connect.serverList");

		CONFIGURATION_URI = RentavikProperties.getString("connect.confService");
		CONTENT_ROOT_DEFAULT = RentavikProperties.getString("connect.contentRoot");
	}

    /**
     * Instance fields start from the property defaults. The static block has finished before any
     * instance exists, because the instance is only built through getInstance.
     */
    private String mPrimaryHost = PRIMARY_HOST_DEFAULT;
    private String mContentRoot = CONTENT_ROOT_DEFAULT;
	
	/**
	 * local constructor.
	 */
	private UriConstants() {
		// register as recipient
		ServerConfigurationService.addRecipient(this);
	}
	
	/* ------------------------------------------------------------------------------------------ */
	
	/**
	 * static holder for constant instance. 
	 */
	private static class InstanceHolder {
		/**
		 * Holds instance of Uri constants. 
		 */
		static final UriConstants INSTANCE = new UriConstants();
	}
	
	/* ------------------------------------------------------------------------------------------ */
	/* ------------------------------------------------------------------------------------------ */
	
	/**
	 * Retrieve singleton instance of the class.
	 * @return instance of the class.
	 */
	public static UriConstants getInstance() {
		// The instance is created, and registered with ServerConfigurationService, only on the
		// first call.
		return InstanceHolder.INSTANCE;
	}
	
	/* ------------------------------------------------------------------------------------------ */
	/*                   Server Configurable implementation                                       */
	/* ------------------------------------------------------------------------------------------ */
	
	@Override
	public void configure(Map<String, Object> configurationData) {
		// Unlike Constants.configure, a missing key resets the field to its property default. Each
		// configuration must carry both keys to keep an override.
		mPrimaryHost = getValue(configurationData, PRIMARY_HOST_KEY, PRIMARY_HOST_DEFAULT);
		mContentRoot = getValue(configurationData, CONTENT_ROOT_URL, CONTENT_ROOT_DEFAULT);
	}

	private static String getValue(Map<String, Object> configurationData, String key, 
			String defaultValue) {
		// A value that is not a String fails here with ClassCastException. An empty string is not
		// null, so it replaces the default.
		String url = (String) configurationData.get(key);
		if (url != null) {
	        LOG.logDebug(TAG, "New value: {0} = {1}", key, url);
        } else {
        	url = defaultValue;
        }
		return url;
	}
	
	/* ------------------------------------------------------------------------------------------ */

	@Override
	public String toString() {
		return TAG;
	}

	/* ------------------------------------------------------------------------------------------ */
	
	@Override
	public boolean isConstantRecepient() {
		return true;
	}
	
	/* ------------------------------------------------------------------------------------------ */
	
	public String getPrimaryHost() {
		// This is the value from the latest configure if that call had one, otherwise the property
		// default.
		return mPrimaryHost;
	}
	
	/* ------------------------------------------------------------------------------------------ */
	
	public String getContentRoot() {
		return mContentRoot;
	}
}
