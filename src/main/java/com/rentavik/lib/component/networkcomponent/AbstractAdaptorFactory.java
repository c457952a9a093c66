/*
 * Base for factories that build an ad adaptor for one network. createAdaptor first checks that the
 * network's SDK class is available. It then pulls the "viewId" and "context" entries from the
 * parameter map, validates them, and only then passes them, cast to their types, to the subclass's
 * createInstance. Any failed check yields null. Subclasses also supply manifest validation, while
 * destroy and initialize do nothing here.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ManifestValidator;
import com.rentavik.lib.util.Utils;

import java.util.Map;

public abstract class AbstractAdaptorFactory implements IAdaptorFactory {

    private static final String TAG = AbstractAdaptorFactory.class.getSimpleName();

    protected static final LoggerExt LOG = LoggerExt.getInstance();
    
    protected static final String CONTEXT = "context";
    
    protected static final String VIEW_ID = "viewId";

    private final String mUsedSdkClassName;
    
    private final String mFactoryName;
    
    public AbstractAdaptorFactory(String usedSdkClassName, String factoryName) {
        mUsedSdkClassName = usedSdkClassName;
        mFactoryName = factoryName;
    }
    
    /**
     * Creates instance of Rentavik adaptor for current network.
     */
    @Override
    public IRentavikAdaptor createAdaptor(Map<String, ?> createParams) {
        IRentavikAdaptor result = null;
        if (isSdkAvailable()) {
            Object viewId = createParams.get(VIEW_ID);
            Object context = createParams.get(CONTEXT);
            // checkParameters guarantees both values are non-null and of the right type, so the
            // casts below cannot fail.
            if (checkParameters(viewId, context)) {
                result = createInstance((Context) context, (String) viewId);
            }
        }
        return result;
    }

    /**
     * Ensures that used sdk available in current class path.
     * @return true if the sdk is available
     */
    protected boolean isSdkAvailable() {
        // The lookup is keyed by the SDK class name given to the constructor, with the factory
        // name passed along as well.
        return Utils.isSdkAvailable(mUsedSdkClassName, mFactoryName);
    }
    
    /**
     * Null checks come before type checks, and only the first failure is logged; a null viewId
     * together with a wrongly typed context logs only the viewId error.
     */
    private boolean checkParameters(Object viewId, Object context) {
        boolean parametersValid = false;
        if (viewId == null) {
            LOG.logError(TAG, "viewId can not be null in factory {0}", mFactoryName);
        } else if (context == null) {
            LOG.logError(TAG, "context can not be null in factory {0}", mFactoryName);
        } else if (!(viewId instanceof String)) {
            LOG.logError(TAG, "viewId must be a string in factory {0}", mFactoryName);
        } else if (!(context instanceof Context)) {
            LOG.logError(TAG, "context must be a Context instance in factory {0}", mFactoryName);
        } else {
            parametersValid = true;
        }
        return parametersValid;
    }
    
    protected abstract IRentavikAdaptor createInstance(Context context, String viewId);


    @Override
    public String toString() {
        // The factory name given at construction serves as the text form.
        return mFactoryName;
    }
    
    @Override
    public void destroy() {
        // nothing to do here
    }
    
    @Override
    public void initialize(Map<String, ?> initParams) throws IllegalArgumentException {
        // nothing to do here
    }

    /**
     * Used for checking "manifest".
     * @return validation results
     * @throws android.content.pm.PackageManager.NameNotFoundException if a package can not be found
     */
    public abstract ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException;
    
}
