package com.rentavik.lib.feature.networks;

import com.rentavik.lib.component.IRentavikAdaptor;

import java.util.Map;

/**
 * Adapter represent abstract factory responsible for advertisement
 * provider-specific adaptors creation.
 */
public interface IAdaptorFactory {
    
    /**
     * Initialize adaptor factory instance.
     * Function must be called before getAdaptorVersion function and 
     * creating any other interface.
     * 
     * Provided parameter must contain the following data:
     * <ul>
     * <li>context the activity context that will be used to initialize instance,
     * usually it is activity context from which adaptor was initialized</li>
     * <li>IAdapterListener that must receive notifications related to advertisment
     * provider job results</li>
     * <li>networkProps which contains advertisment provider specific parameters,
     * that allow initialize Advertisement provider SDK correctly. This parameters
     * must be taken from the portal server side.
     * </ul> 
     * </br>
     * Note: This method always throws exception, if value of one of argument is <code>null</code>.
     * @param params the {@link Map} which hold input data
     * @throws IllegalArgumentException if at least one of value, related to keys is <code>null</code>>
     */
    public void initialize(Map<String, ?> params) throws IllegalArgumentException;
    
    /**
     * Starts destruction of object instance.
     * This method must receive any advertisment provider SDK specific 
     * operations necessary for destroy factory instance properly.
     */
    public void destroy();
    
    /**
     * Returns adaptor version.
     * Note: Must be called after initialize method
     * @return adaptor version in string format
     */
    public String getAdaptorVersion();
    /**
     * returns Adnetwork sdk version
     * Note: Must be called after initialize method
     * @return sdk version in string format
     */
    public String getSdkVersion();
    /**
     * Creates adaptor class instance which 
     * is able to communicate with network SDK, which corresponds to adaptor functional.
     * </br>
     * Note: Some networks do not support this method
     * @param params the initialization parameters for requested ad-adaptor. This values
     * usually combined from base values, that describe instance of some concrete interface
     * (ad-net, it type, adapter listener), and special information how to initialize concrete
     * instance of ad-net-adaptor (set of parameters, that already applied to it)
     * @return concrete ad-network-specific adaptor instance
     */
    public IRentavikAdaptor createAdaptor(Map<String, ?> params);
}
