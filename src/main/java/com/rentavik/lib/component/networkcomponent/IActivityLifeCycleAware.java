package com.rentavik.lib.component.networkcomponent;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Receives activity pause, resume, destroy and key events; each call carries the activity
 * concerned.
 */
public interface IActivityLifeCycleAware {

	/**
	 * Captures activity pause event.
	 */
	void onPause(Activity activity);

	/**
	 * Captures activity resume event
	 */
	void onResume(Activity activity);

	/**
	 * Captures activity destroy event
	 */
	void onDestroy(Activity activity);

	/**
	 * Captures key events
	 * 
	 * @param keyCode
	 *          <code>android</code> code of the pressed key
	 * @param event
	 *          <code>android</code> object which holds key info
	 */
	boolean onKey(Activity activity, int keyCode, KeyEvent event);
}
