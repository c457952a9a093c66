/*
 * Runs one form-encoded request on its own thread and hands the outcome back through the main
 * looper. run() calls post(), which encodes params, sends them and reads the body; run() parses
 * the body as JSON and maps each kind of exception to a result code. cancel() may come from any
 * thread: it sets a flag that is checked on the main thread just before the callback, and it
 * disconnects the connection that post() stored in a field.
 */
package com.zentero.framework;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import com.zentero.outsdk.StreamUtil;

/**
 * One form request. run() sends it, parses the JSON reply and posts the result code
 * ({@link HttpLoaderCallback}) to the main thread. After {@link #cancel()} no result is delivered;
 * an interrupt from elsewhere delivers -1.
 */
public class HttpLoadThread extends Thread {
	private static final int TIMEOUT_MS = 30000;
	private static final String TAG = "HttpLoadThread";
	private static final int SUCCESS = 1, NETWORK_ERROR = 2, TIMEOUT = 3, NULL_POINTER = 4, OTHER_ERROR = 5,
			CANCELLED = -1;

	private final Context context;
	private final HttpRequestMode mode;
	private final String url;
	private final Map<String, ?> params;
	private final HttpLoaderCallback callback;
	/**
	 * volatile because cancel() writes these from another thread while run() and the posted
	 * Runnable read them.
	 */
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	HttpLoadThread(Context context, HttpRequestMode mode, String url, Map<String, ?> params,
			HttpLoaderCallback callback) {
		this.context = context;
		this.mode = mode;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	/** A new, unstarted thread for the same request (a Thread runs only once). */
	@Override
	public HttpLoadThread clone() {
		return new HttpLoadThread(context, mode, url, params, callback);
	}

	/** Stops the request; its callback is not called. */
	public void cancel() {
		cancelled = true;
		interrupt();
		// The local copy keeps the null check and disconnect() on the same reference.
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		int code;
		JSONObject reply = null;
		try {
			reply = new JSONObject(post());
			code = SUCCESS;
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException extends InterruptedIOException, so it must be caught first;
			// in the other order a timeout would be reported as -1.
			code = TIMEOUT;
		} catch (InterruptedIOException e) {
			code = CANCELLED;
		} catch (IOException e) {
			// A disconnect from cancel() can surface as a plain IOException; the interrupt flag
			// that cancel() sets first separates that case from a real network failure.
			code = isInterrupted() ? CANCELLED : NETWORK_ERROR;
		} catch (NullPointerException e) {
			// Reached, for example, when params holds a null value, because
			// e.getValue().toString() in post() throws.
			code = NULL_POINTER;
		} catch (Exception e) {
			// Includes JSONException, so a reply body that is not a JSON object gives code 5.
			code = OTHER_ERROR;
		}
		if (code != SUCCESS) {
			LogUtil.w(TAG, url + " -> " + code);
		}
		final int result = code;
		final JSONObject json = reply;
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				// Checked at delivery time, so a cancel() made after run() returned but before
				// this Runnable runs still suppresses the callback.
				if (!cancelled) {
					callback.callback(result, json);
				}
			}
		});
	}

	private String post() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Keys and values are URL-encoded as UTF-8, e.g. a="x y", b=2 becomes a=x+y&b=2, in
			// the map's iteration order.
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Stored before any I/O, so cancel() can disconnect a blocked connect or read.
		connection = c;
		try {
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			c.setRequestMethod(mode.name());
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, which run() reports as 2.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			return StreamUtil.readAll(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}
}
