package com.zentero.outsdk;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds the prepaid card payment page: a title bar with a back button, card number and password
 * fields, a recharge button and a note text.
 */
public class JCardContentView
{
  StringPair merchantInfo;
  Activity activity;
  PayController navigator;
  EditText cardNumberEdit;
  EditText cardPwdEdit;
  private JCardLayout container;
  private DrawableLoader resourceHelper;

  public JCardContentView(Activity paramActivity, StringPair paramStringPair, PayController paramPayVertical)
  {
    this.activity = paramActivity;
    this.navigator = paramPayVertical;
    this.merchantInfo = paramStringPair;
    this.resourceHelper = DrawableLoader.getInstance(paramActivity);
  }

  /**
   * Returns null until buildPage has run at least once.
   */
  public final LinearLayout getContainer()
  {
    return this.container;
  }

  /**
   * Builds the view tree only on the first call; later calls keep the first page, including the
   * listener bound to the first order info passed in.
   */
  public final void buildPage(PayOrderInfo paramPayOrderInfo)
  {
    if (this.container == null)
    {
      this.container = new JCardLayout(this, this.activity);
      // Orientation 1 is LinearLayout.VERTICAL, so the title bar sits above the scroll area.
      this.container.setOrientation(1);
      this.container.setBackgroundColor(-396052);
      RelativeLayout localRelativeLayout1 = new RelativeLayout(this.activity);
      // Only the pressed state gets a background, so the back button shows a highlight only while
      // touched.
      this.resourceHelper.loadStateBackground(localRelativeLayout1, "", "bg_titlebtn_press.9.png", "");
      localRelativeLayout1.setGravity(17);
      // The generated id lets sibling views refer to this button in relative layout rules.
      localRelativeLayout1.setId(PayUtils.nextId());
      RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 55.5F), PayUtils.dpToPx(this.activity, 32.5F));
      localRelativeLayout1.setLayoutParams(localLayoutParams3);
      ImageView localImageView1 = new ImageView(this.activity);
      localImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadImage(localImageView1, "img_back.png");
      RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(this.activity, 24.0F), PayUtils.dpToPx(this.activity, 22.5F));
      localRelativeLayout1.addView(localImageView1, localLayoutParams4);
      TitleBarView localTitleBarView = new TitleBarView(this.activity, localRelativeLayout1, null);
      localTitleBarView.setTitle(MessageTable.getMessage(StringKey.pay_center));
      localTitleBarView.setLeftClickListener(new JCardBackListener(this));
      // Width -1 is MATCH_PARENT; the 48.5dp height matches the title bar height used on the main
      // page.
      RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 48.5F));
      this.container.addView(localTitleBarView, localLayoutParams5);
      ScrollView localScrollView = new ScrollView(this.activity);
      LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
      localLinearLayout1.setOrientation(1);
      // Shared spacing values: i is the vertical gap between rows, j the side margin, k the height
      // of the input fields.
      int i = PayUtils.dpToPx(this.activity, 20.0F);
      int j = PayUtils.dpToPx(this.activity, 15.0F);
      int k = PayUtils.dpToPx(this.activity, 36.5F);
      TextView localTextView1 = new TextView(this.activity);
      localTextView1.setTextColor(-13421773);
      localTextView1.setTextSize(16.5F);
      localTextView1.setText(MessageTable.getMessage(StringKey.paymode_jcard));
      // -2 is WRAP_CONTENT, so the label takes only the width of its text.
      LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-2, -2);
      localLayoutParams6.setMargins(j, PayUtils.dpToPx(this.activity, 18.0F), j, 0);
      localLinearLayout1.addView(localTextView1, localLayoutParams6);
      this.cardNumberEdit = new EditText(this.activity);
      this.cardNumberEdit.setSingleLine();
      int m = PayUtils.dpToPx(this.activity, 10.0F);
      this.cardNumberEdit.setPadding(m, m, m, m);
      this.cardNumberEdit.setBackgroundDrawable(this.resourceHelper.getDrawable("bg_edt.9.png"));
      this.cardNumberEdit.setHint(MessageTable.getMessage(StringKey.tip_num));
      this.cardNumberEdit.setTextSize(14.0F);
      this.cardNumberEdit.setTextColor(-13421773);
      // The same layout params object is reused for both input fields, so a change to it applies
      // to both.
      LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-1, k);
      localLayoutParams7.setMargins(j, i, j, 0);
      localLinearLayout1.addView(this.cardNumberEdit, localLayoutParams7);
      this.cardPwdEdit = new EditText(this.activity);
      this.cardPwdEdit.setSingleLine();
      this.cardPwdEdit.setPadding(m, m, m, m);
      this.cardPwdEdit.setBackgroundDrawable(this.resourceHelper.getDrawable("bg_edt.9.png"));
      this.cardPwdEdit.setHint(MessageTable.getMessage(StringKey.tip_pwd));
      this.cardPwdEdit.setTextSize(14.0F);
      this.cardPwdEdit.setTextColor(-13421773);
      // Input type 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD (1 | 128),
      // which masks the password as it is typed.
      this.cardPwdEdit.setInputType(129);
      localLinearLayout1.addView(this.cardPwdEdit, localLayoutParams7);
      TextView localTextView2 = new TextView(this.activity);
      // The listener holds this order info, so the recharge request uses the order that was passed
      // to the first build.
      localTextView2.setOnClickListener(new RechargeClickListener(this, localTextView2, paramPayOrderInfo));
      this.resourceHelper.loadStateBackground(localTextView2, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
      localTextView2.setGravity(17);
      localTextView2.setTextColor(-1);
      localTextView2.setTextSize(16.5F);
      localTextView2.setText(MessageTable.getMessage(StringKey.recharge));
      LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 39.5F));
      localLayoutParams8.setMargins(j, i, j, 0);
      localLinearLayout1.addView(localTextView2, localLayoutParams8);
      ImageView localImageView2 = new ImageView(this.activity);
      localImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
      this.resourceHelper.loadImage(localImageView2, "img_line.png");
      // A full-width divider one dp tall separates the form from the note text.
      LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(this.activity, 1.0F));
      localLayoutParams9.topMargin = i;
      localLinearLayout1.addView(localImageView2, localLayoutParams9);
      TextView localTextView3 = new TextView(this.activity);
      localTextView3.setTextColor(-7829368);
      localTextView3.setTextSize(14.0F);
      localTextView3.setText(MessageTable.getMessage(StringKey.note_content_jcard));
      LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-2, -2);
      localLayoutParams10.setMargins(j, PayUtils.dpToPx(this.activity, 15.0F), j, 0);
      localLinearLayout1.addView(localTextView3, localLayoutParams10);
      RelativeLayout localRelativeLayout2 = new RelativeLayout(this.activity);
      RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
      localRelativeLayout2.addView(localLinearLayout1, localLayoutParams1);
      // A ScrollView accepts a single child, so the form is wrapped in one RelativeLayout first.
      localScrollView.addView(localRelativeLayout2);
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -1);
      this.container.addView(localScrollView, localLayoutParams2);
    }
  }

  public final void showToast(String paramString)
  {
    // Duration 0 is Toast.LENGTH_SHORT.
    Toast.makeText(this.activity, paramString, 0).show();
  }

  /**
   * Opens the CreditCardPage through the navigator with request code 100; the back button on this
   * page calls it.
   */
  public final void openPayCenter()
  {
    this.navigator.onPageResult(CreditCardPage.class.getName(), 100);
  }
}
