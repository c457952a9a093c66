/*
 * Forwards clicks on the title bar's back button to PaymentMethodPage.navigateToPage, and keeps no
 * state of its own.
 */
package com.zentero.outsdk;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener {

	final PaymentMethodPage page;

	TitleBarClickListener(final PaymentMethodPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onClick(final View v) {
		page.navigateToPage();
	}

}
