/*
 * Implements the JSON contract on top of one static Jackson ObjectMapper, which is set up once
 * when the class loads and shared by every instance and call. The mapper binds objects through
 * their fields rather than through getters or setters. It leaves null fields out when writing,
 * ignores unknown properties when reading, and writes CookieHolder values through a custom
 * serializer. Each public method hands its work to the mapper. On failure it logs the input and
 * the exception and returns null instead of throwing, so callers must check for null.
 */
package com.rentavik.lib.util.json;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.TypeReference;
import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.beans.cookie.CookieHolder;
import com.rentavik.lib.util.LoggerExt;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

class JacksonProcessor implements IJsonProcessor {
	
	private static final String TAG = "Jackson Processor";
	private static final LoggerExt LOG = LoggerExt.getInstance();
	/**
	 * Static and final, so all four methods and all instances read and write through the same
	 * mapper, configured in the static block below.
	 */
	private static final ObjectMapper JACKSON_MAPPER = new ObjectMapper();
	
	static {
		configureMapper(JACKSON_MAPPER);
        
        // The name and version passed here only label the module; the serializer added next is
        // what changes the output.
        SimpleModule simpleModule = new SimpleModule("SimpleModule", new Version(1, 0, 0, null));
        simpleModule.addSerializer(new CookieSerializer());
        JACKSON_MAPPER.registerModule(simpleModule);
	}
	
	private static void configureMapper(ObjectMapper mapper) {
	    // Fields of any visibility, private ones included, become JSON properties, and
	    // constructors or factory creators may be private too.
	    mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.setVisibility(JsonMethod.CREATOR, JsonAutoDetect.Visibility.ANY);
		// Getters, setters and is-getters are ignored, so a bean's JSON is exactly its declared
		// fields, and adding a getter adds no property.
		mapper.setVisibility(JsonMethod.GETTER, JsonAutoDetect.Visibility.NONE);
		mapper.setVisibility(JsonMethod.SETTER, JsonAutoDetect.Visibility.NONE);
		mapper.setVisibility(JsonMethod.IS_GETTER, JsonAutoDetect.Visibility.NONE);
		// A field holding null produces no key at all, rather than "key":null.
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		// JSON properties that have no matching field are skipped instead of making readValue
		// throw a mapping error.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Reads the string into an instance of clazz; a parse, mapping or I/O failure is logged with
	 * the raw input and yields null.
	 */
	@Override
	public <T> T fromJson(String jsonString, Class<T> clazz) {
		// JsonParseException and JsonMappingException both extend IOException, so they must be
		// caught before the general IOException clause.
		try {
    		return (T)JACKSON_MAPPER.readValue(jsonString, clazz);
    	}
    	catch (JsonParseException e) {
    		LOG.logError(TAG, "Error parsing a json string! The string: {0} is not a valid JSON string.", jsonString);
    		LOG.logThrowable(TAG, e);
		} 
    	catch (JsonMappingException e) {
    		LOG.logError(TAG, "Error mapping a json string! The string: {0} is not a valid JSON string.", jsonString);
    		LOG.logThrowable(TAG, e);
		} 
    	catch (IOException e) {
    		LOG.logError(TAG, "IO error during parsing a json string! The string: {0} is not a valid JSON string.", jsonString);
    		LOG.logThrowable(TAG, e);
		}
		// Reached only after a caught failure, because the successful path returns inside the try.
		return null;
	}
	
	/**
	 * Reads a top-level JSON object as a String-to-Object map and wraps it in a ResponseObject; a
	 * top-level array or scalar cannot bind to the map type, so it ends in a mapping error and
	 * null.
	 */
	@Override
	public ResponseObject fromJson(String jsonString) {
	    try {
            // With Object as the value type, nested values keep Jackson's untyped forms, e.g.
            // {"a":[1]} maps key a to a list holding 1.
            final HashMap<String, Object> map = (HashMap<String, Object>) JACKSON_MAPPER.readValue(jsonString, TypeFactory.defaultInstance().constructMapType(HashMap.class, String.class, Object.class));
            return new ResponseObject(map);
        }
        catch (JsonParseException e) {
            LOG.logError(TAG, "Error parsing server response! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        } 
        catch (JsonMappingException e) {
            LOG.logError(TAG, "Error mapping server response! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        } 
        catch (IOException e) {
            LOG.logError(TAG, "IO error during parsing server response! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        }
        return null;
	}

	/**
	 * Reads a JSON array of strings, e.g. ["x","y"] gives a two-element list; failures are logged
	 * and return null.
	 */
	@Override
	public List<String> fromJsonToListOfStrings(String jsonString) {
		try {
            // The anonymous TypeReference subclass keeps the List<String> element type, which a
            // plain Class argument loses to erasure.
            return JACKSON_MAPPER.readValue(jsonString, new TypeReference<List<String>>() {});
        }
        catch (JsonParseException e) {
            LOG.logError(TAG, "Error parsing json list of strings! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        } 
        catch (JsonMappingException e) {
            LOG.logError(TAG, "Error mapping json list of strings! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        } 
        catch (IOException e) {
            LOG.logError(TAG, "IO error during parsing json list of strings! Response: {0} is not valid JSON string.", jsonString);
            LOG.logThrowable(TAG, e);
        }
        return null;
	}

	/**
	 * Writes the object under the mapper settings above, so null fields are skipped and
	 * CookieHolder values use the custom serializer; failures log the object's toString and return
	 * null.
	 */
	@Override
	public String toJson(Object object) {
	    try {
            return JACKSON_MAPPER.writeValueAsString(object);
        }
        catch (JsonGenerationException e) {
            LOG.logError(TAG, "Error generating JSON string! Object: {0}", object.toString());
            LOG.logThrowable(TAG, e);
        } 
        catch (JsonMappingException e) {
            LOG.logError(TAG, "Error mapping JSON string! Object: {0}", object.toString());
            LOG.logThrowable(TAG, e);
        } 
        catch (IOException e) {
            LOG.logError(TAG, "IO error during generating JSON string! Object: {0}", object.toString());
            LOG.logThrowable(TAG, e);
        }
        return null;
	}
	
	/**
	 * Writes a CookieHolder as a two-key object, e.g. name "sid" and value "42" become
	 * {"name":"sid","value":"42"}; no other CookieHolder state is written.
	 */
	private static class CookieSerializer extends JsonSerializer<CookieHolder> {
        
        private static final String NAME = "name";
        private static final String VALUE = "value";
        
        @Override
        public void serialize(CookieHolder cookie, JsonGenerator jgen, SerializerProvider sProvider)
                throws IOException, JsonProcessingException {
            // Start and end calls must pair so the generator's output stays a well-formed object.
            jgen.writeStartObject();
            jgen.writeStringField(NAME, cookie.getName());
            jgen.writeStringField(VALUE, cookie.getValue());
            jgen.writeEndObject();
        }

        /**
         * SimpleModule.addSerializer reads this type to decide which values the serializer is
         * bound to.
         */
        @Override
        public Class<CookieHolder> handledType() {
            return CookieHolder.class;
        }
    }
}
