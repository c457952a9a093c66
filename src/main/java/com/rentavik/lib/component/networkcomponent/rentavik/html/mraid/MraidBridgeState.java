/*
 * Lifecycle states of an ad view as its script sees them.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

enum MraidBridgeState
{
    LOADING, DEFAULT, HIDDEN, EXPANDED, RESIZED;
}
