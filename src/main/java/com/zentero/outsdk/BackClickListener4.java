package com.zentero.outsdk;

import android.view.View;

/**
 * Title bar back button; it leaves the page through goBack.
 */
final class BackClickListener4 implements View.OnClickListener
{
    final CreditCardPage page;

    BackClickListener4(CreditCardPage paramCreditCardPage)
    {
        super();
        this.page = paramCreditCardPage;
    }

    @Override
    public final void onClick(View paramView)
    {
    	this.page.goBack();
        
    }
    
}
