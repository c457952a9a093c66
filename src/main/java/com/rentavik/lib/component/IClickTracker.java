package com.rentavik.lib.component;

/**
 * General purpose component that supports track click.
 */
public interface IClickTracker {

	/**
	 * Handler that receives the server result of a click-track request.
	 */
	ITrackClickResponseHandler getResponseHandler();
}
