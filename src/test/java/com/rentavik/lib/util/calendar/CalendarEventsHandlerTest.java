/*
 * Feeds MRAID-style event JSON through Utils.fromJson into a CalendarEvent and
 * CalendarEventsHandler.scheduleEvent. It then checks the insert intent the activity was asked to
 * start: its data URI, begin and end millis, RRULE and title.
 */
package com.rentavik.lib.util.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.rentavik.lib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsHandlerTest {

    /** As the MRAID createCalendarEvent call does: JSON to CalendarEvent, then scheduleEvent. */
    @Test
    public void mraidEventJsonBecomesCalendarInsertIntent() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder result = new StringBuilder();
        final CalendarEvent event = Utils.fromJson("{\"summary\":\"Sale\",\"start\":\"2012-01-02T10:00Z\","
                + "\"end\":\"2012-01-02T11:30:00+01:00\",\"recurrence\":{\"frequency\":\"weekly\","
                + "\"daysInWeek\":[1,3],\"interval\":2}}", CalendarEvent.class);

        // The callback records which branch ran; the test expects addedSuccessfully and no error.
        new CalendarEventsHandler(activity, new CalendarEventsHandler.IEventsHandlerCallback() {
            public void errorOccured(String errorText) { result.append("error"); }
            public void addedSuccessfully() { result.append("ok"); }
        }).scheduleEvent(event);

        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ok", result.toString());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        // The end string carries a +01:00 offset, so 11:30 there is 10:30 UTC, thirty minutes
        // after the 10:00 UTC start. The two expected extras differ by 1,800,000 ms, which is that
        // half hour.
        assertEquals(1325498400000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1325500200000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // daysInWeek 1 and 3 come out as MO and WE, and interval 2 as INTERVAL=2. Each part ends
        // with a semicolon, the last one included.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;",
                intent.getStringExtra(CalendarContract.Events.RRULE));
        assertEquals("Sale", intent.getStringExtra(CalendarContract.Events.TITLE));
    }

    /** Second Monday of every month: the weeks of the month go into BYDAY, not BYWEEKNO. */
    @Test
    public void monthlyWeeksInMonthBecomeOrdinalDays() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CalendarEvent event = Utils.fromJson("{\"summary\":\"Sale\",\"start\":\"2012-01-09T10:00Z\","
                + "\"end\":\"2012-01-09T11:00Z\",\"recurrence\":{\"frequency\":\"monthly\","
                + "\"weeksInMonth\":[2],\"daysInWeek\":[1]}}", CalendarEvent.class);

        new CalendarEventsHandler(activity, new CalendarEventsHandler.IEventsHandlerCallback() {
            public void errorOccured(String errorText) { }
            public void addedSuccessfully() { }
        }).scheduleEvent(event);

        // weeksInMonth [2] with daysInWeek [1] gives the ordinal day 2MO, with no BYWEEKNO part.
        assertEquals("FREQ=MONTHLY;BYDAY=2MO;", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(CalendarContract.Events.RRULE));
    }
}
