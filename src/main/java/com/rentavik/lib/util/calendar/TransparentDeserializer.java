/*
 * Maps an event's transparency text to an Integer flag by comparing it with one fixed word.
 */
package com.rentavik.lib.util.calendar;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import java.io.IOException;

class TransparentDeserializer extends JsonDeserializer<Integer> {
    /**
     * Built once with the word "transparent" and shared by every deserialize call.
     */
    private static final BooleanParser<String> PARSER = new BooleanParser<String>("transparent");
    
    @Override
    public Integer deserialize(final JsonParser parser, final DeserializationContext context) throws IOException,
            JsonProcessingException {
        // Exactly "transparent" maps to 1; any other text, including other casing, maps to 0.
        return PARSER.compare(parser.getText()) ? 1 : 0;
    }
}
