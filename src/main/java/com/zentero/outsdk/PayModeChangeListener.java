/*
 * Reacts to a payment-mode pick by recording the mode on the controller, switching card mode, and,
 * when the panel's mode differs, replacing the panel root's child with that mode's view. Each
 * branch takes a per-mode holder from the PayPanelManager, fills it from the shared payData
 * (product, amount, note, pay button and listener), and adds it to the root with the same
 * full-size params. The LCSMS, QCOIN, DEBITCARD and CREDITCARD holders build their layouts once,
 * guarded by a null field, and reuse them later. The other branches create a fresh
 * PaymentDetailView on every rebuild. An unrecognised mode clears the root and adds nothing.
 */
package com.zentero.outsdk;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

/**
 * Holds the controller whose payMode field and pageManager this listener updates on each channel
 * click.
 */
final class PayModeChangeListener implements OnChannelClickListener {
   final PayController page;

   PayModeChangeListener(PayController page) {
      this.page = page;
   }

   @Override
   public final void onChannelClick(View v, String payMode, int logo) {
      // Stored before the null check below, so the controller's mode changes even when there is no
      // card panel to redraw.
      this.page.payMode = payMode;
      // With no card panel, nothing beyond recording the mode happens.
      if(this.page.pageManager.cardPanel != null) {
         // Only "CREDITCARD" turns card mode on; every other mode, known or not, turns it off, and
         // this runs even when the mode is unchanged.
         if(payMode.equals("CREDITCARD")) {
            this.page.pageManager.setCardMode(true);
         } else {
            this.page.pageManager.setCardMode(false);
         }

         PayPanelManager panel = this.page.pageManager.cardPanel;
         // rebuild the panel only when the selected pay mode changes
         if(panel.payMode == null || !panel.payMode.equals(payMode)) {
            panel.payMode = payMode;
            // Detaches the previous mode's view so only one child sits in the root. This also
            // frees reused containers such as msgPayController from their parent, so adding them
            // again below does not fail.
            panel.root.removeAllViews();
            // The mode view fills the panel root.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each ZFB rebuild replaces quickPay.resultView with a new view, so nothing from an
            // earlier visit carries over.
            if(payMode.equals("ZFB")) {
               PayInfoHolderAlt quickPay = panel.quickPay;
               PayOrderInfo payData = panel.payData;
               quickPay.resultView = new PaymentDetailView(quickPay.activity);
               quickPay.resultView.setProduct(payData.productName);
               quickPay.resultView.setAmount(payData.recAmount);
               Button payButton = quickPay.resultView.getPayButton();
               quickPay.resultView.setNote(MessageTable.getMessage(StringKey.note_content_zfb));
               payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_zfb));
               // The listener gets the holder, the button and the current payData, all bound at
               // this rebuild.
               payButton.setOnClickListener(new PayOrderClickListener2(quickPay, payButton, payData));
               panel.root.addView(panel.quickPay.resultView, params);
            } else if(payMode.equals("MPCARD")) {
               // Like the ZFB view but with a standard amount line taken from cardAmount and a
               // coloured note.
               MobileCardModule mobileCardModule = panel.mobileCard;
               PayOrderInfo payData = panel.payData;
               mobileCardModule.body = new PaymentDetailView(mobileCardModule.activity);
               mobileCardModule.body.setProduct(payData.productName);
               mobileCardModule.body.setAmount(payData.recAmount);
               mobileCardModule.body.setStandardAmount(payData.cardAmount);
               SpannableStringBuilder note = new SpannableStringBuilder(MessageTable.getMessage(StringKey.mobilecard_note1));
               // Colours characters 40 to 42 of the resolved note; the resolved text must be at
               // least 43 chars long or setSpan throws.
               note.setSpan(new ForegroundColorSpan(-2555904), 40, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               mobileCardModule.body.setNote(note);
               Button payButton = mobileCardModule.body.getPayButton();
               payButton.setText(MessageTable.getMessage(StringKey.input_card_info));
               // Unlike the ZFB branch, this listener gets only the module, not the button or
               // payData.
               payButton.setOnClickListener(new MobileCardClickListener(mobileCardModule));
               panel.root.addView(panel.mobileCard.body, params);
            } else if(payMode.equals("LCSMS")) {
               CardPaymentPage msgPay = panel.debitCard;
               PayOrderInfo payData = panel.payData;
               // submitButton doubles as the built-once marker; it is assigned late, so a failure
               // before that point leaves it null and the next selection builds again.
               if(msgPay.submitButton == null) {
                  LogUtil.d("ModuleMsgPay", "enter initlayout once.");
                  ScrollView scrollView = new ScrollView(msgPay.activity);
                  RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                  LinearLayout scrollContent = new LinearLayout(msgPay.activity);
                  scrollContent.setOrientation(LinearLayout.VERTICAL);
                  scrollView.addView(scrollContent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                  // The scroll view goes in before its rows are filled; the rows added to scrollContent
                  // after this still show because they live inside it.
                  msgPay.msgPayController.addView(scrollView, scrollParams);
                  // msgPay.state keeps the 15dp side inset in pixels; it is reused as the note's
                  // side margins, so both line up.
                  msgPay.state = PayUtils.dpToPx(msgPay.activity, 15.0F);
                  int margin = PayUtils.dpToPx(msgPay.activity, 15.0F);
                  int lineMargin = PayUtils.dpToPx(msgPay.activity, 20.0F);
                  LinearLayout layout = new LinearLayout(msgPay.activity);
                  layout.setOrientation(LinearLayout.VERTICAL);
                  // Left and right padding are the side inset, top is 18dp, bottom is 0.
                  layout.setPadding(msgPay.state, PayUtils.dpToPx(msgPay.activity, 18.0F), msgPay.state, 0);
                  // The padded block is the first child of scrollContent; the optional divider and
                  // note follow it there.
                  scrollContent.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                  LinearLayout productRow = new LinearLayout(msgPay.activity);
                  TextView productLabel = new TextView(msgPay.activity);
                  productLabel.setTextColor(-13421773);
                  productLabel.setTextSize(16.5F);
                  productLabel.setText(MessageTable.getMessage(StringKey.tip_product));
                  productRow.addView(productLabel);
                  TextView productValue = new TextView(msgPay.activity);
                  productValue.setTextColor(-13421773);
                  productValue.setTextSize(16.5F);
                  productValue.setText(payData.productName);
                  productRow.addView(productValue);
                  layout.addView(productRow);
                  LinearLayout amountRow = new LinearLayout(msgPay.activity);
                  TextView amountLabel = new TextView(msgPay.activity);
                  amountLabel.setTextColor(-13421773);
                  amountLabel.setTextSize(16.5F);
                  amountLabel.setText(MessageTable.getMessage(StringKey.pay_amount));
                  amountRow.addView(amountLabel);
                  TextView amountValue = new TextView(msgPay.activity);
                  amountValue.setTextColor(-2555904);
                  amountValue.setTextSize(16.5F);
                  amountValue.setText(payData.recAmount);
                  amountRow.addView(amountValue);
                  TextView amountYuan = new TextView(msgPay.activity);
                  amountYuan.setTextColor(-13421773);
                  amountYuan.setTextSize(16.5F);
                  amountYuan.setText(MessageTable.getMessage(StringKey.tip_yuan));
                  amountRow.addView(amountYuan);
                  // One LayoutParams object is shared by the amount, standard and "other" rows, so
                  // each gets the same 15dp top margin; editing it would change all of them.
                  LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  rowParams.topMargin = margin;
                  layout.addView(amountRow, rowParams);
                  LinearLayout standardRow = new LinearLayout(msgPay.activity);
                  TextView standardLabel = new TextView(msgPay.activity);
                  standardLabel.setTextColor(-13421773);
                  standardLabel.setTextSize(16.5F);
                  standardLabel.setText(MessageTable.getMessage(StringKey.standard_amount));
                  standardRow.addView(standardLabel);
                  TextView standardValue = new TextView(msgPay.activity);
                  standardValue.setTextColor(-2555904);
                  standardValue.setTextSize(16.5F);
                  // payData.lcSms must be non-null here, and it is also read again below for the
                  // note.
                  standardValue.setText(payData.lcSms.busAmount);
                  standardRow.addView(standardValue);
                  TextView standardYuan = new TextView(msgPay.activity);
                  standardYuan.setTextColor(-13421773);
                  standardYuan.setTextSize(16.5F);
                  standardYuan.setText(MessageTable.getMessage(StringKey.tip_yuan));
                  standardRow.addView(standardYuan);
                  layout.addView(standardRow, rowParams);
                  TextView tipText = new TextView(msgPay.activity);
                  tipText.setTextColor(-13421773);
                  tipText.setTextColor(Color.GRAY);
                  tipText.setTextSize(14.0F);
                  tipText.setText(MessageTable.getMessage(StringKey.msg_pay_tip1));
                  layout.addView(tipText);
                  // The "other" link appears only when payData.otSms is non-null; an empty otSms
                  // object still counts as present.
                  boolean hasOtSms = false;
                  if(payData.otSms != null) {
                      LogUtil.d("ModuleMsgPay", "ifMsgWapPay, PayMode.CALLCHARGE_WAP find.");
                     hasOtSms = true;
                  } else {
                      LogUtil.d("ModuleMsgPay", "ifMsgWapPay, PayMode.CALLCHARGE_WAP not find.");
                  }

                  if(hasOtSms) {
                     TextView otherPayText = new TextView(msgPay.activity);
                     otherPayText.setTextColor(-13013306);
                     otherPayText.setTextSize(16.5F);
                     otherPayText.setText(MessageTable.getMessage(StringKey.msg_pay_other));
                     // The link's listener gets the same module and payData as the submit button.
                     otherPayText.setOnClickListener(new MsgWapPayClickListener(msgPay, payData));
                     layout.addView(otherPayText, rowParams);
                  }

                  msgPay.submitButton = new TextView(msgPay.activity);
                  // Three images for the button's states; the normal image is passed in both the
                  // first and third slot.
                  msgPay.skinManager.loadStateBackground(msgPay.submitButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
                  msgPay.submitButton.setGravity(Gravity.CENTER);
                  msgPay.submitButton.setTextColor(Color.WHITE);
                  msgPay.submitButton.setTextSize(16.5F);
                  msgPay.submitButton.setText(MessageTable.getMessage(StringKey.paymode_btn_msg));
                  // Full width and a fixed 39.5dp height, with the same 15dp top margin as the
                  // rows.
                  LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(msgPay.activity, 39.5F));
                  buttonParams.topMargin = margin;
                  layout.addView(msgPay.submitButton, buttonParams);
                  msgPay.submitButton.setOnClickListener(new MsgPayClickListener(msgPay, payData));
                  // The divider and note are added only for a non-empty note; they sit in scrollContent
                  // under the main block, not inside the padded layout.
                  if(!TextUtils.isEmpty(payData.lcSms.desc)) {
                     ImageView line = new ImageView(msgPay.activity);
                     line.setScaleType(ImageView.ScaleType.FIT_XY);
                     msgPay.skinManager.loadImage(line, "img_line.png");
                     LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(msgPay.activity, 1.0F));
                     lineParams.topMargin = lineMargin;
                     scrollContent.addView(line, lineParams);
                     TextView noteText = new TextView(msgPay.activity);
                     noteText.setTextSize(14.0F);
                     noteText.setTextColor(Color.GRAY);
                     noteText.setText(payData.lcSms.desc);
                     LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     noteParams.setMargins(msgPay.state, margin, msgPay.state, margin);
                     scrollContent.addView(noteText, noteParams);
                  }
               }

               // Runs on every LCSMS selection, whether the layout was just built or reused.
               panel.root.addView(panel.debitCard.msgPayController, params);
            } else if(payMode.equals("OTSMS")) {
               // Unlike the built-once branches, initLayout is called on every OTSMS selection
               // with the current payData and a false flag.
               MsgPayLayout bankTransfer = panel.bankTransfer;
               PayOrderInfo payData = panel.payData;
               bankTransfer.initLayout(payData, false);
               panel.root.addView(panel.bankTransfer.container, params);
            } else if(payMode.equals("JNCARD")) {
               // Same PaymentDetailView pattern as MPCARD, with a standard amount line and a
               // plain-text note.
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
               // The Q-coin layout is built once, but the section choice after the build runs on
               // every selection from the current payData.
               PayPasswordPanel qcoin = panel.installment;
               PayOrderInfo payData = panel.payData;
               if(qcoin.topSection == null) {
                  // payInfo is set only on first build, so the texts below show the payData of
                  // that first visit while the balance check further down reads panel.payData each
                  // time.
                  qcoin.payInfo = payData;
                  qcoin.padding = PayUtils.dpToPx(qcoin.activity, 10.0F);
                  qcoin.marginH = PayUtils.dpToPx(qcoin.activity, 15.0F);
                  qcoin.marginV = PayUtils.dpToPx(qcoin.activity, 20.0F);
                  qcoin.topMargin = PayUtils.dpToPx(qcoin.activity, 15.0F);
                  qcoin.topSection = new LinearLayout(qcoin.activity);
                  qcoin.topSection.setOrientation(LinearLayout.VERTICAL);
                  TextView productText = new TextView(qcoin.activity);
                  productText.setSingleLine();
                  productText.setTextSize(16.5F);
                  productText.setTextColor(-13421773);
                  // Label and product name are joined into one single-line TextView, unlike the
                  // separate label and value views in the LCSMS rows.
                  productText.setText(MessageTable.getMessage(StringKey.tip_product) + qcoin.payInfo.productName);
                  LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  productParams.setMargins(qcoin.marginH, PayUtils.dpToPx(qcoin.activity, 18.0F), qcoin.marginH, 0);
                  qcoin.topSection.addView(productText, productParams);
                  LinearLayout amountRow = new LinearLayout(qcoin.activity);
                  amountRow.setOrientation(LinearLayout.HORIZONTAL);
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
                  // Shared margins of marginH on both sides and topMargin on top; reused for the
                  // amount, login-name and balance rows so they align.
                  LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  rowParams.setMargins(qcoin.marginH, qcoin.topMargin, qcoin.marginH, 0);
                  qcoin.topSection.addView(amountRow, rowParams);
                  // TextUtils.isEmpty covers both null and "", so the standard row is skipped in
                  // either case.
                  if(!TextUtils.isEmpty(qcoin.payInfo.cardAmount)) {
                     LinearLayout standardRow = new LinearLayout(qcoin.activity);
                     TextView standardLabel = new TextView(qcoin.activity);
                     standardLabel.setTextColor(-13421773);
                     standardLabel.setTextSize(16.5F);
                     standardLabel.setText(MessageTable.getMessage(StringKey.standard_amount));
                     standardRow.addView(standardLabel);
                     TextView standardValue = new TextView(qcoin.activity);
                     standardValue.setTextColor(-2555904);
                     standardValue.setTextSize(16.5F);
                     standardValue.setText(qcoin.payInfo.cardAmount);
                     standardRow.addView(standardValue);
                     TextView standardYuan = new TextView(qcoin.activity);
                     standardYuan.setTextColor(-13421773);
                     standardYuan.setTextSize(16.5F);
                     standardYuan.setText(MessageTable.getMessage(StringKey.tip_yuan));
                     standardRow.addView(standardYuan);
                     // Full width with only a left margin, unlike the shared rowParams, which also
                     // set a right margin.
                     LinearLayout.LayoutParams standardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     standardParams.topMargin = qcoin.topMargin;
                     standardParams.leftMargin = qcoin.marginH;
                     qcoin.topSection.addView(standardRow, standardParams);
                  }

                  TextView logNameText = new TextView(qcoin.activity);
                  logNameText.setSingleLine();
                  logNameText.setTextSize(16.5F);
                  logNameText.setTextColor(-13421773);
                  logNameText.setText(MessageTable.getMessage(StringKey.tip_logname) + qcoin.payInfo.logName);
                  qcoin.topSection.addView(logNameText, rowParams);
                  TextView qcoinAmountText = new TextView(qcoin.activity);
                  qcoinAmountText.setSingleLine();
                  qcoinAmountText.setTextSize(16.5F);
                  qcoinAmountText.setTextColor(-13421773);
                  // The balance string is placed between the two message strings; qcoin must be
                  // non-null here.
                  qcoinAmountText.setText(MessageTable.getMessage(StringKey.tip_qcoin_amount) + qcoin.payInfo.qcoin.balance + MessageTable.getMessage(StringKey.tip_bi));
                  qcoin.topSection.addView(qcoinAmountText, rowParams);
                  // Added empty as the last child of topSection.
                  qcoin.contentContainer = new LinearLayout(qcoin.activity);
                  qcoin.topSection.addView(qcoin.contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                  // topSection is wrapped in a RelativeLayout so the ScrollView has its single
                  // child.
                  RelativeLayout wrapper = new RelativeLayout(qcoin.activity);
                  RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                  wrapper.addView(qcoin.topSection, wrapperParams);
                  ScrollView scrollView = new ScrollView(qcoin.activity);
                  scrollView.addView(wrapper);
                  RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                  // The scroll view goes into qcoin.container, which is the view added to the
                  // panel root below.
                  qcoin.container.addView(scrollView, scrollParams);
               }

               // Runs on every selection. parseFloat throws on a null or non-numeric balance;
               // "0.00" parses to 0.0, so it counts as zero.
               boolean zeroAmount = Float.parseFloat(panel.payData.qcoin.balance) == 0.0F;
               if(!zeroAmount) {
                  // Choosing a section: zero balance gives 2; a non-zero balance without a "Y"
                  // flag gives 1; "Y" with isAmountValid gives 0; otherwise 2. For example,
                  // balance "10" with flag "N" gives 1. hasPayPwd must be non-null.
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
               // Same PaymentDetailView pattern as ZFB; payCallback here holds a view, not a
               // callback.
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
               // pageConfig is refreshed on every selection even though the layout below is built
               // only once.
               debitCard.pageConfig = panel.payData;
               // parentLayout is the built-once marker; it is attached to topLayout before its
               // content is chosen.
               if(debitCard.parentLayout == null) {
                  debitCard.parentLayout = new RelativeLayout(debitCard.activity);
                  debitCard.topLayout.addView(debitCard.parentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  // usedBanks must be non-null. A non-empty list shows the used-bank grid with a
                  // more-banks link, and an empty one goes straight to the card page.
                  if(debitCard.pageConfig.debitCard.usedBanks.size() > 0) {
                     // contentLayout may already exist, in which case it is reused without
                     // rebuilding the grid.
                     if(debitCard.contentLayout == null) {
                        debitCard.contentLayout = new LinearLayout(debitCard.activity);
                        debitCard.contentLayout.setOrientation(LinearLayout.VERTICAL);
                        debitCard.contentLayout.setPadding(debitCard.sidePadding, 0, debitCard.sidePadding, 0);
                        TextView usedTip = new TextView(debitCard.activity);
                        usedTip.setTextColor(-13421773);
                        usedTip.setText(MessageTable.getMessage(StringKey.tip_used_debit));
                        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        debitCard.contentLayout.addView(usedTip, tipParams);
                        // The grid gets a 140.5dp pixel value and the screen side minus both side
                        // paddings; for example, 1080 − 2 × 45 gives 990.
                        SolidGridView gridView = new SolidGridView(debitCard.activity, PayUtils.dpToPx(debitCard.activity, 140.5F), debitCard.screenSide - debitCard.sidePadding * 2, debitCard.pageConfig.debitCard.usedBanks, debitCard.navigator, debitCard.payInfo, "DEBITCARD");
                        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        debitCard.contentLayout.addView(gridView.layout, gridParams);
                        TextView moreBank = new TextView(debitCard.activity);
                        moreBank.setTextColor(-13013306);
                        moreBank.setText(MessageTable.getMessage(StringKey.tip_more_bank));
                        // The link's listener gets the whole DebitCardPage so it can switch views
                        // from there.
                        moreBank.setOnClickListener(new DebitSwitchClickListener(debitCard));
                        debitCard.contentLayout.addView(moreBank);
                     }

                     // Content is full width but only as tall as needed, unlike the card page,
                     // which fills the parent.
                     debitCard.parentLayout.addView(debitCard.contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                  } else {
                     // With no used banks, the card page is built with null and its rootLayout
                     // fills parentLayout.
                     debitCard.buildCardPage(null);
                     debitCard.parentLayout.addView(debitCard.rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  }
               }

               // topLayout is re-added on every DEBITCARD selection; the root was cleared above,
               // so it has no parent at this point.
               panel.root.addView(panel.creditDebit.topLayout, params);
            } else if(payMode.equals("UNPAY")) {
               // Same PaymentDetailView pattern as ZFB with its own note, button text and
               // listener.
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
               // Same PaymentDetailView pattern, held in loadingView with its own note, button
               // text and listener.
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
               // Card mode is already on for this branch from the check above. payData is
               // refreshed on every visit, but the page is built once.
               CreditCardModule creditCard = panel.creditCard;
               creditCard.payData = panel.payData;
               if(creditCard.bankRoot == null) {
                  creditCard.bankRoot = new RelativeLayout(creditCard.activity);
                  creditCard.root.addView(creditCard.bankRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  // Bound cards take precedence over used banks, which take precedence over the
                  // plain bank page. cards may be null, but usedBanks must be non-null.
                  if(creditCard.payData.creditCard.cards != null && creditCard.payData.creditCard.cards.size() > 0) {
                      creditCard.showBindPage();
                     creditCard.bankRoot.addView(creditCard.contentRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  } else if(creditCard.payData.creditCard.usedBanks.size() > 0) {
                      creditCard.showUsedPage();
                     // The used-bank page wraps its height, while the other two pages fill
                     // bankRoot.
                     creditCard.bankRoot.addView(creditCard.usedPage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                  } else {
                      creditCard.showBankPage(null);
                     creditCard.bankRoot.addView(creditCard.bankPage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  }
               }

               // The module's root, holding bankRoot, is what fills the panel root.
               panel.root.addView(panel.creditCard.root, params);
            }
         }
      }

   }
}
