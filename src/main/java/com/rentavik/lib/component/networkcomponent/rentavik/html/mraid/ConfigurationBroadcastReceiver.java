/*
 * Listens for configuration-change broadcasts. When the orientation differs from the last one
 * seen, it waits one second and then sends screen size, orientation and maximum size to the page
 * in a single change event.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rentavik.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

class ConfigurationBroadcastReceiver extends BroadcastReceiver implements Runnable {
	private static final int DELAY = 1000;
	private final MraidView mMraidView;
	private final Handler mHandler;
	private int mLastOrientation;
	
	ConfigurationBroadcastReceiver(final MraidView mraidView) {
		mMraidView = mraidView;
		mLastOrientation = Utils.getOrientation(mraidView.getContext());
		// Posts to the looper of the thread that builds the receiver.
		mHandler = new Handler();
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			int newOrientation = Utils.getOrientation(context);
			// Changes that keep the orientation post nothing.
			if (newOrientation != mLastOrientation) {
				mLastOrientation = newOrientation;
				// Delay in milliseconds; run reads the values when it fires, not when the
				// broadcast arrives.
				mHandler.postDelayed(this, DELAY);
			}
		}
	}

	@Override
	public void run() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		mMraidView.addScreenSizeValue(attributes);
		mMraidView.addOrientationValue(attributes);
		mMraidView.addMaxSizeValue(attributes);
		mMraidView.fireComplexChangeEvent(attributes);
	}
}
