package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * The view was attached to (args[0] true) or detached from its window: position updates run only
 * while attached.
 */
class WindowEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		view.stopPositionNotification();
		if (checkArgs(args) && Boolean.TRUE.equals(args[0]) && view.mPageLoaded) {
			view.startPositionNotification();
		}
		view.fireVisibilityRelatedComplexEvent(false);
	}
}
