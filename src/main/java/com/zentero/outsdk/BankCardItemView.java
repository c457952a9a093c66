/*
 * Draws one bound bank card as a row: the bank logo on the left, the bank name above a masked card
 * number in the middle, and a small checkbox at the bottom right. Logo and name come from BankInfo
 * lookups on card.bankType and stay blank when a lookup returns null. setChecked swaps the row
 * background and ticks the checkbox together, and SingleSelectList calls it to show which card is
 * chosen.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BankCardItemView extends RelativeLayout {
  private Activity activity;

  private BindCardInfo card;
  private CheckBox checkBox;
  private DrawableLoader skinManager;

  public BankCardItemView(Activity activity, BindCardInfo info) {
    super(activity);
    this.activity = activity;
    this.card = info;
    skinManager = DrawableLoader.getInstance(this.activity);

    ImageView logo = new ImageView(this.activity);
    // The logo needs an id so the middle column can be placed RIGHT_OF it.
    logo.setId(PayUtils.nextId());
    logo.setScaleType(ImageView.ScaleType.FIT_XY);
    if (BankInfo.getBankLogo(card.bankType) != null) {
      skinManager.loadImage(logo, BankInfo.getBankLogo(card.bankType));
    }

    TextView bankName = new TextView(activity);
    bankName.setSingleLine();
    bankName.setTextColor(0xff333333);
    bankName.setTextSize(16F);
    if (BankInfo.getBankName(card.bankType) != null) {
      bankName.setText(BankInfo.getBankName(card.bankType));
    }

    TextView lastCardNo = new TextView(activity);
    lastCardNo.setSingleLine();
    lastCardNo.setTextColor(0xff888888);
    lastCardNo.setTextSize(12F);
    if (card.cardLastNo != null) {
      // The masked prefix comes from the message table and is followed by the stored last digits;
      // the line stays empty when cardLastNo is null.
      lastCardNo.setText(MessageTable.getMessage(StringKey.hide_card_id) + card.cardLastNo);
    }

    LinearLayout middle = new LinearLayout(activity);
    middle.setOrientation(LinearLayout.VERTICAL);
    middle.addView(bankName);
    middle.addView(lastCardNo);

    checkBox = new CheckBox(activity);
    // Not clickable, so taps reach the row's own listener and the box changes state only through
    // setChecked.
    checkBox.setClickable(false);
    checkBox.setId(PayUtils.nextId());
    // A transparent button drawable hides the stock check mark; the state images loaded next draw
    // the box instead.
    checkBox.setButtonDrawable(new ColorDrawable(0x00000000));
    skinManager.loadCheckBoxBackground(checkBox,
        "bg_cbox_normal.png", "bg_cbox_press.png", "bg_cbox_normal.png");
    checkBox.setChecked(false);
    LayoutParams checkBoxParams = new LayoutParams(
        PayUtils.dpToPx(this.activity, 21F),
        PayUtils.dpToPx(this.activity, 21F));
    checkBoxParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
    checkBoxParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    // Repeats the ALIGN_PARENT_RIGHT rule set above.
    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
    checkBoxParams.setMargins(0, 0, PayUtils.dpToPx(this.activity, 1F),
        PayUtils.dpToPx(this.activity, 1F));
    addView(checkBox, checkBoxParams);

    LayoutParams logoParams = new LayoutParams(
        PayUtils.dpToPx(this.activity, 44.5F),
        PayUtils.dpToPx(this.activity, 44.5F));
    logoParams.addRule(ALIGN_PARENT_LEFT, TRUE);
    logoParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
    logoParams.leftMargin = logoParams.rightMargin = PayUtils.dpToPx(this.activity, 6F);
    addView(logo, logoParams);

    LayoutParams middleParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    middleParams.setMargins(PayUtils.dpToPx(this.activity, 3F), 0, 0, 0);
    // FILL_PARENT width is bounded by the LEFT_OF and RIGHT_OF rules, so the text column stretches
    // between logo and checkbox without overlapping either.
    middleParams.addRule(LEFT_OF, checkBox.getId());
    middleParams.addRule(RIGHT_OF, logo.getId());
    middleParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
    addView(middle, middleParams);

    // Starts with the same background that setChecked(false) uses.
    skinManager.loadBackground(this, "bg_bindcard_normal.png");
  }

  public final void setChecked(boolean checked) {
    if (checked)
      skinManager.loadBackground(this, "bg_bindcard_press.png");
    else
      skinManager.loadBackground(this, "bg_bindcard_normal.png");

    checkBox.setChecked(checked);
  }
}
