/*
 * Creates the SDK's own adaptors, choosing the class from the adaptorName in the creation
 * parameters. createAdaptor stores that name in a thread-local so that createInstance, reached
 * during super.createAdaptor on the same thread, can read it back; the finally clears it so the
 * next call starts clean. It reports the SDK version as both adaptor and SDK version, and checks
 * the manifest for the fullscreen activity and the internet permission.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.component.networkcomponent.rentavik.html.RentavikScriptAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.video.RentavikVideoAdaptor;
import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.util.ManifestValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Factory of the SDK's own adaptors (config.xml bean "rentavik"). The queue element names the kind of creative in
 * "adaptorName": RENTAVIK_IMAGE, RENTAVIK_SCRIPT or RENTAVIK_VIDEO. Text creatives have no adaptor.
 */
public class RentavikAdaptorFactory extends AbstractAdaptorFactory {

    private static final String FACTORY_NAME = "rentavik";

    private static final String ADAPTOR_NAME = "adaptorName";

    /**
     * A thread-local rather than a field so concurrent createAdaptor calls on different threads
     * each see only their own name.
     */
    private static final ThreadLocal<Object> CURRENT_ADAPTOR_NAME = new ThreadLocal<Object>();

    public RentavikAdaptorFactory() {
        super(RentavikAdaptorFactory.class.getName(), FACTORY_NAME);
    }

    @Override
    public IRentavikAdaptor createAdaptor(Map<String, ?> createParams) {
        CURRENT_ADAPTOR_NAME.set(createParams.get(ADAPTOR_NAME));
        try {
            return super.createAdaptor(createParams);
        } finally {
            CURRENT_ADAPTOR_NAME.remove();
        }
    }

    @Override
    protected IRentavikAdaptor createInstance(Context context, String viewId) {
        // Null outside a createAdaptor call on this thread, which falls through to the error
        // branch.
        Object name = CURRENT_ADAPTOR_NAME.get();
        IRentavikAdaptor adaptor = null;
        // Names match exactly and case-sensitively, e.g. "rentavik_image" or "RENTAVIK_TEXT" logs
        // an error and returns null.
        if ("RENTAVIK_IMAGE".equals(name)) {
            adaptor = new RentavikImageAdaptor(context, viewId);
        } else if ("RENTAVIK_SCRIPT".equals(name)) {
            adaptor = new RentavikScriptAdaptor(context, viewId);
        } else if ("RENTAVIK_VIDEO".equals(name)) {
            adaptor = new RentavikVideoAdaptor(context, viewId);
        } else {
            LOG.logError(FACTORY_NAME, "No adaptor for {0} creatives.", name);
        }
        return adaptor;
    }

    @Override
    public String getAdaptorVersion() {
        return Constants.SDK_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return Constants.SDK_VERSION;
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException {
        // Checks that the fullscreen activity is declared and INTERNET is requested; the third
        // list is empty.
        ManifestValidator.ValidationResults results = ManifestValidator.customValidate(
                Arrays.asList(RentavikFullscreenActivity.class.getName()),
                Arrays.asList("android.permission.INTERNET"), Collections.<String>emptyList());
        // Tags the results with this factory's network name so they can be told apart from other
        // networks' results.
        results.setNetworkName(FACTORY_NAME);
        return results;
    }
}
