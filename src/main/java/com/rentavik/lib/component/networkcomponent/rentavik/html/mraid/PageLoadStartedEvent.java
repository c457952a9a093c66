package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * A new page started loading: events are held back until it is ready again.
 */
class PageLoadStartedEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		view.mPageLoaded = false;
		view.mPublishedBridgeLoaded = false;
		view.stopPositionNotification();
	}
}
