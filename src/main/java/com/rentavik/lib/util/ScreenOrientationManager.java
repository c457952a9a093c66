package com.rentavik.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class ScreenOrientationManager {
	
	/**
	 * Activity that should use this manager.
	 */
	private final Reference<Activity> mActivityRef;
	/**
	 * Value obtained from activity initially.
	 */
	private final int mDefaultOrientation;
	
	public static final String PORTRAIT = "portrait";
	public static final String LANDSCAPE = "landscape";
	public static final String NONE = "none";
	
	public ScreenOrientationManager(final Activity activity) {
		this.mActivityRef = new WeakReference<Activity>(activity);
		this.mDefaultOrientation = activity.getRequestedOrientation();
	}

	/**
	 * Set the screen orientation, according to given orientation mode.
	 * @param orientation orientation, which must be set. Could be {@value #PORTRAIT}, {@value #LANDSCAPE}.
	 * Other values keep the current orientation, locked unless orientation change is allowed
	 * @param allowOrientationChange allow to change orientation by ROTATION event
	 */
	public void setOrientation(final String orientation, final boolean allowOrientationChange) {
		final Activity activity = this.mActivityRef.get();
		if (activity != null) {
			if (PORTRAIT.equals(orientation)) {
				changeToPortrait(activity);
			} else if (LANDSCAPE.equals(orientation)) {
				changeToLandscape(activity);
			} else if (!allowOrientationChange) {
				final int currentOrientation = activity.getResources().getConfiguration().orientation;
				if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
					changeToLandscape(activity);
				} else {
					changeToPortrait(activity);
				}
			}
			if (allowOrientationChange) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}
	
	/**
	 * Allow to change orientation by ROTATION event
	 * @param allowOrientationChange allow to change orientation by ROTATION event
	 */
	public void setOrientation(final boolean allowOrientationChange) {
		setOrientation(NONE, allowOrientationChange);
	}

	private static void changeToLandscape(final Activity activity) {
		if (isApiHigher9()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private static void changeToPortrait(final Activity activity) {
		if (isApiHigher9()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private static boolean isApiHigher9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	 /**
 	 * Revert screen orientation to default.
 	 * Should be used if changed orientation shouldn't affect whole activity's
 	 * lifecycle or changed forever.*/
	public void restoreDefaultOrientation() {
		final Activity activity = this.mActivityRef.get();
		if (activity != null) {
			activity.setRequestedOrientation(this.mDefaultOrientation);
		}
	}
}
