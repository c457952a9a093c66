/*
 * Chooses the calendar handler once, at construction, by SDK level: API 14 and later use the
 * Events content URI, older devices a typed event Intent. scheduleEvent only delegates to it.
 */
package com.rentavik.lib.util.calendar;

import android.content.Context;
import android.os.Build;

public class CalendarEventsHandler {

    public interface IEventsHandlerCallback {
        void errorOccured(String errorText);
        void addedSuccessfully();
    }

    private final AbstractCalendarEventsHandler mHandler;

    public CalendarEventsHandler(final Context context, final IEventsHandlerCallback callback) {
        if (Build.VERSION.SDK_INT >= 14) {
            mHandler = new CalendarEventsHandlerHigherApi14(context, callback);
        } else {
            mHandler = new CalendarEventsHandlerLowerApi14(context, callback);
        }
    }

    /**
     * Schedule's specified calendar event
     *
     * @param event event to be scheduled
     */
    public void scheduleEvent(final CalendarEvent event) {
        mHandler.scheduleEvent(event);
    }
}
