/*
 * Holds the state of one card or SMS payment page. The constructor sets up the activity,
 * navigator, order pair, skin loader and two sub-controllers, and click handlers fill in the other
 * fields, such as the chosen SIM and whether the device is dual-SIM. startMsgPay is the shared
 * entry point that both the pay button handler and the SIM choice list use to begin an SMS
 * payment.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.widget.TextView;

public final class CardPaymentPage {
    public TextView submitButton;
    MmPayRequest cardDialog;
    SmsSender verifyDialog;
    boolean dualSim;
    /**
     * SIM slot index, 0 or 1, taken from an IMSI match or from the SIM choice list position.
     */
    int selectedSim;
    public int state;
    String cardNo;
    String cvv;
    String expiry;
    String smsCode;
    String mobile;
    int lastIndex = -1;
    boolean smsSent = false;
    public Activity activity;
    PayController navigator;
    StringPair payInfo;
    public DrawableLoader skinManager;
    public TouchInterceptLayout msgPayController;
    MsgPayLayout wapPayController;

    public CardPaymentPage(Activity activity, StringPair stringPair, PayController payVertical) {
        this.activity = activity;
        this.navigator = payVertical;
        this.payInfo = stringPair;
        this.skinManager = DrawableLoader.getInstance(activity);
        this.msgPayController = new TouchInterceptLayout(this, this.activity);
        this.wapPayController = new MsgPayLayout(this.activity, this.payInfo, this.navigator);
    }

    /**
     * The dialog is created on first use and then reused. The submit button is enabled again as
     * soon as the location request call returns.
     */
    static void startMsgPay(CardPaymentPage page, PayOrderInfo info) {
        page.submitButton.setEnabled(false);
        if (page.cardDialog == null) {
            page.cardDialog = new MmPayRequest(page.activity, new MsgPayFirstStepCallback(page, info), new MsgPayThirdStepCallback(page));
        }
        page.navigator.showLoading();
        new DeviceInfo(page.activity).getLocation(new MsgPayLocationCallback(page, info));
        page.submitButton.setEnabled(true);
    }
}
