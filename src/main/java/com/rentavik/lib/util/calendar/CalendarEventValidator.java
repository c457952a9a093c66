/*
 * Checks a CalendarEvent before it is scheduled: the event and its start, end and description are
 * each passed to Utils.checkNotNull with a message, and a reminder that is not a negative offset
 * is dropped.
 */
package com.rentavik.lib.util.calendar;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

class CalendarEventValidator {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = CalendarEventValidator.class.getSimpleName();

    private CalendarEventValidator() {
        // do nothing
    }

    static void validateCalendarEvent(final CalendarEvent event) throws Exception {
        Utils.checkNotNull(event, "Event can not be null");
        Utils.checkNotNull(event.start, "Event's start date can not be null");
        Utils.checkNotNull(event.end, "Event's end date can not be null");
        Utils.checkNotNull(event.description, "Event's description can not be null");
        // The reminder is cleared on the caller's event itself rather than failing the check.
        if ((event.reminder != null) && !event.reminder.startsWith("-")) {
            LOG
                    .logWarning(TAG, "Specific remind date is not supported. " +
                    		"Use negative form (for ex. -3600000) to notify an hour before the event.");
            event.reminder = null;
        }
        if (event.recurrence == null) {
            Utils.checkNotNull(event.end, "End date must be set for non-recurring events.");
        }
    }
}
