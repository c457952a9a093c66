package com.zentero.outsdk;

import android.view.View;

/**
 * Cancel button for the pop style. It only hides the current page.
 */
final class CancelClickListener2 implements View.OnClickListener {
	final MsgPayLayout owner;

	CancelClickListener2(final MsgPayLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.controller.dismissOverlay();
	}
}
