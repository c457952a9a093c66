package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * The view's visibility changed: tells the creative whether it is viewable and where it is.
 */
class VisibilityChangedEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		view.fireVisibilityRelatedComplexEvent(false);
	}
}
