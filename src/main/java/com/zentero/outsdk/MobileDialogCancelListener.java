/*
 * Handles the phone dialog's cancel tap. It stops the SMS request started with this dialog and
 * closes the overlay.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.framework.HttpLoadThread;

final class MobileDialogCancelListener implements View.OnClickListener{
	
	final AccountPageView page;
	
	final HttpLoadThread thread;
	
	MobileDialogCancelListener(AccountPageView page,HttpLoadThread thread) {
		this.page = page;
		this.thread = thread;
	}

	@Override
	public void onClick(View view) {
		// This is the thread from the changeMobile call that opened the dialog.
		thread.cancel();
		page.mobileDialog.stopCountdown();
		page.mobileDialog.doNothing();
		page.host.dismissOverlay();
	}

}
