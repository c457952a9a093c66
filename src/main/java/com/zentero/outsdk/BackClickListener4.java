/*
 * Click handler that ignores the clicked view and calls goBack on the card page it was built with.
 */
package com.zentero.outsdk;

import android.view.View;

final class BackClickListener4 implements View.OnClickListener
{
    final CreditCardPage page;

    BackClickListener4(CreditCardPage page)
    {
        super();
        this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
    	this.page.goBack();
        
    }
    
}
