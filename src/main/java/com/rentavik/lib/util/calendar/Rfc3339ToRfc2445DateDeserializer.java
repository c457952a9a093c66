/*
 * Jackson deserializer that reads an RFC 3339 string and writes it back as RFC 2445 basic
 * date-time text, or as null if the text does not parse.
 */
package com.rentavik.lib.util.calendar;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Rfc3339ToRfc2445DateDeserializer extends JsonDeserializer<String> {
    /**
     * One formatter is shared by all calls, and SimpleDateFormat keeps mutable state, so format
     * runs under a lock; it uses the default time zone.
     */
    private static final SimpleDateFormat RFC2445_FORMAT = new SimpleDateFormat(
            "yyyyMMdd'T'HHmmss");

    @Override
    public String deserialize(final JsonParser parser, final DeserializationContext context) throws IOException,
            JsonProcessingException {
        final String value;
        final Date parsedDate = Rfc3339Parser.parseDateString(parser.getText());
        if (parsedDate != null) {
            synchronized (RFC2445_FORMAT) {
                value = RFC2445_FORMAT.format(parsedDate);
            }
        } else {
            value = null;
        }
        return value;
    }

}
