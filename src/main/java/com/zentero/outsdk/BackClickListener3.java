/*
 * Routes the title bar's back click to the page's onBack handling.
 */
package com.zentero.outsdk;

import android.view.View;

final class BackClickListener3 implements View.OnClickListener{
	
	final AccountPageView page;
	
	BackClickListener3(AccountPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.onBack();
	}

}
