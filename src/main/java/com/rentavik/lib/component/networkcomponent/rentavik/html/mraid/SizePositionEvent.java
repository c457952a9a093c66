package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * The view was laid out anew: tells the creative its position and size.
 */
class SizePositionEvent extends MraidEvent {

	@Override
	void fireEvent(MraidView view, Object[] args) {
		view.fireVisibilityRelatedComplexEvent(false);
	}
}
