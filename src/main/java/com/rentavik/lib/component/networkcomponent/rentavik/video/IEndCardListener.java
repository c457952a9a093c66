/*
 * Callback fired when video playback ends, used to open an end card.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

public interface IEndCardListener {
    public void videoEnd();
}
