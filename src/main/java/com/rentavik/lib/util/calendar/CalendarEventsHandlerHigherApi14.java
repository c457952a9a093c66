/*
 * Fills the insert Intent for API 14 and later by pointing it at the Events content URI and adding
 * the event's fields as extras. Start and end go in twice: as the begin and end time extras and as
 * dtstart and DTEND. The alarm flag is always 1, and the time zone is the device default.
 */
package com.rentavik.lib.util.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.TimeZone;

@TargetApi(14)
class CalendarEventsHandlerHigherApi14 extends AbstractCalendarEventsHandler {

    CalendarEventsHandlerHigherApi14(final Context context, final CalendarEventsHandler.IEventsHandlerCallback callback) {
        super(context, callback);
    }

    @Override
    protected void populateIntent(final Intent calendarIntent, final CalendarEvent event) {

        calendarIntent.setData(CalendarContract.Events.CONTENT_URI);
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start);
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end);
        calendarIntent.putExtra("dtstart", event.start);
        calendarIntent.putExtra(Events.TITLE, event.summary);
        calendarIntent.putExtra(Events.DESCRIPTION, event.description);
        calendarIntent.putExtra(Events.EVENT_LOCATION, event.location);
        calendarIntent.putExtra(Events.HAS_ALARM, 1);
        calendarIntent.putExtra(Events.STATUS, event.status);
        calendarIntent.putExtra(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        calendarIntent.putExtra(Events.DTEND, event.end);

        // RRULE is added only for recurring events; transparency is not passed here, unlike the
        // pre-14 handler.
        if (event.recurrence != null) {
            calendarIntent.putExtra(Events.RRULE, parseEventRepeatRule(event.recurrence));
        }
    }
}
