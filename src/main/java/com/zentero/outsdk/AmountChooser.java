/*
 * Builds a grid of tappable amount buttons inside a vertical LinearLayout, with perRow buttons in
 * each row. populate compares each amount with a threshold taken from the order info. Amounts
 * below it are drawn grey and get no click listener. The first amount at or above it starts
 * selected, and later eligible ones are drawn as selectable. Each button id is mapped to its view
 * and its amount string in two maps, and AmountClickListener reads the view map and selectedId to
 * move the highlight.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public final class AmountChooser {
  public int defaultSelection = -1;
  public Activity activity;
  
  public int itemWidth;
  public int itemHeight;
  public int itemSpacing;
  /**
   * Number of buttons populate creates; it reads amounts[0] to amounts[itemCount - 1], so it must
   * not exceed amounts.length.
   */
  public int itemCount = -1;
  public int minAmountIndex = -1;
  public int horizontalPadding;
  /**
   * Buttons per row; colId wraps modulo this value, so it must be positive before populate runs.
   */
  public int perRow = -1;
  public String[] amounts;
  public boolean singleRow = false;
  
  /**
   * Button id to TextView and button id to amount string; populate writes into both, so they must
   * be non-null maps before it is called.
   */
  public HashMap idToView;
  public HashMap idToAmount;
  public LinearLayout container;
  /**
   * Id of the highlighted button; stays -1 when every amount falls below the threshold.
   */
  public int selectedId = -1;
  public boolean multiSelect = false;
  
  private boolean hasSelection = false;
  private final String tag = "CustomChooseAmount";
  DrawableLoader skinManager;
  
  public AmountChooser(Activity activity, String[] amounts) {
    this.activity = activity;
    this.amounts = amounts;
    skinManager = DrawableLoader.getInstance(this.activity);
    container = new LinearLayout(this.activity);
    container.setOrientation(LinearLayout.VERTICAL);
  }
  
  public final void populate(PayOrderInfo ttInfo) {
    if (container == null) {
      return;
    }
    // Returns once rows exist, so a second call adds no duplicate buttons or map entries.
    if (container.getChildCount() != 0)
      return;
    
    final int s = PayUtils.dpToPx(activity, 12F);
    final int gap = PayUtils.dpToPx(activity, 3F);
    container.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    LinearLayout rowContainer = null;
    // Threshold below which an amount is disabled: 11 without order info, otherwise recAmount
    // parsed as a float, which throws NumberFormatException if it is not numeric.
    float leasXjbSum = 11F;
    if (ttInfo != null)
      leasXjbSum = Float.parseFloat(ttInfo.recAmount);

    boolean topRow = true;
    int colId = 0;
    for (int i = 0; i < itemCount; i++) {
      // A new row starts whenever colId is back at 0, and every row after the first gets a top
      // margin of s, which is 12dp.
      if (colId == 0) {
        rowContainer = new LinearLayout(this.activity);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rs = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT
            , LinearLayout.LayoutParams.WRAP_CONTENT);
        if (topRow)
          topRow = false;
        else
          rs.setMargins(0, s, 0, 0);

        container.addView(rowContainer, rs);
      }
      float theAmount = Float.parseFloat(this.amounts[i]);
      final TextView button = new TextView(activity);
      // A fresh id from PayUtils.nextId is the key in both maps, so each button needs its own id.
      button.setId(PayUtils.nextId());
      button.setTextSize(14F);
      button.setGravity(Gravity.CENTER);
      button.setText(this.amounts[i]
          + MessageTable.getMessage(StringKey.tip_yuan));
      idToAmount.put(button.getId(), amounts[i]);
      idToView.put(button.getId(), button);
      
      LinearLayout.LayoutParams s1 = new LinearLayout.LayoutParams(
          itemWidth, itemHeight);
      // Only buttons after the first in a row get a left gap, so rows start flush with the
      // padding.
      if (colId != 0)
        s1.setMargins(itemSpacing, 0, 0, 0);
      rowContainer.addView(button, s1);
      
      // With threshold 11 and amounts 10, 20, 50: 10 is grey with no listener, 20 is white and
      // selected, and 50 is red and selectable.
      if (theAmount < leasXjbSum) {
        button.setTextColor(0xff888888);
        button.setBackgroundDrawable(skinManager.getDrawable("amount_not.9.png"));
      } else {
        if (!this.hasSelection) {
          button.setTextColor(0xffffffff);
          this.hasSelection = true;
          button.setBackgroundDrawable(skinManager.getDrawable("amount_selected.9.png"));
          this.selectedId = button.getId();
        } else {
          button.setTextColor(0xffd90000);
          button.setBackgroundDrawable(skinManager.getDrawable("amount_ok.9.png"));
        }
        button.setOnClickListener(new AmountClickListener(this));
      }
      colId++;
      // With perRow 3, colId runs 0, 1, 2, 0, so every third button closes a row.
      colId %= perRow;
    }
  }
}
