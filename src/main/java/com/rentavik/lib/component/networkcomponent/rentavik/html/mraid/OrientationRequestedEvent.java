/*
 * Applies an MRAID orientation request through the view's ScreenOrientationManager. setUpEvent
 * keeps the view for the parsed callback, and cleanUp releases it.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;

import com.rentavik.lib.util.ScreenOrientationManager;

/**
 * mraid.setOrientationProperties(): applied while the ad covers the screen (expanded or
 * interstitial).
 */
class OrientationRequestedEvent extends AbstractParseParamsEvent<ExpandAndOrientationProperties> {

	private MraidView mView;

	OrientationRequestedEvent() {
		super(ExpandAndOrientationProperties.class);
	}

	@Override
	protected boolean setUpEvent(MraidView view, Object[] args) {
		mView = view;
		return true;
	}

	@Override
	public void parsed(ExpandAndOrientationProperties properties) {
		if (properties == null) {
			mView.fireErrorEvent("setOrientationProperties", "Invalid orientation properties");
			return;
		}
		ScreenOrientationManager manager = mView.getScreenOrientationMgr();
		// A manager is created here only for an interstitial; an inline view without one ignores
		// the request. The cast needs the view's context to be an Activity.
		if (manager == null && mView.isInterstitial()) {
			manager = new ScreenOrientationManager((Activity) mView.getContext());
			mView.setScreenOrientationMgr(manager);
		}
		if (manager != null) {
			// A missing allowOrientationChange counts as allowed; only an explicit false locks the
			// orientation.
			manager.setOrientation(properties.getForceOrientation(),
					!Boolean.FALSE.equals(properties.getAllowOrientationChange()));
		}
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		mView = null;
	}
}
