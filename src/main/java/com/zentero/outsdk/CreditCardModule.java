package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentero.framework.LogUtil;

import org.json.JSONObject;

/**
 * Builds the credit-card payment screens and routes their clicks and network replies. switchPage
 * swaps one of three lazily built pages into bankRoot: a bind page listing saved cards with a pay
 * button, a bank page with a BankListPage above a shared pay bar, and a used-banks page with a
 * SolidGridView. payData and bankRoot must be set first, and "allbank" needs an earlier "used"
 * call. Pay replies reach handleNetResult, which on result code 0000 stores the trade code and
 * starts a transaction query through requestPay.
 */
public final class CreditCardModule {
   /**
    * Holds one BankCardItemView per saved card. It is rebuilt by buildBindSection and updated by
    * CreditCardItemClickListener.
    */
   public SingleSelectList cardList;
   /**
    * Built by showUsedPage. The "allbank" switch strips its last child and reuses it as the bank
    * list header.
    */
   public LinearLayout usedPage;
   /**
    * Host container that switchPage clears and refills. switchPage uses it without a null check,
    * so the caller must set it beforehand.
    */
   public RelativeLayout bankRoot;
   public Activity activity;
   /**
    * The shorter screen side in pixels, used for the used-banks grid width.
    */
   private int width;
   private int gap;
   PayController listener;
   /**
    * Pay bar shared by the bank page. It is created on the first showBankPage call and stays null
    * before that, which setPayButtonVisible tolerates.
    */
   private RelativeLayout payButtonRoot;
   /**
    * Order data read by every page builder and by the click listeners. It must be set before any
    * page is built.
    */
   public PayOrderInfo payData;
   private int margin;
   private DrawableLoader imageHelper;
   public RelativeLayout bankPage;
   public RelativeLayout contentRoot;
   StringPair config;
   public RelativeLayout root;
   /**
    * Holds the mer_trade_code from the last successful pay reply. It is written just before
    * requestPay starts the query.
    */
   String selectedCardNo;
   int selectedIndex;

   public CreditCardModule(Activity activity, StringPair config, PayController listener) {
      this.activity = activity;
      this.listener = listener;
      this.config = config;
      this.imageHelper = DrawableLoader.getInstance(this.activity);
      this.root = new RelativeLayout(this.activity);
      this.root.setPadding(0, PayUtils.dpToPx(this.activity, 18.0F), 0, 0);
      this.margin = PayUtils.dpToPx(this.activity, 15.0F);
      if (ScreenUtil.getScreenWidth(this.activity) > ScreenUtil.getScreenHeight(this.activity)) {
         this.width = ScreenUtil.getScreenHeight(this.activity);
      } else {
         this.width = ScreenUtil.getScreenWidth(this.activity);
      }

      this.gap = PayUtils.dpToPx(this.activity, 10.0F);
   }

