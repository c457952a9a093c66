/*
 * Handles the two buttons of the account page's amount confirmation dialog. Cancel only dismisses
 * the host overlay. Confirm checks the typed SMS code and shows a toast when it is empty or has
 * the wrong length. Otherwise it sends a set-pay-param request in avoid_smscode_amt mode with the
 * card list page's new amount, and the reply goes to the page's amount callback.
 */
package com.zentero.outsdk;

import android.widget.Toast;

import com.zentero.framework.LogUtil;

final class ConfirmDialogListener implements ConfirmCallback {
    final AccountPageView page;

    ConfirmDialogListener(AccountPageView page) {
        this.page = page;
    }

    @Override
    public final void onCancel() {
        this.page.host.dismissOverlay();
    }

    @Override
    public final void onConfirm() {
        // The empty check comes first, so an empty code gets the missing-code message rather than
        // the length message.
        if (this.page.amtDialog.getCode().equals("") || !this.page.amtDialog.isCodeLengthValid()) {
            if (this.page.amtDialog.getCode().equals("")) {
                Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.no_confirm_code), Toast.LENGTH_SHORT).show();
            } else if (!this.page.amtDialog.isCodeLengthValid()) {
                Toast.makeText(this.page.activity, MessageTable.getMessage(StringKey.wrong_length_confirm_code), Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.e(this.page.pageTag, "amtDialog, setOnRightBtnClickListener, onClick, not defined!");
            }
        } else {
            // The new amount is copied into the temporary amount before the request is sent.
            String amount = this.page.host.cardListPage.getNewAvoidSmsAmt();
            this.page.host.cardListPage.setTmpAvoidSmsAmt(amount);
            // The code is read before the field is cleared, so the request carries the typed code
            // and the dialog opens empty next time.
            String smsCode = this.page.amtDialog.getCode();
            this.page.amtDialog.setCode("");
            // The dialog is closed and loading is shown before the network call starts.
            this.page.host.dismissOverlay();
            this.page.host.showLoading();
            SetPayParamRequest setPayParamRequest = new SetPayParamRequest(this.page.activity, this.page.amtCallback);
            setPayParamRequest.requestSendSmsCode(SmsSendMode2.avoid_smscode_amt, null, amount, smsCode, this.page.requestParams.key, this.page.requestParams.value).start();
            LogUtil.v(this.page.pageTag, "amtDialog, setpayparam.requstSetPayParam");
        }
    }
}
