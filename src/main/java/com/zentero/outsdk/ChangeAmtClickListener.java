/*
 * Routes a tap on the threshold button to the page's changeAmt flow.
 */
package com.zentero.outsdk;

import android.view.View;

final class ChangeAmtClickListener implements View.OnClickListener{
	
	final AccountPageView page;
	
	ChangeAmtClickListener(AccountPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.changeAmt();
	}

}
