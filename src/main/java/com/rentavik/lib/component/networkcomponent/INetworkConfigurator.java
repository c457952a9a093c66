package com.rentavik.lib.component.networkcomponent;

import java.util.Map;

/**
 * General interface to receive configuration parameters for any external ad network. Used by
 * adaptors for ad networks to set properties given by user, received from server or set by
 * developer to network object itself.
 * 
 */
public interface INetworkConfigurator<T> {

	/** Check if parameters, joined from server and client is valid and enough. */
	public void initConfigurator(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

	/**
	 * Applies the parameters accepted by initConfigurator to the given network object, such as an
	 * ad request.
	 */
	public void configure(T network);
}
