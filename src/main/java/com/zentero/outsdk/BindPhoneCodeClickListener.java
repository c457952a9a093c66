/*
 * Requests an SMS code in bindphone mode when clicked. The phone number comes from the host's card
 * list page, the key and value from the account page's request parameters, and the reply goes to
 * the page's SMS callback.
 */
package com.zentero.outsdk;

import android.view.View;

import com.zentero.framework.LogUtil;

final class BindPhoneCodeClickListener implements View.OnClickListener {
    final AccountPageView page;

    BindPhoneCodeClickListener(AccountPageView accountPageView) {
        this.page = accountPageView;
    }

    @Override
    public final void onClick(View v) {
        new SendSmsCodeRequest(this.page.activity, this.page.smsCallback).requestSendSmsCode(this.page.host.cardListPage.getPhone(), SmsSendMode.bindphone, this.page.requestParams.key, this.page.requestParams.value).start();
        LogUtil.v(this.page.pageTag, "onclick, changmobile.reqestSendSMSCode");
    }
}
