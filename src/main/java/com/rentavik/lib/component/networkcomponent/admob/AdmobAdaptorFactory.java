/*
 * Decides which AdMob adaptor to build and how to validate and report the SDK. It uses the Google
 * Play Services version (NewApiAdmobAdaptor) only when four conditions hold: the Play Services
 * AdView class is loadable, its AdActivity is declared in the manifest, the Play Services version
 * meta-data is present, and the device runs API level 9 or higher. Otherwise it uses the legacy
 * AdmobAdaptor. createInstance, validateManifest and isSdkAvailable all run that same check, so
 * they agree on which API is in use. The check is not cached and is recomputed on each call.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.rentavik.lib.util.Utils;

import java.util.Arrays;
import java.util.List;

public class AdmobAdaptorFactory extends AbstractAdaptorFactory {

    /**
     * Tag for logging.
     */
    private static final String TAG = AdmobAdaptorFactory.class.getSimpleName();

    /**
     * Name of current network.
     */
    private static final String NETWORK_NAME = "admob";

    /**
     * Full classname of needed network class in APK file.
     */
    private static final String FULL_CLASS_NAME = "com.google.ads.Ad";

    /**
     * Full classname of needed network class during using Google Play Services.
     */
    private static final String FULL_CLASS_NAME_GPS_API
            = "com.google.android.gms.ads.AdView";

    /**
     * Full name of meta-data in manifest notifying about successful integration
     * of Google Play Service library.
     */
    private static final String FULL_METADATA_NAME_GPS_API
            = "com.google.android.gms.version";

    /**
     * Collection of needed activities.
     */
    private static final List<String> ADMOB_MANDATORY_ACTIVITIES_GPS_API
            = Arrays.asList("com.google.android.gms.ads.AdActivity");

    /**
     * Collection of needed activities.
     */
    private static final List<String> ADMOB_MANDATORY_ACTIVITIES
            = Arrays.asList("com.google.ads.AdActivity");

    /**
     * Collection of needed permissions.
     */
    private static final List<String> ADMOB_MANDATORY_PERMISSIONS
            = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE);

    /**
     * Collection of optional permissions.
     */
    private static final List<String> ADMOB_OPTIONAL_PERMISSIONS
            = Arrays.asList();


    /**
     * Passes the legacy SDK class name and the tag to the base factory. Whether the Play Services
     * API is usable is decided separately, on every call below.
     */
    public AdmobAdaptorFactory() {
        super(FULL_CLASS_NAME, TAG);

    }

    @Override
    protected IRentavikAdaptor createInstance(final Context context,
                                             final String viewId) {
        AbstractAdaptor adaptor;
        // Picks the Play Services adaptor only when all four conditions in
        // checkAvailableGooglePlayServiceApi hold. Any single failure, such as missing meta-data,
        // falls back to the legacy adaptor.
        if (checkAvailableGooglePlayServiceApi(context)) {
            LOG.logInfo(TAG, "New Admob api available via GooglePlayService.");
            adaptor = new NewApiAdmobAdaptor(context, viewId);
        } else {
            LOG.logInfo(TAG, "New Admob api via  GooglePlayService is not "
                    + "available. Use old sdk.");
            adaptor = new AdmobAdaptor(context, viewId);
        }
        return adaptor;
    }

    /**
     * Checks the AdActivity of the API that createInstance will use, and the shared permissions.
     * The result is tagged with the network name.
     */
    @Override
    public ManifestValidator.ValidationResults validateManifest()
            throws PackageManager.NameNotFoundException {
        // No context is passed in here, so the application context comes from Utils. The activity
        // list to validate switches on the same Play Services test that createInstance uses.
        ManifestValidator.ValidationResults results = ManifestValidator.customValidate(
                checkAvailableGooglePlayServiceApi(Utils.getApplicationContext())
                        ? ADMOB_MANDATORY_ACTIVITIES_GPS_API : ADMOB_MANDATORY_ACTIVITIES,
                ADMOB_MANDATORY_PERMISSIONS,
                ADMOB_OPTIONAL_PERMISSIONS);
        results.setNetworkName(NETWORK_NAME);
        return results;
    }

    @Override
    protected boolean isSdkAvailable() {
        boolean sdkAvailable = false;
        Context ctx = Utils.getApplicationContext();
        // When Play Services qualifies, the legacy class is never looked up. Otherwise
        // availability depends only on the legacy ad class being loadable.
        if (checkAvailableGooglePlayServiceApi(ctx)) {
            LOG.logInfo(TAG, "New Admob api available via GooglePlayService.");
            sdkAvailable = true;
        } else {
            sdkAvailable = Utils.isSdkAvailable(FULL_CLASS_NAME, TAG);
        }
        return sdkAvailable;
    }

    @Override
    public String getAdaptorVersion() {
        // Both version strings are fixed and are not read from either SDK at runtime.
        return "1.0";
    }

    @Override
    public String getSdkVersion() {
        return "6.4.1";
    }

    private boolean checkAvailableGooglePlayServiceApi(Context context) {
        // All four checks are stored in locals before the final AND, so the class lookup, manifest
        // validation and package-manager query run on every call, even when an earlier one fails.
        // Example: the class, activity and meta-data are all present but the device reports API
        // level 8, so the result is false and the legacy adaptor is used.
        boolean availableSdk
                = Utils.isSdkAvailable(FULL_CLASS_NAME_GPS_API, TAG);
        boolean availableActivity = checkActivity();
        boolean availableMetaData = checkMetaData(context);
        boolean availableSdkVersion;
        if (Build.VERSION.SDK_INT >= 9) {
            availableSdkVersion = true;
        } else {
            availableSdkVersion = false;
        }
        return availableSdk && availableActivity && availableMetaData
                && availableSdkVersion;
    }

    private boolean checkActivity() {
        boolean availableActivity = false;
        try {
            ManifestValidator.ValidationResults results
                    = ManifestValidator
                        .customValidate(ADMOB_MANDATORY_ACTIVITIES_GPS_API,
                                        null, null);
            // Only the Play Services AdActivity is validated here. An empty list of mandatory
            // activities in the results counts as the activity being declared.
            availableActivity = results.getMandatoryActivities().isEmpty();
        } catch (PackageManager.NameNotFoundException exception) {
            LOG.logInfo(TAG, "Failed to check AdActivity from GooglePlayService"
                    + " in manifest.");
            LOG.logDebug(TAG, Log.getStackTraceString(exception));
        }
        return availableActivity;
    }

    private boolean checkMetaData(Context context) {
        boolean availableMetaData = false;
        try {
            ApplicationInfo applicationInfo
                    = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                availableMetaData = false;
            } else {
                int gpsMetaData
                        = metaData.getInt(FULL_METADATA_NAME_GPS_API, -1);
                // Bundle.getInt returns the default -1 when the key is absent or is not an int. So
                // a present integer value such as 12 gives true, and a missing entry gives false.
                availableMetaData = gpsMetaData != -1;

            }

        } catch (final Exception exception) {
            // Any exception, such as the package not being found, leaves the result false, which
            // sends the callers to the legacy SDK.
            LOG.logInfo(TAG, "Failed to load meta-data for GooglePlayService.");
            LOG.logDebug(TAG, Log.getStackTraceString(exception));
        }
        return availableMetaData;
    }
}
