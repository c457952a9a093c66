/*
 * Fills the insert Intent for devices below API 14 by setting the calendar event item MIME type
 * instead of a data URI. It adds the same times, text, status and alarm extras as the newer
 * handler.
 */
package com.rentavik.lib.util.calendar;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

class CalendarEventsHandlerLowerApi14 extends AbstractCalendarEventsHandler {

    CalendarEventsHandlerLowerApi14(final Context context, final CalendarEventsHandler.IEventsHandlerCallback callback) {
        super(context, callback);
    }

    @Override
    protected void populateIntent(final Intent calendarIntent, final CalendarEvent event) {
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start);
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end);
        calendarIntent.setType("vnd.android.cursor.item/event");

        calendarIntent.putExtra(Events.TITLE, event.summary);
        calendarIntent.putExtra(Events.DESCRIPTION, event.description);
        calendarIntent.putExtra(Events.EVENT_LOCATION, event.location);
        calendarIntent.putExtra("dtstart", event.start);
        calendarIntent.putExtra(Events.HAS_ALARM, 1);
        calendarIntent.putExtra(Events.STATUS, event.status);
        // Transparency goes under a plain string key; no time zone extra is set here.
        calendarIntent.putExtra("transparency", event.transparency);
        calendarIntent.putExtra(Events.DTEND, event.end);

        if (event.recurrence != null) {
            calendarIntent.putExtra(Events.RRULE, parseEventRepeatRule(event.recurrence));
        }
    }
}