   /**
    * The bar is shown only when asked and when a default bank exists. Requesting visible with a
    * null bankInfo still hides it.
    */
   private void setPayButtonVisible(boolean visible) {
      if (this.payButtonRoot != null) {
         if (visible && this.payData.creditCard.bankInfo != null) {
            this.payButtonRoot.setVisibility(View.VISIBLE);
         } else {
            this.payButtonRoot.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Builds the saved-card block: a tip, a selectable card list and an "other card" tile. It is
    * called only from showBindPage, so it runs once per contentRoot.
    */
   private LinearLayout buildBindSection() {
      LinearLayout section = new LinearLayout(this.activity);
      section.setOrientation(LinearLayout.VERTICAL);
      TextView bindTip = new TextView(this.activity);
      bindTip.setTextColor(Color.GRAY);
      bindTip.setTextSize(16.5F);
      bindTip.setText(MessageTable.getMessage(StringKey.tip_creditbind));
      section.addView(bindTip);
      this.cardList = new SingleSelectList(this.activity);
      int cardCount = this.payData.creditCard.cards.size();

      for (int index = 0; index < cardCount; ++index) {
         BankCardItemView cardView = new BankCardItemView(this.activity, (BindCardInfo)this.payData.creditCard.cards.get(index));
         this.cardList.addItem(cardView);
      }

      // The first card is preselected, so the pay button has a default card before any tap.
      this.cardList.selectIndex(0);
      section.addView(this.cardList.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      this.cardList.setOnItemClickListener(new CreditCardItemClickListener(this));
      RelativeLayout addCard = new RelativeLayout(this.activity);
      this.imageHelper.loadBackground(addCard, "bg_addcredit.png");
      LinearLayout addCardContent = new LinearLayout(this.activity);
      addCardContent.setOrientation(LinearLayout.HORIZONTAL);
      ImageView addIcon = new ImageView(this.activity);
      addIcon.setScaleType(ImageView.ScaleType.FIT_XY);
      this.imageHelper.loadImage(addIcon, "img_add.png");
      LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(this.activity, 15.5F), PayUtils.dpToPx(this.activity, 15.5F));
      iconParams.gravity = Gravity.CENTER_VERTICAL;
      addCardContent.addView(addIcon, iconParams);
      TextView addText = new TextView(this.activity);
      addText.setTextColor(Color.GRAY);
      addText.setTextSize(16.5F);
      addText.setText(MessageTable.getMessage(StringKey.tip_use_othercard));
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textParams.setMargins(PayUtils.dpToPx(this.activity, 4.0F), 0, 0, 0);
      addCardContent.addView(addText, textParams);
      android.widget.RelativeLayout.LayoutParams contentParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      addCard.addView(addCardContent, contentParams);
      addCard.setOnClickListener(new AddCreditCardClickListener(this));
      // The tile has a fixed 67dp height and sits gap pixels below the card list.
      LinearLayout.LayoutParams addCardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 67.0F));
      addCardParams.setMargins(0, this.gap, 0, 0);
      section.addView(addCard, addCardParams);
      return section;
   }

   public final void showBindPage() {
      // contentRoot acts as the built flag. Order data shown here is captured once and not
      // refreshed on later calls.
      if (this.contentRoot == null) {
         this.contentRoot = new RelativeLayout(this.activity);
         ScrollView scrollView = new ScrollView(this.activity);
         LinearLayout content = new LinearLayout(this.activity);
         content.setOrientation(LinearLayout.VERTICAL);
         content.setPadding(this.margin, 0, this.margin, 0);
         LinearLayout productRow = new LinearLayout(this.activity);
         TextView productLabel = new TextView(this.activity);
         productLabel.setTextColor(-13421773);
         productLabel.setTextSize(16.5F);
         productLabel.setText(MessageTable.getMessage(StringKey.tip_product));
         productRow.addView(productLabel);
         TextView productValue = new TextView(this.activity);
         productValue.setTextColor(-13421773);
         productValue.setTextSize(16.5F);
         productValue.setText(this.payData.productName);
         productRow.addView(productValue);
         content.addView(productRow);
         LinearLayout amountRow = new LinearLayout(this.activity);
         TextView amountLabel = new TextView(this.activity);
         amountLabel.setTextColor(-13421773);
         amountLabel.setTextSize(16.5F);
         amountLabel.setText(MessageTable.getMessage(StringKey.pay_amount));
         amountRow.addView(amountLabel);
         TextView amountValue = new TextView(this.activity);
         amountValue.setTextColor(-2555904);
         amountValue.setTextSize(16.5F);
         amountValue.setText(this.payData.recAmount);
         amountRow.addView(amountValue);
         TextView amountUnit = new TextView(this.activity);
         amountUnit.setTextColor(-13421773);
         amountUnit.setTextSize(16.5F);
         amountUnit.setText(MessageTable.getMessage(StringKey.tip_yuan));
         amountRow.addView(amountUnit);
         LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         amountParams.topMargin = PayUtils.dpToPx(this.activity, 15.0F);
         content.addView(amountRow, amountParams);
         LinearLayout bindSection = this.buildBindSection();
         LinearLayout.LayoutParams bindParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         bindParams.setMargins(0, this.gap, 0, 0);
         content.addView(bindSection, bindParams);
         scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         RelativeLayout bottomBar = new RelativeLayout(this.activity);
         // The bottom bar needs an id so the scroll view can be anchored above it with
         // RelativeLayout.ABOVE.
         bottomBar.setId(PayUtils.nextId());
         this.imageHelper.loadBackground(bottomBar, "bg_bottom.9.png");
         TextView payButton = new TextView(this.activity);
         payButton.setOnClickListener(new CreditPayClickListener2(this, payButton));
         this.imageHelper.loadStateBackground(payButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
         payButton.setGravity(Gravity.CENTER);
         payButton.setTextSize(16.5F);
         payButton.setTextColor(Color.WHITE);
         payButton.setText(MessageTable.getMessage(StringKey.paymode_btn_credit));
         android.widget.RelativeLayout.LayoutParams buttonParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 39.5F));
         buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
         // The button is inset 5dp less than the page margin, 10dp from each side of the bar. At
         // density 2 that is 30px − 10px = 20px.
         buttonParams.leftMargin = buttonParams.rightMargin = this.margin - PayUtils.dpToPx(this.activity, 5.0F);
         bottomBar.addView(payButton, buttonParams);
         android.widget.RelativeLayout.LayoutParams bottomParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 66.5F));
         bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
         this.contentRoot.addView(bottomBar, bottomParams);
         android.widget.RelativeLayout.LayoutParams scrollParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         // The scroll view stops above the pay bar plus one margin, so the bar never covers the
         // content.
         scrollParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
         scrollParams.bottomMargin = this.margin;
         this.contentRoot.addView(scrollView, scrollParams);
      }

   }

   /**
    * Maps loader codes to messages: 2 I/O, 3 timeout, 5 generic exception, 4 null pointer. Code 1
    * means a reply arrived and is parsed. Code -1 and any other value show nothing.
    */
   public final void handleNetResult(int code, JSONObject response) {
      String tradeCode = null;
      if (code == 2) {
         this.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
      } else if (code == 3) {
         this.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
      } else if (code == 5) {
         this.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
      } else if (code == 4) {
         this.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
      } else if (code != -1 && code == 1) {
         String resultCode;
         String resultMsg;
         if (response != null) {
            // The reset means a throw on the first getString leaves the code null. A throw later
            // keeps the code read so far. For example, a reply with result_code 0000 and
            // result_msg but no record keeps 0000, clears the message and leaves tradeCode null.
            resultCode = null;

            try {
               resultCode = response.getString("result_code");
               resultMsg = response.getString("result_msg");
               JSONObject record = response.getJSONObject("record");
               tradeCode = record.getString("mer_trade_code");
            } catch (Exception ex) {
               LogUtil.e("ModuleCredit", "Exception", ex);
               resultMsg = null;
            }
         } else {
            resultMsg = null;
            resultCode = null;
         }

         // A null or empty server message falls back to the generic pay-failure text, so the user
         // always sees something.
         String defaultMsg = MessageTable.getMessage(StringKey.pay_fail);
         if (resultMsg == null || resultMsg.equals("")) {
            resultMsg = defaultMsg;
         }

         // "0000" continues with the transaction query, "8805" closes the page and only shows a toast
         if (resultCode != null) {
            if (resultCode.equals("0000")) {
               // On success the trade code is stored before the query starts, so the query
               // callback can read it.
               this.selectedCardNo = tradeCode;
               this.requestPay();
            } else if (resultCode.equals("8805")) {
               this.listener.dismissOverlay();
               Toast.makeText(this.activity, resultMsg, Toast.LENGTH_SHORT).show();
            } else {
               this.listener.showErrorMessage(resultMsg);
            }
         } else {
            this.listener.showErrorMessage(resultMsg);
         }
      }

   }

   /**
    * The page is built once. The header argument only counts on that first build, so if "bank" was
    * shown earlier, a later "allbank" call will not attach usedPage as header.
    */
   public final void showBankPage(View header) {
      if (this.bankPage == null) {
         this.bankPage = new RelativeLayout(this.activity);
         BankInfo2 defaultBank = this.payData.creditCard.bankInfo;
         BankListPage bankList = new BankListPage(this.activity, this.payData.creditCard.bankList, this.listener, this.config, "CREDITCARD");
         if (header != null) {
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bankList.addHeader(header, headerParams);
         }

         bankList.show();
         // The pay bar is reused across rebuilds. CreditPayClickListener reads
         // payData.creditCard.bankInfo when tapped.
         if (this.payButtonRoot == null) {
            this.payButtonRoot = new RelativeLayout(this.activity);
            this.payButtonRoot.setId(PayUtils.nextId());
            this.imageHelper.loadBackground(this.payButtonRoot, "bg_bottom.9.png");
            TextView payButton = new TextView(this.activity);
            this.imageHelper.loadStateBackground(payButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
            payButton.setGravity(Gravity.CENTER);
            payButton.setTextColor(Color.WHITE);
            payButton.setTextSize(16.5F);
            payButton.setText(MessageTable.getMessage(StringKey.enter_credit_card_pay));
            int buttonHeight = PayUtils.dpToPx(this.activity, 39.5F);
            android.widget.RelativeLayout.LayoutParams buttonParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            buttonParams.leftMargin = buttonParams.rightMargin = this.margin - PayUtils.dpToPx(this.activity, 5.0F);
            this.payButtonRoot.addView(payButton, buttonParams);
            payButton.setOnClickListener(new CreditPayClickListener(this));
         }

         int barHeight = PayUtils.dpToPx(this.activity, 66.5F);
         android.widget.RelativeLayout.LayoutParams barParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
         barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
         this.bankPage.addView(this.payButtonRoot, barParams);
         // With no default bank the bar stays hidden until a page switch asks for it. Even then
         // setPayButtonVisible keeps it hidden.
         if (this.payData.creditCard.bankInfo == null) {
            this.setPayButtonVisible(false);
         }

         android.widget.RelativeLayout.LayoutParams listParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         // The list is anchored above the pay bar's id, which is why the bar is added first.
         listParams.addRule(RelativeLayout.ABOVE, this.payButtonRoot.getId());
         this.bankPage.addView(bankList.root, listParams);
      }

   }

   /**
    * Page names are matched exactly, and an unknown name changes nothing. Each branch clears
    * bankRoot before adding, so only one page is attached at a time.
    */
   public final void switchPage(String page) {
      RelativeLayout.LayoutParams params;
      if (page.equals("bind")) {
         this.showBindPage();
         this.bankRoot.removeAllViews();
         params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         // The bind page has its own pay button, so the shared bar is hidden.
         this.bankRoot.addView(this.contentRoot, params);
         this.setPayButtonVisible(false);
      } else if (page.equals("bank")) {
         this.showBankPage(null);
         this.bankRoot.removeAllViews();
         params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         this.bankRoot.addView(this.bankPage, params);
         this.setPayButtonVisible(true);
      } else if (page.equals("used")) {
         this.showUsedPage();
         this.bankRoot.removeAllViews();
         // The used page wraps its height, unlike the other pages, which fill bankRoot.
         params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         this.bankRoot.addView(this.usedPage, params);
         this.setPayButtonVisible(false);
      } else if (page.equals("allbank")) {
         // usedPage must already exist from a prior "used" switch. bankRoot is cleared first
         // because an Android view can have only one parent, and usedPage is about to go into the
         // bank list header.
         this.bankRoot.removeAllViews();
         // This drops the current last child, the "more banks" link on a first call, and clears
         // the side padding because the bank list already applies its own margins.
         this.usedPage.removeViewAt(this.usedPage.getChildCount() - 1);
         this.usedPage.setPadding(0, 0, 0, 0);
         this.showBankPage(this.usedPage);
         params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         this.bankRoot.addView(this.bankPage, params);
         this.setPayButtonVisible(true);
      }

   }

   /**
    * Built once: a tip, a grid of the user's previously used banks and a link that opens the full
    * bank list. The grid width is the shorter screen side minus 15dp on each side.
    */
   public final void showUsedPage() {
      if (this.usedPage == null) {
         this.usedPage = new LinearLayout(this.activity);
         this.usedPage.setOrientation(LinearLayout.VERTICAL);
         this.usedPage.setPadding(this.margin, 0, this.margin, 0);
         TextView usedTip = new TextView(this.activity);
         usedTip.setTextColor(-13421773);
         usedTip.setText(MessageTable.getMessage(StringKey.tip_used_credit));
         LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         this.usedPage.addView(usedTip, tipParams);
         Activity context = this.activity;
         int itemWidth = PayUtils.dpToPx(this.activity, 140.5F);
         int screenWidth = this.width;
         int sideMargin = PayUtils.dpToPx(this.activity, 15.0F);
         SolidGridView grid = new SolidGridView(context, itemWidth, screenWidth - sideMargin * 2, this.payData.creditCard.usedBanks, this.listener, this.config, "CREDITCARD");
         LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         this.usedPage.addView(grid.layout, gridParams);
         TextView moreBanks = new TextView(this.activity);
         moreBanks.setTextColor(-13013306);
         moreBanks.setText(MessageTable.getMessage(StringKey.tip_more_bank));
         moreBanks.setOnClickListener(new AllBankClickListener(this));
         this.usedPage.addView(moreBanks);
      }

   }

   /**
    * Starts a transaction query with the config key and value on a background loader.
    * CreditQueryCallback receives the reply.
    */
   final void requestPay() {
      TranQueryRequest request = new TranQueryRequest(this.activity, new CreditQueryCallback(this));
      request.requestTranQuery(this.config.key, this.config.value).start();
   }
}
