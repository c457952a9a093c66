package com.rentavik.lib.ui;

/**
 * Set of additional method that can be intercepted for richmedia networks.
 */
public interface IRentavikRichMedia {

    /**
     * This is called when the Advertisement collapses.
     */
    void onCollapse();

    /**
     * This is called when the Advertisement expands.
     * 
     * @param isShowingFullScreenTransition is true if underlying ad
     *            implementation is trying to show transition to full screen
     *            mode.
     */
    void onExpand(boolean isShowingFullScreenTransition);

    /**
     * This notifies that an interstitial ad has been requested to be hidden.
     */
    void onHide();

    /**
     * This notifies that an interstitial ad has been requested to be shown.
     */
    void onShow();

    /**
     * This indicates that the hosting RentavikView changes its size.
     */
    void viewDidChangeSize(AdSize oldAdSize, AdSize newAdSize);
}
