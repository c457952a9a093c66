/*
 * Flips the agreement checkbox on each tap of its row, because the checkbox itself is set
 * non-clickable.
 */
package com.zentero.outsdk;

import android.view.View;

final class AgreementToggleListener implements View.OnClickListener
{
	final CreditPayPage page;

    AgreementToggleListener(final CreditPayPage page)
    {
    	this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
    	page.agreementCheckBox.setChecked(!page.agreementCheckBox.isChecked());
    }
}
