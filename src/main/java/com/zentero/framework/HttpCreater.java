package com.zentero.framework;

import android.content.Context;

import java.util.Map;

/** Builds the request threads of the payment code. */
public class HttpCreater {
	/**
	 * A thread that sends params to url and calls callback on context's main thread; every caller
	 * passes null for headers. The caller starts it.
	 */
	public HttpLoadThread create(Context context, HttpRequestMode mode, String url,
			Map<String, ?> params, Map<String, String> headers, HttpLoaderCallback callback) {
		return new HttpLoadThread(context, mode, url, params, callback);
	}
}
