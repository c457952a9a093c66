/*
 * Handles mraid.resize in two steps. setUpEvent checks that the view may resize; parsed then
 * applies the properties, reusing a resized overlay that is already open or opening a new one, and
 * moves the bridge to the resized state.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;

/**
 * mraid.resize(): moves an inline view into a resized overlay (or re-lays out the one shown).
 */
class ResizeEvent extends AbstractParseParamsEvent<ResizeProperties> {

	static final int EVENT_ID = 10;
	private static final String ACTION = "resize";
	private MraidView mView;

	ResizeEvent() {
		super(ResizeProperties.class);
	}

	@Override
	protected boolean setUpEvent(MraidView view, Object[] args) {
		mView = view;
		MraidBridgeState state = view.mViewState.getState();
		// Only an inline view in the default or resized state may resize. An expanded view, for
		// example, gets a message ending "in state expanded".
		if (view.isInterstitial() || (state != MraidBridgeState.DEFAULT && state != MraidBridgeState.RESIZED)) {
			view.fireErrorEvent(ACTION, "Resize is not allowed for an interstitial or in state "
					+ state.name().toLowerCase());
			return false;
		}
		return true;
	}

	@Override
	public void parsed(ResizeProperties properties) {
		if (properties == null || properties.getWidth() == null || properties.getHeight() == null) {
			mView.fireErrorEvent(ACTION, "Resize properties need width and height");
			return;
		}
		OverlayContainer<?> opened = mView.getOpenedOverlay();
		// Resizing again re-lays out the open overlay instead of stacking a second overlay over
		// the view.
		if (opened instanceof MraidResizedView) {
			((MraidResizedView<?>) opened).reConfigureCreatedContainer(properties);
		} else {
			MraidResizedView<MraidView> overlay = new MraidResizedView<MraidView>(mView);
			overlay.setResizeProperties(properties);
			overlay.showOverlayed();
			mView.setOpenedOverlay(overlay);
		}
		mView.fireSimpleChangeEvent("state", MraidBridgeState.RESIZED.name().toLowerCase());
		mView.mViewState.setState(MraidBridgeState.RESIZED);
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		mView = null;
	}
}
