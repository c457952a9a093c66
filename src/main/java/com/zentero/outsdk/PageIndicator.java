/*
 * Row of page dots built once from a fixed count. select() swaps the highlighted dot, touching at
 * most two image views per call, and keeps the current position so repeated calls for the same
 * page do nothing.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class PageIndicator {
   private Activity activity;
   public LinearLayout dotsLayout;
   private DrawableLoader helper;
   /**
    * -1 means no dot is highlighted yet, so the first select() has no previous dot to reset.
    */
   private int selected = -1;
   private int count;

   public PageIndicator(Activity activity, int count) {
      this.activity = activity;
      this.count = count;
      this.helper = DrawableLoader.getInstance(this.activity);
      this.buildDots();
   }

   private void buildDots() {
      this.dotsLayout = new LinearLayout(this.activity);

      for (int index = 0; index < this.count; ++index) {
         ImageView dot = new ImageView(this.activity);
         this.helper.loadImage(dot, "tip_normal.png");
         int size = PayUtils.dpToPx(this.activity, 6.0F);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
         int margin = PayUtils.dpToPx(this.activity, 10.0F);
         // Only the first dot gets a left margin, so the row starts 10dp in and every dot has 10dp
         // after it. For example, three dots span 10 + 3×(6 + 10) = 58dp.
         if (index == 0) {
            params.rightMargin = margin;
            params.leftMargin = margin;
         } else {
            params.rightMargin = margin;
         }

         this.dotsLayout.addView(dot, params);
      }

   }

   /**
    * The position is not range-checked here. It must index an existing dot, from 0 to count − 1.
    */
   public final void select(int position) {
      if (this.selected != position) {
         ImageView dot;
         if (this.selected == -1) {
            dot = (ImageView)this.dotsLayout.getChildAt(position);
            this.helper.loadImage(dot, "tip_select.png");
            this.selected = position;
         } else {
            dot = (ImageView)this.dotsLayout.getChildAt(this.selected);
            this.helper.loadImage(dot, "tip_normal.png");
            ImageView newDot = (ImageView)this.dotsLayout.getChildAt(position);
            this.helper.loadImage(newDot, "tip_select.png");
            this.selected = position;
         }
      }

   }
}
