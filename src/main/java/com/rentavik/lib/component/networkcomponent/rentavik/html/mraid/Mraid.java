/*
 * Holds the event names used by the bridge; private constructors keep both this class and its
 * nested holder from being instantiated.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

final class Mraid
{

    private Mraid()
    {
    }

    static class Events
    {
        private Events()
        {
        }

        static final String READY = "ready";
        static final String ERROR = "error";
        static final String STATE_CHANGED = "stateChanged";
        static final String VIEWABLE_CHANGED = "viewableChanged";
        static final String CALENDAR_EVENT_ADDED = "calendarEventAdded";
        static final String ORIENTATION_CHANGED = "orientationChange";
    }

}
