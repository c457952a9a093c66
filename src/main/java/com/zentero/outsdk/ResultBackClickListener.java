package com.zentero.outsdk;

import android.view.View;

/**
 * Sends taps on the result page's back button to ResultPage.finishWithResult.
 */
final class ResultBackClickListener implements View.OnClickListener {

	ResultBackClickListener(ResultPage page) {
		this.page = page;
	}

	public final void onClick(View v) {
		page.finishWithResult();
	}
	
	final ResultPage page;
}
