/*
 * Applies a picked question row: it stores position + 1 in selectedMode, marks the row in the
 * adapter, shows that question on the picker and closes the overlay; picking row 2 stores 3.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {

	final AmountAdapter adapter;

    final PassWordPage page;
    
	SpinnerItemClickListener(PassWordPage page, AmountAdapter adapter) {
	    this.page = page;
	    this.adapter = adapter;
	}

	public final void onItemClick(AdapterView< ? > adapterView, View cView, int position, long id) {
		page.selectedMode = position + 1;
		adapter.setSelectedIndex(position);
		page.modeSpinner.setText(SetPwdPayRequest.securityQuestions[position]);
		page.hideCover();
	}
}
