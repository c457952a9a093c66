/*
 * Builds Millennial adaptors for the ad layer. The constructor hands the MMAdView class name and
 * this class's simple name to the base factory. createInstance makes one MillennialAdaptor per
 * context and transaction ID. validateManifest checks the host app's manifest for what this
 * network needs, and initialize runs the base initialization before starting the Millennial SDK.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.millennialmedia.android.MMSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MillennialAdaptorFactory extends AbstractAdaptorFactory {
	/** network name **/
    private static final String NETWORK_NAME = "millennial";
    /**
     * Activity the app manifest must declare. It is passed to ManifestValidator.customValidate
     * together with the permission lists.
     */
    private static final List< String > MILLENNIAL_MANDATORY_ACTIVITIES = Arrays
	    .asList( new String[] { "com.millennialmedia.android.MMActivity" } );

    private static final List< String > MILLENNIAL_MANDATORY_PERMISSIONS = Arrays.asList( new String[] {
	    "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" } );
    /**
     * READ_PHONE_STATE is passed apart from the three mandatory permissions, as the optional list.
     */
    private static final List< String > MILLENNIAL_OPTIONAL_PERMISSIONS = Arrays.asList( new String[] { "android.permission.READ_PHONE_STATE" } );
    
    /** millennial adaptor full class name **/
    private static final String FULL_CLASS_NAME = "com.millennialmedia.android.MMAdView";

    public MillennialAdaptorFactory() {
        super( FULL_CLASS_NAME, MillennialAdaptorFactory.class.getSimpleName() );
    }

    @Override
    protected IRentavikAdaptor createInstance( Context context, String transactionID ) {
        return new MillennialAdaptor( context, transactionID );
    }

    @Override
    public String getAdaptorVersion() {
        return "1.0";
    }

    @Override
    public String getSdkVersion() {
        return "5.1.0-13.08.12.a";
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException {
	// The results are tagged with the network name so they can be told apart from other networks'
	// results.
	ManifestValidator.ValidationResults manifestConfig = ManifestValidator.customValidate(
		MILLENNIAL_MANDATORY_ACTIVITIES, MILLENNIAL_MANDATORY_PERMISSIONS, MILLENNIAL_OPTIONAL_PERMISSIONS);
	manifestConfig.setNetworkName(NETWORK_NAME);
	return manifestConfig;
    }
    
    @Override
    public void initialize(Map<String, ?> commonInitParams) throws IllegalArgumentException {
	super.initialize(commonInitParams);
	// The map must hold an Android Context under "context", or the cast throws ClassCastException.
	// The base initialize runs before the SDK is started.
	MMSDK.initialize((Context) commonInitParams.get("context"));
    }
}
