package com.zentero.framework;

import org.json.JSONObject;

/** Receives the result of an {@link HttpLoadThread} on the UI thread. */
public interface HttpLoaderCallback {
	/**
	 * code: 1 ok, 2 network error, 3 timeout, 4 null pointer, 5 other error, -1 cancelled; jsonObj
	 * is the parsed reply when code is 1, else null.
	 */
	void callback(int code, JSONObject jsonObj);
}
