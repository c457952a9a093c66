/*
 * Moves the single highlight in an AmountChooser to the tapped amount and restyles the previous
 * choice as selectable.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.TextView;

final class AmountClickListener implements View.OnClickListener {
  final AmountChooser chooser;

  AmountClickListener(AmountChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public final void onClick(View view) {
    int n = view.getId();
    // A tap on the already selected button changes nothing. The listener is only set on eligible
    // buttons, and populate always selects one of those, so selectedId refers to a real view here.
    if (this.chooser.selectedId != n) {
      ((TextView) this.chooser.idToView.get(this.chooser.selectedId))
          .setTextColor(0xffd90000);
      ((TextView) this.chooser.idToView.get(this.chooser.selectedId))
          .setBackgroundDrawable(this.chooser.skinManager.getDrawable("amount_ok.9.png"));

      ((TextView) view).setTextColor(0xffffffff);
      ((TextView) view).setBackgroundDrawable(this.chooser.skinManager.getDrawable("amount_selected.9.png"));
      // Stored so the next tap can restore this button's unselected look.
      this.chooser.selectedId = n;
    }
  }
}
