package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Shows or hides a default close button.
 */
public interface ICloseControl {

    void showClose(boolean show);
}
