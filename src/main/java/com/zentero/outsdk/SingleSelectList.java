/*
 * Keeps a vertical column of BankCardItemView rows with at most one row checked, and tracks that
 * row in selectedIndex, which is SELECT_NONE when nothing is checked. setOnItemClickListener wires
 * only the rows that exist at the time of the call, so it must be called after the rows are added
 * with addItem.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class SingleSelectList {

  private LinearLayout container;
  private Activity activity;
  private static final int SELECT_NONE = -1;

  private int selectedIndex = (SELECT_NONE);

  public SingleSelectList(Activity activity) {
    this.activity = activity;
    container = new LinearLayout(this.activity);
    container.setOrientation(LinearLayout.VERTICAL);
  }

  public final View getView() {
    return container;
  }

  /**
   * Acts as a toggle. With row 2 selected, selectIndex(2) unchecks it and leaves nothing selected,
   * while selectIndex(0) unchecks 2 and checks 0. The index must refer to an existing row, or
   * getChildAt returns null.
   */
  public final void selectIndex(int index) {
    if (index == selectedIndex) {
      BankCardItemView sub = (BankCardItemView) container.getChildAt(index);
      sub.setChecked(false);
      selectedIndex = (SELECT_NONE);
    } else {
      if (selectedIndex != SELECT_NONE) {
        BankCardItemView sub = (BankCardItemView) container.getChildAt(selectedIndex);
        sub.setChecked(false);
      }
      selectedIndex = index;
      BankCardItemView sub = (BankCardItemView) container.getChildAt(selectedIndex);
      sub.setChecked(true);
    }

  }

  public final void setOnItemClickListener(final AdapterView.OnItemClickListener ls) {
    final int childCount = container.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = container.getChildAt(i);
      final int p = i;
      // Each forwarder captures its own copy of the index, so every row reports its own position.
      child.setOnClickListener(new ItemClickForwarder(this, ls, child, p));
    }
  }

  public final void addItem(BankCardItemView item) {
    LinearLayout.LayoutParams s = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, PayUtils.dpToPx(activity, 73.5F));
    s.setMargins(0, PayUtils.dpToPx(activity, 8F), 0, 0);
    container.addView(item, s);
  }

  public final void removeAllItems() {
    // selectedIndex is not changed here.
    container.removeAllViews();
  }

  public final void clearSelection() {
    // Unchecks the current row, if there is one, and records that nothing is selected.
    if (selectedIndex != SELECT_NONE) {
      BankCardItemView s = (BankCardItemView) container.getChildAt(selectedIndex);
      s.setChecked(false);
      selectedIndex = SELECT_NONE;
    }
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

}
