/*
 * Builds the device capability map for the MRAID page. Each supported feature is added with the
 * string "true" and unsupported ones are left out, so a missing key means no support. The returned
 * map prints as JSON through JsonMap.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.rentavik.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
class DevaceCapabilitiesManager {
	
	private static final String STORE_PICTURE = "storePicture";

	private static final String SMS = "sms";
	
	private static final String TEL = "tel";
	
	private static final String EMAIL = "email";
	
	private static final String CALENDAR = "calendar";

	private static final String INLINE_VIDEO = "inlineVideo";
	
	private DevaceCapabilitiesManager() {};
	
	/**
	 * HashMap whose toString is its JSON form, e.g. {"tel":"true","sms":"true"}, with keys in
	 * HashMap order.
	 */
	private static class JsonMap extends HashMap<String, String> {

		private static final long serialVersionUID = 3239003272496231742L;

		JsonMap(int capacity) {
			super(capacity);
		}

		@Override
		public String toString() {
			return Utils.toJson(this);
		}
	}
	
	static Map<String, String> getCapabilities(final Context context) {
		JsonMap caps = new DevaceCapabilitiesManager.JsonMap(7);
		if (supportsTelephony(context)) {
			caps.put(TEL, "true");
		}
		if (supportsSms(context)) {
			caps.put(SMS, "true");
		}
		if (supportsEmail(context)) {
			caps.put(EMAIL, "true");
		}
		if (supportsCalendar(context)) {
			caps.put(CALENDAR, "true");
		}
		if (supportsStorePicture(context)) {
			caps.put(STORE_PICTURE, "true");
		}
		if (supportsInlineVideo(context)) {
			caps.put(INLINE_VIDEO, "true");
		}
		return caps;
	}
	
	/**
	 * From Ice Cream Sandwich on this returns true with no check; earlier releases need an
	 * activity that can edit an event item.
	 */
	private static boolean supportsCalendar(final Context context) {
		boolean result = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			result = resolveInfo != null;
		}
		return result;
	}
	
	private static boolean supportsEmail(final Context context) {
		return checkCanHandle(context, "mailto:");
	}

	private static boolean supportsTelephony(final Context context) {
		return checkCanHandle(context, "tel:");
	}
	
	private static boolean supportsSms(final Context context) {
		return checkCanHandle(context, "sms:");
	}
	
	/**
	 * Resolves an intent that carries only the scheme URI, e.g. "tel:", and reports whether a
	 * default activity matches it.
	 */
	private static boolean checkCanHandle(final Context context, final String scheme) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(scheme));
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo != null;
	}
	
	/**
	 * From Honeycomb on, the context must be an Activity, and the result needs API 12 or later
	 * plus a hardware-accelerated decor view, so API 11 gives false. Below Honeycomb the version
	 * test cannot pass, so the result is false.
	 */
	private static boolean supportsInlineVideo(final Context context) {
		boolean result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Window window = ((Activity) context).getWindow();
			View decorView = window.getDecorView();
			result = (Build.VERSION.SDK_INT >= 12) && decorView.isHardwareAccelerated();
		} else {
			result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;			
		}
		return result;
	}
	
	/**
	 * Always reported as supported; the context is not consulted.
	 */
	private static boolean supportsStorePicture(final Context context) {
		return true;
	}

}
