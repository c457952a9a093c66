/*
 * Carries out the MRAID close call by branching on the view's current bridge state. A default ad
 * hides itself, an expanded or resized ad returns to default, and a loading one only drops an open
 * overlay. Each state change is announced to the page as a "state" change event, and to the rich
 * media listener when one is set.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.view.View;

import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IRichMediaAdListener;

class CloseEvent extends MraidEvent {
	
	static final int EVENT_ID = 2;
	private static final String STATE = "state";
	
	@Override
	void fireEvent(final MraidView mraidView, final Object[] args) {
		MraidViewState viewState = mraidView.mViewState;
		// Read once, before any setState call, so the EXPANDED check below still sees the state as
		// it was when close arrived.
		MraidBridgeState mState = viewState.getState();
		final IRichMediaAdListener richMediaListener = mraidView.mRichMediaListener;
		OverlayContainer<?> openedOverlay; 
		switch (mState) {
		case DEFAULT:
			MraidView.LOG.logDebug(MraidView.TAG, "Executing 'close' for default state");
			mraidView.setVisibility(View.GONE);
			
			// The page receives the lowercase enum name, here "hidden".
			mraidView.fireSimpleChangeEvent(STATE, MraidBridgeState.HIDDEN.name().toLowerCase());
			
			if (richMediaListener != null) {
				richMediaListener.onHide();
			}
			
			viewState.setState(MraidBridgeState.HIDDEN);
			
			openedOverlay = mraidView.getOpenedOverlay(); 
			if (openedOverlay != null) {
				openedOverlay.hideOverlayed();
				mraidView.setOpenedOverlay(null);
			}
			break;
		case EXPANDED:
		case RESIZED:
			MraidView.LOG.logDebug(MraidView.TAG, "Executing 'close' for expanded or resized state");
			openedOverlay = mraidView.getOpenedOverlay();
			if (openedOverlay != null) {
				openedOverlay.hideOverlayed();
				mraidView.setOpenedOverlay(null);
			}
			mraidView.fireSimpleChangeEvent(STATE, MraidBridgeState.DEFAULT.name().toLowerCase());
			if (richMediaListener != null) {
				if (mState == MraidBridgeState.EXPANDED) {
					richMediaListener.onExpandClose();
				} else {
					richMediaListener.onResizeClose();
				}
			}
			viewState.setState(MraidBridgeState.DEFAULT);
			break;
		// Bridge state stays LOADING; loading stops only when an overlay was open.
		case LOADING:
			MraidView.LOG.logDebug(MraidView.TAG, "Executing 'close' for loading state");
			openedOverlay = mraidView.getOpenedOverlay();
			if (openedOverlay != null) {
				openedOverlay.hideOverlayed();
				mraidView.setOpenedOverlay(null);
				mraidView.stopLoading();
			}
			break;
		// Other states, such as HIDDEN, ignore close.
		default:
			break;
		}
	}
}
