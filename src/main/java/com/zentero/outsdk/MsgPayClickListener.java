/*
 * Starts an SMS payment after choosing which SIM card sends it. On a dual-SIM device the IMSIs of
 * both slots are checked against the order's supportImsi text. If neither matches, a "no support
 * card" dialog is shown. A value containing "|" opens a SIM choice list, and an exact match picks
 * slot 0 or 1. In every other case the page is marked as not dual-SIM and startMsgPay runs at
 * once.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.ListView;

import com.zentero.framework.LogUtil;

public final class MsgPayClickListener implements View.OnClickListener {
    final CardPaymentPage page;
    final PayOrderInfo card;

    public MsgPayClickListener(CardPaymentPage cardPaymentPage, PayOrderInfo payOrderInfo) {
        this.page = cardPaymentPage;
        this.card = payOrderInfo;
    }

    @Override
    public final void onClick(View view) {
        PayUtil.getInstance(this.page.activity);
        if (PayUtil.isDualSim()) {
            this.page.dualSim = true;
            LogUtil.d("ModuleMsgPay", "it has two cards");
            PayUtil.getInstance(this.page.activity);
            String imsi = PayUtil.getImsi(0);
            PayUtil.getInstance(this.page.activity);
            String imsi2 = PayUtil.getImsi(1);
            LogUtil.d("ModuleMsgPay", "imsi_1 = " + imsi + "  imsi_2 = " + imsi2 + " info.support_imsi = " + this.card.lcSms.supportImsi);
            // contains is a substring test, so an IMSI that appears anywhere in supportImsi counts
            // as supported. The dialog is built once and reused.
            if (!this.card.lcSms.supportImsi.contains(imsi) && !this.card.lcSms.supportImsi.contains(imsi2)) {
                if (this.page.verifyDialog == null) {
                    this.page.verifyDialog = new SmsSender(this.page.activity, new MsgPayStepHandler(this.page, this.card));
                }
                this.page.verifyDialog.show("no support card");
                return;
            }
            if (this.card.lcSms.supportImsi.contains("|")) {
                // Both SIM cards are supported, so let the user choose one.
                MainPage pageManager = this.page.navigator.pageManager;
                SimChoiceItemClickListener itemClickListener = new SimChoiceItemClickListener(this);
                if (pageManager.simChoiceList == null) {
                    String[] items = {MessageTable.getMessage(StringKey.tip_simcard) + "1", MessageTable.getMessage(StringKey.tip_simcard) + "2"};
                    pageManager.simChoiceList = new ListView(pageManager.activity);
                    pageManager.simChoiceList.setCacheColorHint(0);
                    pageManager.simChoiceList.setDivider(pageManager.resourceHelper.getDrawable("img_line.png"));
                    pageManager.resourceHelper.loadBackground(pageManager.simChoiceList, "bg_cover.9.png");
                    AmountAdapter adapter = new AmountAdapter(pageManager.activity, items);
                    pageManager.simChoiceList.setAdapter(adapter);
                }
                pageManager.simChoiceList.setOnItemClickListener(itemClickListener);
                pageManager.navigator.showOverlayView(pageManager.simChoiceList, false);
                return;
            }
            // Example: a supportImsi equal to the second slot's IMSI sets selectedSim to 1. A
            // supportImsi that contains an IMSI without equalling it clears dualSim instead.
            if (imsi.equals(this.card.lcSms.supportImsi)) {
                LogUtil.d("ModuleMsgPay", "send msg by phone 0");
                this.page.selectedSim = 0;
            } else if (imsi2.equals(this.card.lcSms.supportImsi)) {
                LogUtil.d("ModuleMsgPay", "send msg by phone 1");
                this.page.selectedSim = 1;
            } else {
                this.page.dualSim = false;
            }
        } else {
            this.page.dualSim = false;
        }
        CardPaymentPage.startMsgPay(this.page, this.card);
    }
}
