/*
 * A TextView that can also hold an array of strings. The array is stored, and nothing here draws
 * it.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.widget.TextView;

public final class MultiTextView extends TextView {
   private String[] texts;

   public MultiTextView(Context context) {
      super(context);
   }

   public final void setTexts(String[] texts) {
      this.texts = texts;
   }
}
