/*
 * Sends a tap on the title bar's left button to the page's back navigation.
 */
package com.zentero.outsdk;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final CreditPayPage page;

    BackClickListener(final CreditPayPage page)
    {
    	this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
    	page.navigateBack();
    }
}
