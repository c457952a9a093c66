/*
 * Draws a pressable bank tile: a 24dp icon, a title that fills the spare width, and a small arrow,
 * laid out in one horizontal row. The row sits inside a padded RelativeLayout whose background is
 * a state drawable. The title text and the icon image are set after construction through setTitle
 * and setIcon.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BankGridItemView extends RelativeLayout {
  private Activity activity;

  private final String tag = "BankGridItemView";

  private LinearLayout container;
  private ImageView icon;
  private TextView title;
  private ImageView arrow;
  private DrawableLoader skinManager;

  public BankGridItemView(Activity activity) {
    super(activity);
    this.activity = activity;
    skinManager = (DrawableLoader.getInstance(this.activity));

    container = new LinearLayout(this.activity);
    container.setOrientation(LinearLayout.HORIZONTAL);

    icon = new ImageView(this.activity);
    icon.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams s2 = new LinearLayout.LayoutParams(
        PayUtils.dpToPx(this.activity, 24F),
        PayUtils.dpToPx(this.activity, 24F));
    s2.gravity = Gravity.CENTER_VERTICAL;
    int p = PayUtils.dpToPx(this.activity, 9F);
    // The 9dp top and bottom margins around the 24dp icon make the row 42dp tall, before the 5dp
    // tile padding is added.
    s2.setMargins(PayUtils.dpToPx(this.activity, 10F), p, 0, p);
    container.addView(icon, s2);

    title = new TextView(this.activity);
    title.setSingleLine();
    title.setTextSize(15F);
    title.setTextColor(0xFF333333);
    LinearLayout.LayoutParams s3 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    s3.gravity = Gravity.CENTER_VERTICAL;
    // Weight 1 lets the title take all width left between the icon and the arrow, which pushes the
    // arrow to the right edge.
    s3.weight = 1F;
    s3.leftMargin = PayUtils.dpToPx(this.activity, 7F);
    container.addView(title, s3);

    arrow = new ImageView(this.activity);
    arrow.setImageDrawable(skinManager.getDrawable("bank_arrows.png"));
    LinearLayout.LayoutParams s4 = new LinearLayout.LayoutParams(PayUtils.dpToPx(this.activity, 8F),
        PayUtils.dpToPx(this.activity, 12F));
    s4.gravity = Gravity.CENTER_VERTICAL;
    s4.rightMargin = PayUtils.dpToPx(this.activity, 10F);
    container.addView(arrow, s4);

    RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    setGravity(Gravity.CENTER);
    int itemPadding = PayUtils.dpToPx(this.activity, 5F);
    setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    addView(container, s);

    // The state images are resolved by name through DrawableLoader, and only the middle name
    // differs from the other two.
    skinManager.loadStateBackground(this, "bank_up.9.png", "bank_selected.9.png", "bank_up.9.png");
  }

  public final void setTitle(String t) {
    title.setText(t);
  }

  public final void setIcon(String s) {
    // The image is set as the view's background rather than its content, so it is stretched to the
    // 24dp square.
    icon.setBackgroundDrawable(skinManager.getDrawable(s));
  }
}
