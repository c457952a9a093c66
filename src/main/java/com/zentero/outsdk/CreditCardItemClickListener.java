/*
 * Item click handler for the saved-card list: it moves the single selection to the tapped row.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.AdapterView;

final class CreditCardItemClickListener implements AdapterView.OnItemClickListener {
   final CreditCardModule module;

   CreditCardItemClickListener(CreditCardModule module) {
      this.module = module;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.module.cardList.selectIndex(position);
   }
}
