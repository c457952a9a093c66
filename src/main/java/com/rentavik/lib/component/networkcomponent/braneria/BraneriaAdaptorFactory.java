/*
 * Plugs Braneria into the adaptor factory framework. It gives the superclass an SDK class name and
 * its own simple name, and makes one BraneriaAdaptor per token. It checks the app manifest against
 * the activity and permission lists below, and it reports a fixed adaptor version alongside the
 * SDK's own version.
 */
package com.rentavik.lib.component.networkcomponent.braneria;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.braneria.sdk.GSSdkInfo;

import java.util.Arrays;
import java.util.List;

public class BraneriaAdaptorFactory extends AbstractAdaptorFactory {

    private static final String NETWORK_NAME = "braneria";
    /**
     * Fully qualified name of an SDK class, handed to the superclass constructor.
     */
    private static final String FULL_CLASS_NAME =
            "com.braneria.sdk.GSSdkInfo";    
    /**
     * Activities checked as mandatory entries during manifest validation.
     */
    private static final List<String> BRANERIA_MANDATORY_ACTIVITIES =
            Arrays.asList(
                "com.braneria.sdk.GSFullscreenActivity"
            );
    private static final List<String> BRANERIA_MANDATORY_PERMISSIONS =
            Arrays.asList("android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE");
    /**
     * Permissions checked as optional, kept apart from the mandatory ones.
     */
    private static final List<String> BRANERIA_OPTIONAL_PERMISSIONS =
            Arrays.asList("android.permission.CAMERA",
            		"android.permission.WRITE_CALENDAR",
            		"android.permission.WRITE_CONTACTS",
            		"android.permission.WRITE_EXTERNAL_STORAGE");

    public BraneriaAdaptorFactory() {
        super(FULL_CLASS_NAME, BraneriaAdaptorFactory.class.getSimpleName());
    }

    @Override
    protected IRentavikAdaptor createInstance(final Context applicationContext,
                                             final String token) {
        // The token becomes the adaptor id, which BraneriaAdaptor also uses in its log tag.
        return new BraneriaAdaptor(applicationContext, token);
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException {
        ManifestValidator.ValidationResults result = ManifestValidator.customValidate(
        		BRANERIA_MANDATORY_ACTIVITIES,
                BRANERIA_MANDATORY_PERMISSIONS, BRANERIA_OPTIONAL_PERMISSIONS);
        // Tags the validation results with the network name so they can be told apart from other
        // networks' results.
        result.setNetworkName(NETWORK_NAME);
        return result;
    }

    @Override
    public String getAdaptorVersion() {
        return "1.0";
    }

    @Override
    public String getSdkVersion() {
        // Read from the SDK at runtime, unlike the hard-coded adaptor version above.
        return GSSdkInfo.getVersion();
    }

}
