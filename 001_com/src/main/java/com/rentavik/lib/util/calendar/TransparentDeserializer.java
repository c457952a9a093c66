package com.rentavik.lib.util.calendar;

import com.rentavik.jackson.JsonParser;
import com.rentavik.jackson.JsonProcessingException;
import com.rentavik.jackson.map.DeserializationContext;
import com.rentavik.jackson.map.JsonDeserializer;

import java.io.IOException;

class TransparentDeserializer extends JsonDeserializer<Integer> {
    private static final BooleanParser<String> PARSER = new BooleanParser<String>("transparent");
    
    @Override
    public Integer deserialize(final JsonParser parser, final DeserializationContext context) throws IOException,
            JsonProcessingException {
        // Exactly "transparent" maps to 1; any other text, including other casing, maps to 0.
        return PARSER.compare(parser.getText()) ? 1 : 0;
    }
}
