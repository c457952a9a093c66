/*
 * Performs the same dispatch as CardItemClickListener and is attached by BankGridListAdapter to
 * cells of recycled rows. Its wap branch differs only in answering through CardItemCallback.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;

import com.zentero.framework.LogUtil;

final class CardItemClickListenerAlt implements android.view.View.OnClickListener {
    final BankGridListAdapter adapter;
    final int index;

    CardItemClickListenerAlt(BankGridListAdapter bankgridlistadapter, int i)
    {
        adapter = bankgridlistadapter;
        index = i;
    }

    public final void onClick(View view)
    {
        LogUtil.d("BankGridListAdapter", (new StringBuilder("-------------index = ")).append(index).toString());
        BankInfo2 bankinfo = (BankInfo2)adapter.items.get(index);
        // cardType must be non-null. Any value other than the two named ones updates neither
        // static field.
        if(adapter.cardType.equals("CREDITCARD"))
            BankInfo.selectedBankCode = bankinfo.bankType;
        else if(adapter.cardType.equals("DEBITCARD"))
            BankInfo.selectedBankLogo = bankinfo.bankType;
        String s = bankinfo.pageType;
        if(PayDefaults.pluginDefault.equals(s))
        {
            adapter.listener.startPayByChannel(bankinfo);
        } else
        {
            if(PayDefaults.creditDefault.equals(s))
            {
                adapter.listener.showPageByName(CreditPayPage.class.getName(), bankinfo.bankCode);
                return;
            }
            if(PayDefaults.wapDefault.equals(s))
            {
                Activity activity = adapter.activity;
                CardItemCallback callback = new CardItemCallback(this);
                PayOrderRequest request = new PayOrderRequest(callback);
                // Loading is shown before start() so that CardItemCallback's unconditional
                // dismissOverlay always has an overlay to remove.
                adapter.listener.showLoading();
                request.requestPayOrder(adapter.activity, adapter.config.key, adapter.config.value, bankinfo).start();
                return;
            }
        }
    }
}
