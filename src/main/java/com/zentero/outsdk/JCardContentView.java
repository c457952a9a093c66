/*
 * Builds and owns the card recharge form page. The page has a title bar whose back button returns
 * to the pay center, and a scrolling form with a card number field, a password field, a recharge
 * button, a divider and a note. buildPage creates the whole view tree once inside a JCardLayout,
 * which getContainer then returns; before the first buildPage call getContainer returns null. The
 * two EditText fields are package-visible so RechargeClickListener can read and check them. The
 * activity, merchant pair and PayController are shared with that listener and with
 * JCardPayCallback for toasts, the request and navigation.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class JCardContentView
{
  /**
   * Pair used by RechargeClickListener: key is sent as the token and value is passed to the
   * request signing.
   */
  StringPair merchantInfo;
  Activity activity;
  /**
   * Page navigator; it also shows the loading overlay and the results of the pay request started
   * from this page.
   */
  PayController navigator;
  /**
   * Read by RechargeClickListener on each recharge click; null until buildPage has run.
   */
  EditText cardNumberEdit;
  EditText cardPwdEdit;
  /**
   * Root view; it stays null until the first buildPage call and also serves as the built-once
   * flag.
   */
  private JCardLayout container;
  private DrawableLoader resourceHelper;

  public JCardContentView(Activity activity, StringPair merchantInfo, PayController navigator)
  {
    this.activity = activity;
    this.navigator = navigator;
    this.merchantInfo = merchantInfo;
    this.resourceHelper = DrawableLoader.getInstance(activity);
  }

  public final LinearLayout getContainer()
  {
    return this.container;
  }

  /**
   * Builds the view tree on the first call only and does nothing on later calls. The recharge
   * button therefore keeps the orderInfo passed the first time, so a new order needs a new
   * JCardContentView.
   */
  public final void buildPage(PayOrderInfo orderInfo)
  {
    if (this.container == null)
    {
      this.container = new JCardLayout(this, this.activity);
      // Vertical, so the title bar sits above the scroll area.
      this.container.setOrientation(LinearLayout.VERTICAL);
      this.container.setBackgroundColor(-396052);
      RelativeLayout backButton = new RelativeLayout(this.activity);
      this.resourceHelper.loadStateBackground(backButton, "", "bg_titlebtn_press.9.png", "");
      backButton.setGravity(Gravity.CENTER);
      backButton.setId(PayUtils.nextId());
      RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
      backButton.setLayoutParams(backButtonParams);
      ImageView backIcon = new ImageView(this.activity);
      backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadImage(backIcon, "img_back.png");
      RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
      backButton.addView(backIcon, backIconParams);
      TitleBarView titleBar = new TitleBarView(this.activity, backButton, null);
      titleBar.setTitle(MessageTable.getMessage(StringKey.pay_center));
      // Back returns to the pay center page through openPayCenter.
      titleBar.setLeftClickListener(new JCardBackListener(this));
      // The 48.5dp height matches the title bar height used on the main page.
      RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 48.5F));
      this.container.addView(titleBar, titleBarParams);
      // The form goes into a ScrollView so it can scroll when the screen is shorter than its
      // content.
      ScrollView scrollView = new ScrollView(this.activity);
      LinearLayout form = new LinearLayout(this.activity);
      form.setOrientation(LinearLayout.VERTICAL);
      // Shared spacing values: the vertical gap between rows, the side margin and the height of the
      // input fields.
      int rowGap = PayUtils.dpToPx(this.activity, 20.0F);
      int sideMargin = PayUtils.dpToPx(this.activity, 15.0F);
      int inputHeight = PayUtils.dpToPx(this.activity, 36.5F);
      TextView modeLabel = new TextView(this.activity);
      modeLabel.setTextColor(-13421773);
      modeLabel.setTextSize(16.5F);
      modeLabel.setText(MessageTable.getMessage(StringKey.paymode_jcard));
      // WRAP_CONTENT, so the label takes only the width of its text.
      LinearLayout.LayoutParams modeLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      modeLabelParams.setMargins(sideMargin, PayUtils.dpToPx(this.activity, 18.0F), sideMargin, 0);
      form.addView(modeLabel, modeLabelParams);
      this.cardNumberEdit = new EditText(this.activity);
      this.cardNumberEdit.setSingleLine();
      // The same 10dp padding is used on all four sides of both input fields.
      int inputPadding = PayUtils.dpToPx(this.activity, 10.0F);
      this.cardNumberEdit.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
      this.cardNumberEdit.setBackgroundDrawable(this.resourceHelper.getDrawable("bg_edt.9.png"));
      this.cardNumberEdit.setHint(MessageTable.getMessage(StringKey.tip_num));
      this.cardNumberEdit.setTextSize(14.0F);
      this.cardNumberEdit.setTextColor(-13421773);
      // One LayoutParams object is shared by both fields, so they get the same full width, 36.5dp
      // height, 15dp side margins and 20dp top gap. Changing it changes both fields.
      LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight);
      inputParams.setMargins(sideMargin, rowGap, sideMargin, 0);
      form.addView(this.cardNumberEdit, inputParams);
      this.cardPwdEdit = new EditText(this.activity);
      this.cardPwdEdit.setSingleLine();
      this.cardPwdEdit.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
      this.cardPwdEdit.setBackgroundDrawable(this.resourceHelper.getDrawable("bg_edt.9.png"));
      this.cardPwdEdit.setHint(MessageTable.getMessage(StringKey.tip_pwd));
      this.cardPwdEdit.setTextSize(14.0F);
      this.cardPwdEdit.setTextColor(-13421773);
      // The password variation masks the password as it is typed.
      this.cardPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      form.addView(this.cardPwdEdit, inputParams);
      TextView rechargeButton = new TextView(this.activity);
      // The listener captures this page, the button itself so it can disable it during the
      // request, and orderInfo, which supplies the channel type and bank code.
      rechargeButton.setOnClickListener(new RechargeClickListener(this, rechargeButton, orderInfo));
      this.resourceHelper.loadStateBackground(rechargeButton, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
      rechargeButton.setGravity(Gravity.CENTER);
      rechargeButton.setTextColor(Color.WHITE);
      rechargeButton.setTextSize(16.5F);
      rechargeButton.setText(MessageTable.getMessage(StringKey.recharge));
      LinearLayout.LayoutParams rechargeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 39.5F));
      rechargeButtonParams.setMargins(sideMargin, rowGap, sideMargin, 0);
      form.addView(rechargeButton, rechargeButtonParams);
      ImageView divider = new ImageView(this.activity);
      divider.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadImage(divider, "img_line.png");
      LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.activity, 1.0F));
      // Only a top margin is set, so the divider runs the full width while the rows around it are
      // inset by 15dp.
      dividerParams.topMargin = rowGap;
      form.addView(divider, dividerParams);
      TextView noteText = new TextView(this.activity);
      noteText.setTextColor(Color.GRAY);
      noteText.setTextSize(14.0F);
      noteText.setText(MessageTable.getMessage(StringKey.note_content_jcard));
      LinearLayout.LayoutParams noteTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      noteTextParams.setMargins(sideMargin, PayUtils.dpToPx(this.activity, 15.0F), sideMargin, 0);
      form.addView(noteText, noteTextParams);
      // The form is wrapped in a RelativeLayout before it goes into the ScrollView, which holds a
      // single direct child.
      RelativeLayout scrollContent = new RelativeLayout(this.activity);
      RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      scrollContent.addView(form, formParams);
      scrollView.addView(scrollContent);
      // MATCH_PARENT height makes the scroll area fill the space left below the title bar in the
      // vertical container.
      LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      this.container.addView(scrollView, scrollViewParams);
    }
  }

  /**
   * Short toast on this page's activity; RechargeClickListener uses it for each validation error.
   */
  public final void showToast(String message)
  {
    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
  }

  public final void openPayCenter()
  {
    // Reports to the PayController with the CreditCardPage class name and the value 100; what
    // follows depends on the controller's onPageResult.
    this.navigator.onPageResult(CreditCardPage.class.getName(), 100);
  }
}
