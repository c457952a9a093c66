/*
 * Builds a calendar Intent from a CalendarEvent, starts it and reports the result through the
 * callback given at construction. Subclasses fill the Intent for their API level in
 * populateIntent. Both subclasses call parseEventRepeatRule to turn an EventRepeatRule into an
 * iCalendar RRULE string. The string is built part by part, each part ending in a semicolon, with
 * day numbers mapped through DAYS_MAP.
 */
package com.rentavik.lib.util.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

abstract class AbstractCalendarEventsHandler {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = AbstractCalendarEventsHandler.class.getSimpleName();
    /**
     * Keys 0 to 6 give Sunday through Saturday as iCalendar two-letter day codes; daysInWeek
     * values are looked up here.
     */
    private static final SparseArray<String> DAYS_MAP = new SparseArray<String>(7);
    static {
        DAYS_MAP.put(0, "SU");
        DAYS_MAP.put(1, "MO");
        DAYS_MAP.put(2, "TU");
        DAYS_MAP.put(3, "WE");
        DAYS_MAP.put(4, "TH");
        DAYS_MAP.put(5, "FR");
        DAYS_MAP.put(6, "SA");
    }
    /**
     * expires already holds RFC 2445 basic text, converted when the JSON was read.
     */
    private static final void setUntilDate(final EventRepeatRule repeatRule, final StringBuilder rule) {
        if (repeatRule.expires != null) {
            rule.append("UNTIL=").append(repeatRule.expires).append(";");
        }
    }
    /**
     * Writes weeks of the month as BYDAY entries with an ordinal prefix, e.g. "2MO". Without days
     * of the week all seven days are used.
     */
    private static void appendWeeksInMonth(final EventRepeatRule repeatRule, final StringBuilder rule) {
        final Object[] weeks = repeatRule.weeksInMonth;
        if (weeks == null || weeks.length == 0) {
            return;
        }
        final boolean hasDays = repeatRule.daysInWeek != null && repeatRule.daysInWeek.length > 0;
        final int dayCount = hasDays ? repeatRule.daysInWeek.length : 7;
        rule.append("BYDAY=");
        // With daysInWeek [1, 3] and weeksInMonth [2, -1] the loops write
        // "BYDAY=2MO,2WE,-1MO,-1WE;".
        for (int w = 0; w < weeks.length; ++w) {
            for (int d = 0; d < dayCount; ++d) {
                // A comma goes before every entry except the very first.
                if (w > 0 || d > 0) {
                    rule.append(",");
                }
                rule.append(weeks[w]).append(DAYS_MAP.get(hasDays ? repeatRule.daysInWeek[d] : d));
            }
        }
        rule.append(";");
    }

    /**
     * A null or empty array adds nothing, so no empty part such as "BYMONTHDAY=;" is written.
     */
    private static void appendArray(final String arrayCondition, final StringBuilder appendTo, final Object[] arrayOfValues) {
        if (arrayOfValues != null && arrayOfValues.length > 0) {
            appendTo.append(arrayCondition).append(Utils.arrayToString(arrayOfValues, ",")).append(";");
        }
    }

    /**
     * Creates iCalendar recurrence rule according to RFC 2445
     *
     * @param repeatRule repeat rule of the event
     * @return iCalendar recurrence rule string
     */
    protected static String parseEventRepeatRule(final EventRepeatRule repeatRule) {
        final StringBuilder rule = new StringBuilder();

        // Frequency must match exactly and in lower case; a null or other value writes no FREQ
        // part, leaving only INTERVAL if set, or an empty string.
        if (repeatRule.frequency != null) {
            if (repeatRule.frequency.equals("daily")) {
                rule.append("FREQ=DAILY;");
                setUntilDate(repeatRule, rule);
            } else if (repeatRule.frequency.equals("weekly")) {
                rule.append("FREQ=WEEKLY;");
                setUntilDate(repeatRule, rule);
                // Weekly days carry no ordinal, unlike the monthly BYDAY built by
                // appendWeeksInMonth.
                if (repeatRule.daysInWeek != null && repeatRule.daysInWeek.length > 0) {
                    rule.append("BYDAY=");
                    final int len = repeatRule.daysInWeek.length;
                    for (int i = 0; i < len; ++i) {
                        rule.append(DAYS_MAP.get(repeatRule.daysInWeek[i]));
                        if (i + 1 != len) {
                            rule.append(",");
                        }
                    }
                    rule.append(";");
                }
            } else if (repeatRule.frequency.equals("monthly")) {
                rule.append("FREQ=MONTHLY;");
                setUntilDate(repeatRule, rule);
                appendArray("BYMONTHDAY=", rule, repeatRule.daysInMonth);
                appendWeeksInMonth(repeatRule, rule);
            } else if (repeatRule.frequency.equals("yearly")) {
                rule.append("FREQ=YEARLY;");
                setUntilDate(repeatRule, rule);
                appendArray("BYYEARDAY=", rule, repeatRule.daysInYear);
                appendArray("BYMONTH=", rule, repeatRule.monthsInYear);
            }
        }

        // INTERVAL always comes last; weekly with days [1, 5] and interval 2 gives
        // "FREQ=WEEKLY;BYDAY=MO,FR;INTERVAL=2;".
        if (repeatRule.interval != null) {
            rule.append("INTERVAL=").append(repeatRule.interval).append(";");
        }

        // Exception dates are only logged; nothing is added to the rule for them.
        if (repeatRule.exceptionDates != null) {
            LOG.logWarning(TAG, "exceptionDates not supported");
        }

        return rule.toString();
    }

    /**
     * Both are set once by the constructor and used by subclasses.
     */
    protected Context mContext;
    protected CalendarEventsHandler.IEventsHandlerCallback mCallback;

    /**
     * Constructor
     *
     * @param context activity context (needed to start event creation)
     * @param callback the callback to notify with success or error result
     */
    AbstractCalendarEventsHandler(final Context context, final CalendarEventsHandler.IEventsHandlerCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Schedules the specified event by starting an Intent
     *
     * @param event event to be scheduled
     */
    final void scheduleEvent(final CalendarEvent event) {
        Intent intent;
        intent = new Intent();
        // Success is reported as soon as startActivity returns, not when the user saves; an
        // exception from populateIntent or startActivity reports a fixed error text instead.
        try {
            populateIntent(intent, event);
            mContext.startActivity(intent);
            mCallback.addedSuccessfully();
        } catch (final Exception e) {
            mCallback.errorOccured("Can not save an event");
        }
    }

    /**
     * Populates the intent with specified event (depends on API level)
     *
     * @param intent intent to populate
     * @param event event to put into the intent
     */
    protected abstract void populateIntent(final Intent intent, final CalendarEvent event) throws Exception;
}
