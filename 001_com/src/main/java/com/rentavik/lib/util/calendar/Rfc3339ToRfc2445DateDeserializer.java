package com.rentavik.lib.util.calendar;

import com.rentavik.jackson.JsonParser;
import com.rentavik.jackson.JsonProcessingException;
import com.rentavik.jackson.map.DeserializationContext;
import com.rentavik.jackson.map.JsonDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Rfc3339ToRfc2445DateDeserializer extends JsonDeserializer<String> {
    /**
     * Output has no zone suffix and is rendered in the default time zone, shaped like
     * yyyyMMddTHHmmss.
     */
    private static final SimpleDateFormat RFC2445_FORMAT = new SimpleDateFormat(
            "yyyyMMdd'T'HHmmss");

    @Override
    public String deserialize(final JsonParser parser, final DeserializationContext context) throws IOException,
            JsonProcessingException {
        final String value;
        final Date parsedDate = Rfc3339Parser.parseDateString(parser.getText());
        // Non-matching input gives null, and the recurrence rule then omits UNTIL.
        if (parsedDate != null) {
            value = RFC2445_FORMAT.format(parsedDate);
        } else {
            value = null;
        }
        return value;
    }

}
