/*
 * Receives the result of parsing an event's properties object.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

interface IPropertiesParsedCallback<T>
{
    void parsed(T properties);
}
