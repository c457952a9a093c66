/*
 * Makes a ListView whose selector, dividers and fading edge are all transparent or turned off, so
 * items are separated only by 4dp of empty space.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

public final class FlatListView extends ListView {
    public FlatListView(Context context) {
        super(context);
        setCacheColorHint(0);
        setSelector(new ColorDrawable(0));
        setDivider(new ColorDrawable(0));
        setFadingEdgeLength(0);
        setHeaderDividersEnabled(false);
        setDividerHeight(PayUtils.dpToPx(context, (float) 4));
    }
}
