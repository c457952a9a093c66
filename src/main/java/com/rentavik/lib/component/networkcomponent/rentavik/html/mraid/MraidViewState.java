/*
 * Tracks the MRAID state as bit flags in one int, with the hidden flag layered over the others.
 * The state starts as loading, and onPageLoaded swaps loading for mAfterLoadingStateMask, which is
 * default unless it has been changed. getState reads the flags in order of priority: hidden,
 * expanded, default, resized, then loading.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

final class MraidViewState {

	final static int HIDDEN_MASK = 1;
	final static int DEFAULT_MASK = 2;
	final static int EXPANDED_MASK = 4;
	final static int LOADING_MASK = 8; 
	final static int RESIZED_MASK = 16; 
				
	private int mState;
	private int mAfterLoadingStateMask;

	MraidViewState() {

		mState = 0;
		mAfterLoadingStateMask = DEFAULT_MASK;
		setFlag(LOADING_MASK);
		setHidden(false);
	}

	void onPageLoaded() {
		// Acts only while loading is still set, so later page loads keep the current state.
		if (hasFlag(LOADING_MASK)) {
			resetFlag(LOADING_MASK);
			setFlag(mAfterLoadingStateMask);
		}
	}

	MraidBridgeState getState() {
		return hasFlag(HIDDEN_MASK) 
				? MraidBridgeState.HIDDEN 
				: (hasFlag(EXPANDED_MASK) 
					? MraidBridgeState.EXPANDED 
					: (hasFlag(DEFAULT_MASK) 
						? MraidBridgeState.DEFAULT 
						: (hasFlag(RESIZED_MASK) 
							? MraidBridgeState.RESIZED 
							: MraidBridgeState.LOADING)));
	}

	void setHidden(boolean isHidden) {

		if (isHidden) {
			setFlag(HIDDEN_MASK);
		} else {
			resetFlag(HIDDEN_MASK);
		}
	}
	
	boolean isHidden() {
		return hasFlag(HIDDEN_MASK);
	}

	void setState(MraidBridgeState state) {
		if (state == MraidBridgeState.HIDDEN) {
			setHidden(true);
		} else {
			// Any state other than hidden clears every flag first, including hidden, before
			// setting its own flag; hidden is added on top of the existing flags.
			mState = 0;
			if (state == MraidBridgeState.EXPANDED) {
				setFlag(EXPANDED_MASK);
			} else if (state == MraidBridgeState.DEFAULT) {
				setFlag(DEFAULT_MASK);
			} else if (state == MraidBridgeState.RESIZED) {
				setFlag(RESIZED_MASK);
			} else {
				setFlag(LOADING_MASK);
			}
		}
	}

	private void resetFlag(int flag) {
		mState &= ~flag;
	}

	private void setFlag(int flag) {
		mState |= flag;
	}

	private boolean hasFlag(int flag) {
		return (mState & flag) != 0;
	}

	int getAfterLoadingStateMask() {
		return mAfterLoadingStateMask;
	}

	void setAfterLoadingStateMask(int afterLoadingStateMask) {
		mAfterLoadingStateMask = afterLoadingStateMask;
	}
}
