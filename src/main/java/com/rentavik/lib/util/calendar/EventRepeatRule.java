/*
 * Jackson-bound recurrence data read by parseEventRepeatRule; expires is converted on input from
 * RFC 3339 to RFC 2445 basic form.
 */
package com.rentavik.lib.util.calendar;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class EventRepeatRule {
    public String frequency;
    public String[] exceptionDates;

    //RFC 3339 date - expected input format
    @JsonDeserialize(using=Rfc3339ToRfc2445DateDeserializer.class)
    public String expires;
    public Integer interval;
    public Integer[] daysInMonth;
    public Integer[] weeksInMonth;
    public Integer[] daysInWeek;
    public Integer[] monthsInYear;
    public Integer[] daysInYear;
}
