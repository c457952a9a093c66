/*
 * Creates JumptapAdaptor instances and describes the Jumptap integration to the base factory: the
 * SDK view class name, the manifest entries it validates, and the adaptor and SDK versions.
 */
package com.rentavik.lib.component.networkcomponent.jumptap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.jumptap.adtag.utils.JtAdManager;

import java.util.Arrays;
import java.util.List;

public class JumptapAdaptorFactory extends AbstractAdaptorFactory {

    /**
     * Empty, so no activity declarations are checked for this network.
     */
    private static final List<String> JUMPTAP_MANDATORY_ACTIVITIES = Arrays
            .asList();

    /**
     * INTERNET and ACCESS_NETWORK_STATE are checked as mandatory; READ_PHONE_STATE and
     * ACCESS_COARSE_LOCATION below are checked as optional.
     */
    private static final List<String> JUMPTAP_MANDATORY_PERMISSIONS = Arrays
            .asList(Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE);

    private static final List<String> JUMPTAP_OPTIONAL_PERMISSIONS = Arrays
            .asList(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

    private static final String FULL_CLASS_NAME = "com.jumptap.adtag.JtAdView";
    private static final String NETWORK_NAME = "jumptap";

    public JumptapAdaptorFactory() {
        // Passes the Jumptap view class name and this factory's simple name to the base factory.
        super(FULL_CLASS_NAME, JumptapAdaptorFactory.class.getSimpleName());
    }

    @Override
    protected IRentavikAdaptor createInstance(Context context,
            String viewId) {
        return new JumptapAdaptor(context, viewId);
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest()
            throws PackageManager.NameNotFoundException {
        ManifestValidator.ValidationResults customValidate = ManifestValidator
                .customValidate(JUMPTAP_MANDATORY_ACTIVITIES,
                        JUMPTAP_MANDATORY_PERMISSIONS,
                        JUMPTAP_OPTIONAL_PERMISSIONS);
        // Tags the validation result with this network's name before returning it.
        customValidate.setNetworkName(NETWORK_NAME);
        return customValidate;
    }

    @Override
    public String getAdaptorVersion() {
        return "1.0";
    }

    @Override
    public String getSdkVersion() {
        // Read from the Jumptap SDK at runtime, unlike the fixed adaptor version above.
        return JtAdManager.getSDKVersion();
    }
}
