package com.zentero.outsdk;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

/**
 * Reacts to a channel tap on the vertical pay page: records the chosen mode, then swaps the
 * content of the shared panel root for that mode's view.
 */
final class PayModeChangeListener implements OnChannelClickListener {
   final PayController page;

   PayModeChangeListener(PayController page) {
      this.page = page;
   }

   @Override
   public final void onChannelClick(View v, String payMode, int logo) {
      // Stored even when no panel exists yet, so the page keeps the latest choice whether or not
      // anything is redrawn.
      this.page.payMode = payMode;
      if(this.page.pageManager.cardPanel != null) {
         // payMode is dereferenced here, so a null mode throws; only the panel branch does this
         // check.
         if(payMode.equals("CREDITCARD")) {
            this.page.pageManager.setCardMode(true);
         } else {
            this.page.pageManager.setCardMode(false);
         }

         PayPanelManager panel = this.page.pageManager.cardPanel;
         // rebuild the panel only when the selected pay mode changes
         if(panel.payMode == null || !panel.payMode.equals(payMode)) {
            panel.payMode = payMode;
            // Every branch below adds exactly one view, so clearing first keeps one mode's view in
            // the root at a time. An unknown mode leaves the root empty.
            panel.root.removeAllViews();
            // -1 is MATCH_PARENT; the mode view fills the panel root.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            if(payMode.equals("ZFB")) {
               PayInfoHolderAlt mobileCard = panel.quickPay;
               PayOrderInfo payData = panel.payData;
               // A fresh detail view is built on every switch to this mode, so nothing from an
               // earlier visit carries over.
               mobileCard.resultView = new PaymentDetailView(mobileCard.activity);
               mobileCard.resultView.setProduct(payData.productName);
               mobileCard.resultView.setAmount(payData.recAmount);
               Button jcard = mobileCard.resultView.getPayButton();
               mobileCard.resultView.setNote(MessageTable.getMessage(StringKey.note_content_zfb));
               jcard.setText(MessageTable.getMessage(StringKey.paymode_btn_zfb));
               jcard.setOnClickListener(new PayOrderClickListener2(mobileCard, jcard, payData));
               panel.root.addView(panel.quickPay.resultView, params);
            } else if(payMode.equals("MPCARD")) {
               MobileCardModule mobileCardModule = panel.mobileCard;
               PayOrderInfo payData = panel.payData;
               mobileCardModule.body = new PaymentDetailView(mobileCardModule.activity);
               mobileCardModule.body.setProduct(payData.productName);
               mobileCardModule.body.setAmount(payData.recAmount);
               mobileCardModule.body.setStandardAmount(payData.cardAmount);
               SpannableStringBuilder note = new SpannableStringBuilder(MessageTable.getMessage(StringKey.mobilecard_note1));
               // Colours characters 40 to 42 of the resolved note; the resolved text must be at
               // least 43 chars long or setSpan throws. 33 is SPAN_EXCLUSIVE_INCLUSIVE.
               note.setSpan(new ForegroundColorSpan(-2555904), 40, 43, 33);
               mobileCardModule.body.setNote(note);
               Button payButton = mobileCardModule.body.getPayButton();
               payButton.setText(MessageTable.getMessage(StringKey.input_card_info));
               payButton.setOnClickListener(new MobileCardClickListener(mobileCardModule));
               panel.root.addView(panel.mobileCard.body, params);
            } else if(payMode.equals("LCSMS")) {
               CardPaymentPage msgPay = panel.debitCard;
               PayOrderInfo payData = panel.payData;
               // Builds the SMS layout once; later switches reuse msgPayController as it is, so
               // order data changed after the first build is not shown.
               if(msgPay.submitButton == null) {
                  LogUtil.d("ModuleMsgPay", "enter initlayout once.");
                  ScrollView scrollView = new ScrollView(msgPay.activity);
                  RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(-1, -2);
                  LinearLayout tipView = new LinearLayout(msgPay.activity);
                  tipView.setOrientation(1);
                  scrollView.addView(tipView, new RelativeLayout.LayoutParams(-1, -2));
                  // The scroll view goes in before its rows are filled; the rows added to tipView
                  // after this still show because they live inside it.
                  msgPay.msgPayController.addView(scrollView, parent);
                  // state is used as the horizontal padding for this layout and for the note
                  // margins.
                  msgPay.state = PayUtils.dpToPx(msgPay.activity, 15.0F);
                  int margin = PayUtils.dpToPx(msgPay.activity, 15.0F);
                  int lineMargin = PayUtils.dpToPx(msgPay.activity, 20.0F);
                  LinearLayout layout = new LinearLayout(msgPay.activity);
                  layout.setOrientation(1);
                  layout.setPadding(msgPay.state, PayUtils.dpToPx(msgPay.activity, 18.0F), msgPay.state, 0);
                  tipView.addView(layout, new LinearLayout.LayoutParams(-1, -2));
                  LinearLayout linearLayout = new LinearLayout(msgPay.activity);
                  TextView productLabel = new TextView(msgPay.activity);
                  productLabel.setTextColor(-13421773);
                  productLabel.setTextSize(16.5F);
                  productLabel.setText(MessageTable.getMessage(StringKey.tip_product));
                  linearLayout.addView(productLabel);
                  TextView pid = new TextView(msgPay.activity);
                  pid.setTextColor(-13421773);
                  pid.setTextSize(16.5F);
                  pid.setText(payData.productName);
                  linearLayout.addView(pid);
                  layout.addView(linearLayout);
                  LinearLayout linearLayout2 = new LinearLayout(msgPay.activity);
                  TextView amountLabel = new TextView(msgPay.activity);
                  amountLabel.setTextColor(-13421773);
                  amountLabel.setTextSize(16.5F);
                  amountLabel.setText(MessageTable.getMessage(StringKey.pay_amount));
                  linearLayout2.addView(amountLabel);
                  TextView amountValue = new TextView(msgPay.activity);
                  amountValue.setTextColor(-2555904);
                  amountValue.setTextSize(16.5F);
                  amountValue.setText(payData.recAmount);
                  linearLayout2.addView(amountValue);
                  TextView receivable = new TextView(msgPay.activity);
                  receivable.setTextColor(-13421773);
                  receivable.setTextSize(16.5F);
                  receivable.setText(MessageTable.getMessage(StringKey.tip_yuan));
                  linearLayout2.addView(receivable);
                  // One params object is shared by several rows, so changing its margin moves all
                  // of them.
                  LinearLayout.LayoutParams payAmount = new LinearLayout.LayoutParams(-2, -2);
                  payAmount.topMargin = margin;
                  layout.addView(linearLayout2, payAmount);
                  LinearLayout linearLayout3 = new LinearLayout(msgPay.activity);
                  TextView standardLabel = new TextView(msgPay.activity);
                  standardLabel.setTextColor(-13421773);
                  standardLabel.setTextSize(16.5F);
                  standardLabel.setText(MessageTable.getMessage(StringKey.standard_amount));
                  linearLayout3.addView(standardLabel);
                  TextView stdPayAmount = new TextView(msgPay.activity);
                  stdPayAmount.setTextColor(-2555904);
                  stdPayAmount.setTextSize(16.5F);
                  stdPayAmount.setText(payData.lcSms.busAmount);
                  linearLayout3.addView(stdPayAmount);
                  TextView yuan = new TextView(msgPay.activity);
                  yuan.setTextColor(-13421773);
                  yuan.setTextSize(16.5F);
                  yuan.setText(MessageTable.getMessage(StringKey.tip_yuan));
                  linearLayout3.addView(yuan);
                  layout.addView(linearLayout3, payAmount);
                  TextView tipText = new TextView(msgPay.activity);
                  tipText.setTextColor(-13421773);
                  // The second colour call wins; the tip renders grey.
                  tipText.setTextColor(-7829368);
                  tipText.setTextSize(14.0F);
                  tipText.setText(MessageTable.getMessage(StringKey.msg_pay_tip1));
                  layout.addView(tipText);
                  boolean wapTipView1 = false;
                  // The alternative-pay link is offered only when the order carries OTSMS data.
                  if(payData.otSms != null) {
                      LogUtil.d("ModuleMsgPay", "ifMsgWapPay, PayMode.CALLCHARGE_WAP find.");
                     wapTipView1 = true;
                  } else {
                      LogUtil.d("ModuleMsgPay", "ifMsgWapPay, PayMode.CALLCHARGE_WAP not find.");
                  }

                  if(wapTipView1) {
                     TextView otherPayText = new TextView(msgPay.activity);
                     otherPayText.setTextColor(-13013306);
                     otherPayText.setTextSize(16.5F);
                     otherPayText.setText(MessageTable.getMessage(StringKey.msg_pay_other));
                     otherPayText.setOnClickListener(new MsgWapPayClickListener(msgPay, payData));
                     layout.addView(otherPayText, payAmount);
                  }

                  msgPay.submitButton = new TextView(msgPay.activity);
                  msgPay.skinManager.loadStateBackground(msgPay.submitButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
                  msgPay.submitButton.setGravity(17);
                  msgPay.submitButton.setTextColor(-1);
                  msgPay.submitButton.setTextSize(16.5F);
                  msgPay.submitButton.setText(MessageTable.getMessage(StringKey.paymode_btn_msg));
                  // Width fills the parent and height is a fixed 39.5dp, converted to pixels for
                  // the device density.
                  LinearLayout.LayoutParams tipView1 = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(msgPay.activity, 39.5F));
                  tipView1.topMargin = margin;
                  layout.addView(msgPay.submitButton, tipView1);
                  msgPay.submitButton.setOnClickListener(new MsgPayClickListener(msgPay, payData));
                  // The divider and note are added only for a non-empty note; they sit in tipView
                  // under the main block, not inside the padded layout.
                  if(!TextUtils.isEmpty(payData.lcSms.desc)) {
                     ImageView line = new ImageView(msgPay.activity);
                     line.setScaleType(ImageView.ScaleType.FIT_XY);
                     msgPay.skinManager.loadImage(line, "img_line.png");
                     LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(msgPay.activity, 1.0F));
                     lineParams.topMargin = lineMargin;
                     tipView.addView(line, lineParams);
                     TextView noteText = new TextView(msgPay.activity);
                     noteText.setTextSize(14.0F);
                     noteText.setTextColor(-7829368);
                     noteText.setText(payData.lcSms.desc);
                     LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-2, -2);
                     noteParams.setMargins(msgPay.state, margin, msgPay.state, margin);
                     tipView.addView(noteText, noteParams);
                  }
               }

               // The module container gets added again on every switch back to this mode; it has
               // already been cleared out of root above.
               panel.root.addView(panel.debitCard.msgPayController, params);
            } else if(payMode.equals("OTSMS")) {
               MsgPayLayout bankTransfer = panel.bankTransfer;
               PayOrderInfo payData = panel.payData;
               // Unlike the other modes, this one hands its building to the module; false is
               // passed straight through.
               bankTransfer.initLayout(payData, false);
               panel.root.addView(panel.bankTransfer.container, params);
            } else if(payMode.equals("JNCARD")) {
               MobileCardPage junCard = panel.cardBinding;
               PayOrderInfo payData = panel.payData;
               junCard.cardWidget = new PaymentDetailView(junCard.activity);
               junCard.cardWidget.setProduct(payData.productName);
               junCard.cardWidget.setAmount(payData.recAmount);
               junCard.cardWidget.setStandardAmount(payData.cardAmount);
               junCard.cardWidget.setNote(MessageTable.getMessage(StringKey.note_content_jcard));
               Button payButton = junCard.cardWidget.getPayButton();
               payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_jun_card));
               payButton.setOnClickListener(new MobileCardClickListener2(junCard));
               // The shared params are passed, so this view fills the root like the other mode
               // views.
               panel.root.addView(panel.cardBinding.cardWidget, params);
            } else if(payMode.equals("QCOIN")) {
               PayPasswordPanel qcoin = panel.installment;
               PayOrderInfo payData = panel.payData;
               // The layout is built once and reuses the payInfo captured at that time; the
               // section choice below runs on every switch.
               if(qcoin.topSection == null) {
                  qcoin.payInfo = payData;
                  qcoin.padding = PayUtils.dpToPx(qcoin.activity, 10.0F);
                  qcoin.marginH = PayUtils.dpToPx(qcoin.activity, 15.0F);
                  qcoin.marginV = PayUtils.dpToPx(qcoin.activity, 20.0F);
                  qcoin.topMargin = PayUtils.dpToPx(qcoin.activity, 15.0F);
                  qcoin.topSection = new LinearLayout(qcoin.activity);
                  qcoin.topSection.setOrientation(1);
                  TextView productText = new TextView(qcoin.activity);
                  productText.setSingleLine();
                  productText.setTextSize(16.5F);
                  productText.setTextColor(-13421773);
                  productText.setText(MessageTable.getMessage(StringKey.tip_product) + qcoin.payInfo.productName);
                  LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(-1, -2);
                  productParams.setMargins(qcoin.marginH, PayUtils.dpToPx(qcoin.activity, 18.0F), qcoin.marginH, 0);
                  qcoin.topSection.addView(productText, productParams);
                  LinearLayout amountRow = new LinearLayout(qcoin.activity);
                  amountRow.setOrientation(0);
                  TextView amountLabel = new TextView(qcoin.activity);
                  amountLabel.setTextColor(-13421773);
                  amountLabel.setTextSize(16.5F);
                  amountLabel.setText(MessageTable.getMessage(StringKey.pay_amount));
                  amountRow.addView(amountLabel);
                  TextView amountValue = new TextView(qcoin.activity);
                  amountValue.setSingleLine();
                  amountValue.setTextColor(-2555904);
                  amountValue.setTextSize(16.5F);
                  amountValue.setText(qcoin.payInfo.recAmount);
                  amountRow.addView(amountValue);
                  TextView yuanLabel = new TextView(qcoin.activity);
                  yuanLabel.setTextColor(-13421773);
                  yuanLabel.setTextSize(16.5F);
                  yuanLabel.setText(MessageTable.getMessage(StringKey.tip_yuan));
                  amountRow.addView(yuanLabel);
                  LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
                  rowParams.setMargins(qcoin.marginH, qcoin.topMargin, qcoin.marginH, 0);
                  qcoin.topSection.addView(amountRow, rowParams);
                  // The standard-amount row appears only when cardAmount is non-empty.
                  if(!TextUtils.isEmpty(qcoin.payInfo.cardAmount)) {
                     LinearLayout layout = new LinearLayout(qcoin.activity);
                     TextView standardLabel = new TextView(qcoin.activity);
                     standardLabel.setTextColor(-13421773);
                     standardLabel.setTextSize(16.5F);
                     standardLabel.setText(MessageTable.getMessage(StringKey.standard_amount));
                     layout.addView(standardLabel);
                     TextView standardValue = new TextView(qcoin.activity);
                     standardValue.setTextColor(-2555904);
                     standardValue.setTextSize(16.5F);
                     standardValue.setText(qcoin.payInfo.cardAmount);
                     layout.addView(standardValue);
                     TextView standardYuan = new TextView(qcoin.activity);
                     standardYuan.setTextColor(-13421773);
                     standardYuan.setTextSize(16.5F);
                     standardYuan.setText(MessageTable.getMessage(StringKey.tip_yuan));
                     layout.addView(standardYuan);
                     LinearLayout.LayoutParams standardParams = new LinearLayout.LayoutParams(-1, -2);
                     standardParams.topMargin = qcoin.topMargin;
                     standardParams.leftMargin = qcoin.marginH;
                     qcoin.topSection.addView(layout, standardParams);
                  }

                  TextView logNameText = new TextView(qcoin.activity);
                  logNameText.setSingleLine();
                  logNameText.setTextSize(16.5F);
                  logNameText.setTextColor(-13421773);
                  logNameText.setText(MessageTable.getMessage(StringKey.tip_logname) + qcoin.payInfo.logName);
                  // rowParams is reused, so these rows pick up the same side and top margins as
                  // the amount row.
                  qcoin.topSection.addView(logNameText, rowParams);
                  TextView qcoinAmountText = new TextView(qcoin.activity);
                  qcoinAmountText.setSingleLine();
                  qcoinAmountText.setTextSize(16.5F);
                  qcoinAmountText.setTextColor(-13421773);
                  qcoinAmountText.setText(MessageTable.getMessage(StringKey.tip_qcoin_amount) + qcoin.payInfo.qcoin.balance + MessageTable.getMessage(StringKey.tip_bi));
                  qcoin.topSection.addView(qcoinAmountText, rowParams);
                  qcoin.contentContainer = new LinearLayout(qcoin.activity);
                  qcoin.topSection.addView(qcoin.contentContainer, new LinearLayout.LayoutParams(-1, -2));
                  RelativeLayout wrapper = new RelativeLayout(qcoin.activity);
                  RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(-1, -2);
                  wrapper.addView(qcoin.topSection, wrapperParams);
                  ScrollView scrollView = new ScrollView(qcoin.activity);
                  scrollView.addView(wrapper);
                  RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
                  qcoin.container.addView(scrollView, scrollParams);
               }

               // parseFloat throws on a null or non-numeric amount. A zero Q-coin balance always
               // shows section 2.
               boolean zeroAmount = Float.parseFloat(panel.payData.qcoin.balance) == 0.0F;
               if(!zeroAmount) {
                  // Section 1 when the channel is not enabled ("Y"); otherwise section 0 if
                  // panel.isAmountValid() holds, else section 2.
                  if(!panel.payData.qcoin.hasPayPwd.equals("Y")) {
                     panel.installment.showSection(1);
                  } else if(panel.isAmountValid()) {
                     panel.installment.showSection(0);
                  } else {
                     panel.installment.showSection(2);
                  }
               } else {
                  panel.installment.showSection(2);
               }

               panel.root.addView(panel.installment.container, params);
            } else if(payMode.equals("PAYPALM")) {
               PayContext palm = panel.coupon;
               PayOrderInfo payData = panel.payData;
               palm.payCallback = new PaymentDetailView(palm.activity);
               palm.payCallback.setProduct(payData.productName);
               palm.payCallback.setAmount(payData.recAmount);
               Button payButton = palm.payCallback.getPayButton();
               palm.payCallback.setNote(MessageTable.getMessage(StringKey.note_content_palm));
               payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_aplm));
               payButton.setOnClickListener(new PayClickListener2(palm, payButton, payData));
               panel.root.addView(panel.coupon.payCallback, params);
            } else if(payMode.equals("DEBITCARD")) {
               DebitCardPage debitCard = panel.creditDebit;
               debitCard.pageConfig = panel.payData;
               // Built once per module. Saved debit cards give a card grid plus a link to more
               // banks; with none saved, the card entry page is shown directly.
               if(debitCard.parentLayout == null) {
                  debitCard.parentLayout = new RelativeLayout(debitCard.activity);
                  debitCard.topLayout.addView(debitCard.parentLayout, new RelativeLayout.LayoutParams(-1, -1));
                  if(debitCard.pageConfig.debitCard.usedBanks.size() > 0) {
                     if(debitCard.contentLayout == null) {
                        debitCard.contentLayout = new LinearLayout(debitCard.activity);
                        debitCard.contentLayout.setOrientation(1);
                        debitCard.contentLayout.setPadding(debitCard.sidePadding, 0, debitCard.sidePadding, 0);
                        TextView usedTip = new TextView(debitCard.activity);
                        usedTip.setTextColor(-13421773);
                        usedTip.setText(MessageTable.getMessage(StringKey.tip_used_debit));
                        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(-1, -2);
                        debitCard.contentLayout.addView(usedTip, tipParams);
                        // The grid width is the screen side less the padding on both sides, e.g.
                        // 720 - 2*30 = 660 px.
                        SolidGridView gridView = new SolidGridView(debitCard.activity, PayUtils.dpToPx(debitCard.activity, 140.5F), debitCard.screenSide - debitCard.sidePadding * 2, debitCard.pageConfig.debitCard.usedBanks, debitCard.navigator, debitCard.payInfo, "DEBITCARD");
                        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, -2);
                        debitCard.contentLayout.addView(gridView.layout, gridParams);
                        TextView moreBank = new TextView(debitCard.activity);
                        moreBank.setTextColor(-13013306);
                        moreBank.setText(MessageTable.getMessage(StringKey.tip_more_bank));
                        moreBank.setOnClickListener(new DebitSwitchClickListener(debitCard));
                        debitCard.contentLayout.addView(moreBank);
                     }

                     debitCard.parentLayout.addView(debitCard.contentLayout, new RelativeLayout.LayoutParams(-1, -2));
                  } else {
                     debitCard.buildCardPage(null);
                     debitCard.parentLayout.addView(debitCard.rootLayout, new RelativeLayout.LayoutParams(-1, -1));
                  }
               }

               panel.root.addView(panel.creditDebit.topLayout, params);
            } else if(payMode.equals("UNPAY")) {
               PayInfoHolder unionPay = panel.payType;
               PayOrderInfo payData = panel.payData;
               unionPay.resultView = new PaymentDetailView(unionPay.activity);
               unionPay.resultView.setProduct(payData.productName);
               unionPay.resultView.setAmount(payData.recAmount);
               Button payButton = unionPay.resultView.getPayButton();
               unionPay.resultView.setNote(MessageTable.getMessage(StringKey.note_content_unpay));
               payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_unpay));
               payButton.setOnClickListener(new PayOrderClickListener(unionPay, payButton, payData));
               panel.root.addView(panel.payType.resultView, params);
            } else if(payMode.equals("ZFBWAP")) {
               PayContext2 zfbWap = panel.balance;
               PayOrderInfo payData = panel.payData;
               zfbWap.loadingView = new PaymentDetailView(zfbWap.activity);
               zfbWap.loadingView.setProduct(payData.productName);
               zfbWap.loadingView.setAmount(payData.recAmount);
               Button payButton = zfbWap.loadingView.getPayButton();
               zfbWap.loadingView.setNote(MessageTable.getMessage(StringKey.note_content_zfbwap));
               payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_wap_zfb));
               payButton.setOnClickListener(new CardPayOrderClickListener(zfbWap, payButton, payData));
               panel.root.addView(panel.balance.loadingView, params);
            } else if(payMode.equals("CREDITCARD")) {
               CreditCardModule msgPayController = panel.creditCard;
               msgPayController.payData = panel.payData;
               // Built once, choosing by priority: bound cards first, then used cards, then bank
               // selection. cardList must not be null once bindCards is empty.
               if(msgPayController.bankRoot == null) {
                  msgPayController.bankRoot = new RelativeLayout(msgPayController.activity);
                  msgPayController.root.addView(msgPayController.bankRoot, new RelativeLayout.LayoutParams(-1, -1));
                  if(msgPayController.payData.creditCard.cards != null && msgPayController.payData.creditCard.cards.size() > 0) {
                      msgPayController.showBindPage();
                     msgPayController.bankRoot.addView(msgPayController.contentRoot, new RelativeLayout.LayoutParams(-1, -1));
                  } else if(msgPayController.payData.creditCard.usedBanks.size() > 0) {
                      msgPayController.showUsedPage();
                     msgPayController.bankRoot.addView(msgPayController.usedPage, new RelativeLayout.LayoutParams(-1, -2));
                  } else {
                      msgPayController.showBankPage(null);
                     msgPayController.bankRoot.addView(msgPayController.bankPage, new RelativeLayout.LayoutParams(-1, -1));
                  }
               }

               panel.root.addView(panel.creditCard.root, params);
            }
         }
      }

   }
}
