/*
 * Dialog button listener that keeps a PayResources reference; its click handler has an empty body
 * and takes no action of its own.
 */
package com.zentero.outsdk;

import android.content.DialogInterface;

final class DismissClickListener2 implements android.content.DialogInterface.OnClickListener {
	final PayResources
	owner;

	DismissClickListener2(PayResources payresources) {
		owner = payresources;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
