package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * Page finished loading: from now on events reach the creative; the bridge state and the ready
 * event are published and position updates start.
 */
class ReadyEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		view.mPageLoaded = true;
		view.mViewState.onPageLoaded();
		view.publishBridgeLoaded();
		view.stopPositionNotification();
		view.startPositionNotification();
	}
}
