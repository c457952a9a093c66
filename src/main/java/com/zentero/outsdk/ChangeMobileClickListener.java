/*
 * Routes a tap on the modify-phone button to the page's changeMobile flow.
 */
package com.zentero.outsdk;

import android.view.View;

final class ChangeMobileClickListener implements View.OnClickListener{
	
	final AccountPageView page;
	
	ChangeMobileClickListener(AccountPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.changeMobile();
	}

}
