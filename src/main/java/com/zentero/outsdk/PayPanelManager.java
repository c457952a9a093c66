package com.zentero.outsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Creates one instance of each payment module up front, all sharing the same activity, config and
 * controller, and exposes them as fields. It also checks whether the order amount fits within the
 * balance.
 */
public final class PayPanelManager {
   /**
    * Must be set before isAmountValid, which reads recAmount and qcoin.balance from it.
    */
   public PayOrderInfo payData;
   public MobileCardModule mobileCard;
   public String payMode;
   private StringPair config;
   public MsgPayLayout bankTransfer;
   public PayInfoHolder payType;
   public PayInfoHolderAlt quickPay;
   public RelativeLayout root;
   public CardPaymentPage debitCard;
   public MobileCardPage cardBinding;
   public DebitCardPage creditDebit;
   public PayPasswordPanel installment;
   public PayContext2 balance;
   private Activity activity;
   public CreditCardModule creditCard;
   public PayContext coupon;
   private PayController listener;

   public PayPanelManager(Activity activity, StringPair config, PayController listener) {
      this.activity = activity;
      this.config = config;
      this.listener = listener;
      this.root = new RelativeLayout(this.activity);
      this.quickPay = new PayInfoHolderAlt(this.activity, this.config, this.listener);
      this.mobileCard = new MobileCardModule(this.activity, this.listener);
      this.debitCard = new CardPaymentPage(this.activity, this.config, this.listener);
      this.bankTransfer = new MsgPayLayout(this.activity, this.config, this.listener);
      this.cardBinding = new MobileCardPage(this.activity, this.listener);
      this.installment = new PayPasswordPanel(this.activity, this.config, this.listener);
      this.coupon = new PayContext(this.activity, this.config, this.listener);
      this.creditDebit = new DebitCardPage(this.activity, this.listener, this.config);
      this.payType = new PayInfoHolder(this.activity, this.config, this.listener);
      this.balance = new PayContext2(this.activity, this.config, this.listener);
      this.creditCard = new CreditCardModule(this.activity, this.config, this.listener);
   }

   /**
    * Both values are strings parsed as floats, so "10.00" against "10" is valid because equality
    * passes. Float.parseFloat throws NumberFormatException on text that is not a number and
    * NullPointerException on null.
    */
   public final boolean isAmountValid() {
      float amount = Float.parseFloat(this.payData.recAmount);
      float limit = Float.parseFloat(this.payData.qcoin.balance);
      boolean valid;
      if (amount <= limit) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }
}
