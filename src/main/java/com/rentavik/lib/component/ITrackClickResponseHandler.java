package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.TrackClickResult;

/**
 * Gets the click-track result along with the controller whose ad data the click referred to.
 */
public interface ITrackClickResponseHandler {

  /**
   * @param result track click result
   * @param contoller controller which has response data
   */
  public abstract void handleResponse(final TrackClickResult result, final IAdaptorController contoller);
}
