package com.zentero.outsdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Root view of MsgPayLayout. It keeps a link back to its owner.
 */
final class MsgPayContainerLayout extends RelativeLayout {

	final MsgPayLayout owner;

	public MsgPayContainerLayout(MsgPayLayout owner, Context context) {
		super(context);
        this.owner = owner;
	}

}
