/*
 * Static helpers that pass a tag, a message and optionally a Throwable to the android.util.Log
 * method of the same letter, with no filtering of their own.
 */
package com.zentero.framework;

import android.util.Log;

/** The payment code's log calls, written to android.util.Log. */
public final class LogUtil {
	/**
	 * Only static methods are used, so instances are never made.
	 */
	private LogUtil() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
