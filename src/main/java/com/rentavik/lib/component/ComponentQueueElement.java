package com.rentavik.lib.component;

import android.content.Context;

import com.rentavik.lib.component.networkcomponent.NetworkAwareControllerWrapper;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.util.LoggerExt;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates {@link IAdaptorController} based on parameters map that is filled by parent {@link ComponentQueue queue} that
 * is connected to particular RentavikView.
 */
public class ComponentQueueElement {
    
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    private static final String TAG = ComponentQueueElement.class.getSimpleName();
    
    private final String mRentavikViewId;
    private final String mAdaptorName;
    private final String mFactoryClassName;
    /**
     * Defaults to the adaptor name, and the Rentavik factory replaces it with a shared id. It is
     * passed with the class name to AdaptorFactoryCache.
     */
    private String mFactoryId;

    private ResponseBean.ResponseData mCreativeData;
    private ResponseBean mFullResponse;
    private RequestData mFullRequest;
    
    /**
     * Set as a side effect of tryToCreateAdaptor and copied into each ControllerConfig, so the
     * adaptor must be created before the config.
     */
    private IAdaptorFactory mFactory;
    
    
    /**
     * ComponentQueue.CONTEXT uses the same string, and getController looks the context up under
     * this key.
     */
    private static final String CONTEXT_KEY = "context";
    private static final String ADAPTOR_NAME_KEY = "adaptorName";
    private static final String VIEW_ID_KEY = "viewId";
    
    /**
     * Should be instantiated by factory
     * 
     * @param rentavikViewId
     * @param adaptorName
     * @param fullFactoryClass
     */
    ComponentQueueElement(final String rentavikViewId, final String adaptorName, 
            final String fullFactoryClass) {
        mRentavikViewId = rentavikViewId;
        mAdaptorName = adaptorName;
        mFactoryClassName = fullFactoryClass;
        mFactoryId = adaptorName;
    }
    
    /**
     * Creates controller and underlying {@link IRentavikAdaptor adaptor} (using corresponding {@link IAdaptorFactory factory}).<br>
     * @param params custom parameters related to this element, see {@link #tryToCreateAdaptor(Map, Object)}.
     * If parameters map is missing {@link ComponentQueueElement#CONTEXT_KEY} parameter or adaptor cannot be created
     * then <code>null</code> will be returned.
     * @return the created controller or <code>null</code>
     */
    IAdaptorController getController(Map<String, ?> params) {
        IAdaptorController result = null;
        // Missing params or a missing context yields null, which the queue records as a failed
        // element.
        if (params != null && params.get(ComponentQueueElement.CONTEXT_KEY) != null) {
            Object context = params.get(ComponentQueueElement.CONTEXT_KEY);
            IRentavikAdaptor currentAdaptor = tryToCreateAdaptor(params, context);
            if (currentAdaptor != null) {
                // The value under the context key must be an Android Context, or this cast throws.
                ControllerConfig config = createControllerConfig((Context) context, currentAdaptor, params);
                AdaptorController defautAdaptorController = createAdaptorController(config);
                // Every controller handed out, including Rentavik ones, is wrapped here.
                result = new NetworkAwareControllerWrapper(defautAdaptorController);
            }
        } 
        return result;
    }

    /**
     * Creates {@link IAdaptorController controller} using custom {@link ControllerConfig configs} based on various parameters
     * @param config
     * @return {@link AdaptorController} instance
     */
    protected AdaptorController createAdaptorController(ControllerConfig config) {
        // Override point. RentavikComponentQueueElement returns its own controller type here.
        return new AdaptorController(config);
    }

    protected ControllerConfig createControllerConfig(Context context, IRentavikAdaptor adaptor, final Map<String, ?> params) {
        ControllerConfig config = new ControllerConfig();
        config.setAdaptor(adaptor);
        config.setContext(context);
        config.setCreativeData(mCreativeData);
        config.setResponseBean(mFullResponse);
        config.setRequestData(mFullRequest);
        config.setRentavikViewId(mRentavikViewId);
        config.setFactory(mFactory);
        
        // The instanceof test skips a null or mistyped value and leaves the config field unset.
        Object responseSaver = params.get(ComponentQueue.RESPONSE_SAVER);
        if (responseSaver instanceof ResponseSaver) {
            config.setResponseSaver((ResponseSaver) responseSaver);
        }
        
        Object timeTrackData = params.get(ComponentQueue.TIME_TRACK_DATA);
        if (timeTrackData instanceof TimeTrackData) {
            config.setTimeTrackData((TimeTrackData) timeTrackData);
        }
        return config;
    }

    /**
     * Factory method that uses {@link IAdaptorFactory factory} to create {@link IRentavikAdaptor adaptor} based on parameters.<br>
     * @param params a map of parameters, see {@link #createFactoryParameters(Object)}
     * @param context an {@link Context android context}, provided specially to make it possible to override it
     * @return <code>null</code> if factory or adaptor are <code>null</code>, like if they cannot be instantiated
     */
    IRentavikAdaptor tryToCreateAdaptor(final Map<String, ?> params, final Object context) {
        IRentavikAdaptor currentAdaptor;
        // Overwrites the factory on every call, also when the lookup returns null.
        mFactory = AdaptorFactoryCache.getFactory(mFactoryClassName,
                        mFactoryId, params);
        if (mFactory != null) {
            Map<String, Object> factoryParams = createFactoryParameters(context);
        
            LOG.logDebug(TAG, "Creating adaptor...");
            IRentavikAdaptor adaptor = mFactory.createAdaptor(factoryParams);
            // The adaptor is wrapped together with the factory that made it, and a null adaptor
            // stays null.
            currentAdaptor = adaptor == null ? null : new AdaptorWrapper(adaptor, mFactory);
        } else {
            currentAdaptor = null;
        }
        return currentAdaptor;
    }

    /**
     * Creates parameters for {@link IAdaptorFactory#createAdaptor(Map)}.<br>
     * By default those contains: context, viewId and adaptor name strings.
     * @param context
     * @return new map instance
     */
    protected Map<String, Object> createFactoryParameters(Object context) {
        // Only these three keys are passed, and subclasses may add more.
        Map<String, Object> factoryParams = new HashMap<String, Object>(4);
        factoryParams.put(CONTEXT_KEY, context);
        factoryParams.put(VIEW_ID_KEY, mRentavikViewId);
        factoryParams.put(ADAPTOR_NAME_KEY, mAdaptorName);
        return factoryParams;
    }

    void setFullResponse(ResponseBean fullResponse) {
        this.mFullResponse = fullResponse;
    }

    ResponseBean.ResponseData getCreativeData() {
        return mCreativeData;
    }

    void setCreativeData(ResponseBean.ResponseData creativeData) {
        this.mCreativeData = creativeData;
    }

    @Override
    public String toString() {
        return "QueueElement for " + mAdaptorName;
    }

    RequestData getFullRequest() {
        return mFullRequest;
    }

    void setFullRequest(RequestData fullRequest) {
        this.mFullRequest = fullRequest;
    }

    String getFactoryId() {
        return mFactoryId;
    }

    void setFactoryId(String factoryId) {
        this.mFactoryId = factoryId;
    }

}
