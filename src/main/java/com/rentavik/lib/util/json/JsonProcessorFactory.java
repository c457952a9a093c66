/*
 * Lazily picks one IJsonProcessor for the whole program and caches it, choosing the first
 * CONFIGURATION library whose marker class Utils.isSdkAvailable accepts. The implementation is
 * loaded by name through reflection, so it must follow the naming template and have a no-argument
 * constructor. Later calls return the cached instance, and if no library works the call throws.
 */
package com.rentavik.lib.util.json;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonProcessorFactory {
	
	private static final LoggerExt LOG = LoggerExt.getInstance();
	private static final String TAG = "JsonProcessorFactory";
	
	private static final String JACKSON_CLASSPATH = "org.codehaus.jackson.map.ObjectMapper";
	
	private static final String JSON_PROCESSOR_CLASSNAME_TEMPLATE = "com.rentavik.lib.util.json.%@Processor";
	
	/**
	 * Maps a marker class name to a processor prefix; LinkedHashMap keeps insertion order, which
	 * is the order libraries are tried in.
	 */
	private static final Map<String, String> CONFIGURATION = new LinkedHashMap<String, String>();
	
	static {
		CONFIGURATION.put(JACKSON_CLASSPATH, "Jackson");
	}
	
	private static IJsonProcessor sCurrentJsonProcessor;
	
    private JsonProcessorFactory() {
    }
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	@SuppressWarnings("unchecked")
	public synchronized static IJsonProcessor getCurrentJsonProcessor() {
		if (sCurrentJsonProcessor == null) {
    		for (Map.Entry<String, String> entry : CONFIGURATION.entrySet()) {
    			if (Utils.isSdkAvailable(entry.getKey(), TAG)) {
    				try {
    					// e.g. "Jackson" -> "com.rentavik.lib.util.json.JacksonProcessor"
    					String fullClassName = JSON_PROCESSOR_CLASSNAME_TEMPLATE.replace("%@", 
    					    entry.getValue());
	    				Class<? extends IJsonProcessor> clz = (Class<? extends IJsonProcessor>) Class.forName(fullClassName);
	    				sCurrentJsonProcessor = clz.newInstance();
	    				LOG.logDebug(TAG, "JSON Processor successfully instantiated for the {0} library", entry.getValue());
	    				return sCurrentJsonProcessor;
    				} 
    				catch (Exception e) {
    					// A failure for one library is logged, and the loop moves on to the next
    					// entry.
    					LOG.logThrowable(TAG, e);
    				}
    			}
    		}
			// Reached only when no entry was both reported available and instantiated.
			throw new RuntimeException("No JSON libraries available.");
		}
		return sCurrentJsonProcessor;
    }
}
