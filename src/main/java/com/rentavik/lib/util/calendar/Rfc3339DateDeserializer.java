/*
 * Converts a JSON text value into epoch milliseconds for an event's start and end fields;
 * Rfc3339Parser does the format check and the parsing, and failures become null.
 */
package com.rentavik.lib.util.calendar;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import com.rentavik.lib.util.LoggerExt;

import java.io.IOException;
import java.util.Date;

class Rfc3339DateDeserializer extends JsonDeserializer<Long> {
    /**
     * Returns null for text that does not match the RFC 3339 pattern or that none of the parser's
     * formats accept.
     */
    private static Date parseRFC3339Date(final String datestring) {
        return Rfc3339Parser.parseDateString(datestring);
    }

    @Override
    public Long deserialize(final JsonParser parser, final DeserializationContext context) throws IOException,
            JsonProcessingException {
        Long result;
        try {
            // Input not matching RFC 3339 makes the parser return null. getTime then throws, and
            // the catch turns that into a logged null.
            result = parseRFC3339Date(parser.getText()).getTime();
        } catch (final Exception e) {
            // Logs the rejected text, then leaves the field null, so one bad date does not fail
            // the whole event.
            LoggerExt.getInstance().logError("Rfc3339DateDeserializer", "{0} is not a valid RFC3339 date", parser.getText());
            result = null;
        }
        return result;
    }
}
