/*
 * Creates InmobiAdaptor instances and checks the host app's manifest against the activity and
 * permissions listed for the InMobi SDK. The base class receives the class name of the SDK's
 * banner view together with this factory's simple name. Validation adds the network name to the
 * result, and the version getters report a fixed adaptor version next to the version the SDK
 * returns at runtime.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.inmobi.commons.IMCommonUtil;

import java.util.Arrays;
import java.util.List;

public class InmobiAdaptorFactory extends AbstractAdaptorFactory {

    private static final String FULL_CLASS_NAME = "com.inmobi.androidsdk.IMAdView";
    private static final String NETWORK_NAME = "inmobi";

    /**
     * The manifest must declare this SDK browser activity for validation to treat the network as
     * usable.
     */
    private static final List<String> INMOBI_MANDATORY_ACTIVITIES =
            Arrays.asList("com.inmobi.androidsdk.IMBrowserActivity");

    private static final List<String> INMOBI_MANDATORY_PERMISSIONS =
            Arrays.asList(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);

    /**
     * Passed to the validator separately from the mandatory list, so that a missing entry here is
     * reported differently from a missing required permission.
     */
    private static final List<String> INMOBI_OPTIONAL_PERMISSIONS =
            Arrays.asList(
                          android.Manifest.permission.ACCESS_COARSE_LOCATION,
                          android.Manifest.permission.ACCESS_FINE_LOCATION,
                          android.Manifest.permission.CALL_PHONE,
                          android.Manifest.permission.ACCESS_WIFI_STATE,
                          android.Manifest.permission.VIBRATE,
                          android.Manifest.permission.RECORD_AUDIO,
                          android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public InmobiAdaptorFactory() {
        super(FULL_CLASS_NAME, InmobiAdaptorFactory.class.getSimpleName());
    }

    @Override
    protected IRentavikAdaptor createInstance(Context context, String viewId) {
        return new InmobiAdaptor(context, viewId);
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException {
        ManifestValidator.ValidationResults result = ManifestValidator.customValidate(INMOBI_MANDATORY_ACTIVITIES,
                INMOBI_MANDATORY_PERMISSIONS, INMOBI_OPTIONAL_PERMISSIONS);
        // Tagged with the same "inmobi" name that InmobiAdaptor uses, so validation results match
        // the adaptor's reports.
        result.setNetworkName(NETWORK_NAME);
        return result;
    }

    @Override
    public String getAdaptorVersion() {
        return "1.0";
    }

    @Override
    public String getSdkVersion() {
        // Read from the SDK at runtime, unlike the adaptor version, which is a fixed string.
        return IMCommonUtil.getReleaseVersion();
    }
    
}
