/*
 * Jackson-bound data for one calendar event; start and end arrive as RFC 3339 text and are turned
 * into Long values by a custom deserializer.
 */
package com.rentavik.lib.util.calendar;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class CalendarEvent {
    public String description;
    public String summary;
    public String location;

    //RFC 3339 date - expected input format
    @JsonDeserialize(using=Rfc3339DateDeserializer.class)
    public Long start;
    @JsonDeserialize(using=Rfc3339DateDeserializer.class)
    public Long end;

    @JsonDeserialize(using=TransparentDeserializer.class)
    public Integer transparency;

    public String reminder;
    //recurrence rule object
    public EventRepeatRule recurrence;
    public String status;

}
