/*
 * Declares reading JSON into typed objects, ResponseObject instances or string lists, and writing
 * objects back to JSON.
 */
package com.rentavik.lib.util.json;

import com.rentavik.lib.network.ResponseObject;

import java.util.List;

public interface IJsonProcessor {
	
	<T> T fromJson(String jsonString, Class<T> clazz);
	
	ResponseObject fromJson(String jsonString);
	
	List<String> fromJsonToListOfStrings(String jsonString);

	String toJson(Object object);

}
