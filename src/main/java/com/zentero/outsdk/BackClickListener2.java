/*
 * Sends taps on the title bar's back button to PassWordPage.toggleModeList.
 */
package com.zentero.outsdk;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
	BackClickListener2(PassWordPage page) {
		this.page = page;
	}

	public final void onClick(View v) {
		page.toggleModeList();
	}

	final PassWordPage page;
}
