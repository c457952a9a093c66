package com.rentavik.lib.component.networkcomponent.rentavik;

/**
 * Container of overlayed views which can be hidden.
 *
 */
public interface IOverlayContainer {

    /**
     * Hide overlayed view.
     */
    void hideOverlayed();

}
