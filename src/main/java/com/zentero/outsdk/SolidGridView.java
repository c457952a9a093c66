package com.zentero.outsdk;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Fixed grid of bank tiles built from LinearLayout rows. The constructor picks a column count and
 * tile width that fill totalWidth, then populate() builds the rows. Each tile's click goes to
 * GridItemClickListener with its index, and that listener reads items, type, listener, config and
 * activity back from this object.
 */
public final class SolidGridView {
   private int columns;
   Activity activity;
   private int itemWidth;
   private int spacing;
   private int columnGap;
   String type;
   List items;
   PayController listener;
   StringPair config;
   public LinearLayout layout;

   public SolidGridView(Activity activity, int itemWidth, int totalWidth, List items, PayController listener, StringPair config, String type) {
      this.activity = activity;
      this.listener = listener;
      this.config = config;
      this.type = type;
      this.items = items;
      this.itemWidth = itemWidth;
      this.spacing = PayUtils.dpToPx(this.activity, 4.0F);
      // Fit as many columns as possible; the leftover width becomes the gap, capped at the minimum spacing
      this.columns = (totalWidth + this.spacing) / (this.itemWidth + this.spacing);
      int count;
      // Worked example with totalWidth 1000, itemWidth 300 and spacing 10. columns = 1010 / 310 =
      // 3 and gap = (1000 − 900) / 2 = 50. Because 50 > 10, the tiles widen to (1000 − 20) / 3 =
      // 326 and the gap becomes 10. With one column the gap is set to spacing, so the tile keeps
      // its given width.
      if (this.columns > 1) {
         count = this.columns;
         this.columnGap = (totalWidth - count * this.itemWidth) / (count - 1);
      } else {
         this.columnGap = this.spacing;
      }

      if (this.columnGap > this.spacing) {
         count = this.columns;
         this.itemWidth = (totalWidth - this.spacing * (count - 1)) / count;
         this.columnGap = this.spacing;
      }

      this.populate();
   }

   /**
    * Needs columns ≥ 1, which holds when totalWidth ≥ itemWidth. A row is added whenever column is
    * 0, so getChildAt(row) finds it because the layout holds only rows, added in order. Tiles
    * after the first in a row get columnGap on their left.
    */
   private void populate() {
      this.layout = new LinearLayout(this.activity);
      this.layout.setOrientation(LinearLayout.VERTICAL);

      for (int index = 0; index < this.items.size(); ++index) {
         int column = index % this.columns;
         int row = index / this.columns;
         if (column == 0) {
            LinearLayout rowLayout = new LinearLayout(this.activity);
            this.layout.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         }

         LinearLayout currentRow = (LinearLayout)this.layout.getChildAt(row);
         BankGridItemView itemView = new BankGridItemView(this.activity);
         String bankType = ((BankInfo2)this.items.get(index)).bankType;
         itemView.setTitle(BankInfo.getBankName(bankType));
         itemView.setIcon(BankInfo.getBankLogo(bankType));
         itemView.setOnClickListener(new GridItemClickListener(this, index));
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemWidth, PayUtils.dpToPx(this.activity, 45.5F));
         if (column != 0) {
            params.leftMargin = this.columnGap;
         }

         currentRow.addView(itemView, params);
      }

   }
}
