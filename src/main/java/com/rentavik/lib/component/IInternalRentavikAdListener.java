package com.rentavik.lib.component;

import com.rentavik.lib.ui.IRentavikAdListener;

/**
 * Adds fullscreen shown and dismissed events to the public ad listener. They carry the same
 * FullscreenInfo that adaptors report.
 */
public interface IInternalRentavikAdListener extends IRentavikAdListener {

  /**
   * Notify that view with full screen ad was shown
   * and previous SDK view component is hidden.
   *
   * @param info
   */
  public void onShowFullscreen(IRentavikAdaptorListener.FullscreenInfo info);

  /**
   * Notify that full screen was dismissed from top
   * and previous SDK view component is shown.
   *
   * @param info
   */
  public void onHideFullscreen(IRentavikAdaptorListener.FullscreenInfo info);
}
