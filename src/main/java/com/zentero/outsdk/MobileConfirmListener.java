/*
 * Handles the phone dialog's confirm tap. It checks that the code is non-empty, the mobile is
 * valid and the code is valid, then sends the change request. Otherwise it shows a toast for the
 * first failed check, in that order.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.Toast;

import com.zentero.framework.LogUtil;

final class MobileConfirmListener implements View.OnClickListener{
	
	final AccountPageView page;
	
	MobileConfirmListener(AccountPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		if (!page.mobileDialog.getCode().equals("")
                && page.mobileDialog.isMobileValid()
                && page.mobileDialog.isCodeValid()) {
        	// The new phone is stored as pending before the request, so MobileChangeCallback can
        	// commit it through updateView(0) on success.
        	page.host.cardListPage.setTmpBindPhone(page.mobileDialog.getMobile());
            page.mobileDialog.stopCountdown();
            page.host.dismissOverlay();
            // The dialog closes and a loading overlay shows while the request runs;
            // MobileChangeCallback dismisses the overlay.
            page.host.showLoading();

            SetPayParamRequest setParamReq = new SetPayParamRequest(page.activity, page.mobileCallback);
            // Sends the new mobile and the SMS code with the page's request key and value; the
            // reply goes to mobileCallback.
            setParamReq.requestSendSmsCode(SmsSendMode2.bindphone, page.mobileDialog.getMobile(), null,
            		page.mobileDialog.getCode(), page.requestParams.key, page.requestParams.value).start();
            LogUtil.v(page.pageTag, "mobileDialog, setpayparam.requstSetPayParam");
        } else if (page.mobileDialog.getCode().equals("")) {
            Toast.makeText(page.activity, 
            		MessageTable.getMessage(StringKey.no_confirm_code), Toast.LENGTH_SHORT).show();
        } else if (!page.mobileDialog.isMobileValid()) {
            Toast.makeText(page.activity, 
            		MessageTable.getMessage(StringKey.no_set_phone), Toast.LENGTH_SHORT).show();
        } else if (!page.mobileDialog.isCodeValid()) {
            Toast.makeText(page.activity, 
            		MessageTable.getMessage(StringKey.wrong_length_confirm_code), Toast.LENGTH_SHORT).show();
        } else {
        	LogUtil.e(page.pageTag, "changeMobile, setOnRightBtnClickListener, onClick, not defined!");
        }
	}

}
