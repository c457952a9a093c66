package com.rentavik.lib.network.request;

/**
 * Describes an ability to abort request.
 *
 */
public interface IAbortableRequest {
    /**
     * Shown implementations set a flag that later steps check.
     */
    public void abortRequest();
}
