/*
 * Provides a horizontal LinearLayout that serves as one row of the bank grid and keeps the adapter
 * that built it.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class GridRowLayout extends LinearLayout {
    final BankGridListAdapter adapter;

    public GridRowLayout(BankGridListAdapter bankgridlistadapter, Context context)
    {
        super(context);
        adapter = bankgridlistadapter;
    }

    /**
     * The event still reaches the children through the superclass, but the row reports it as
     * consumed whatever the children returned.
     */
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        super.dispatchTouchEvent(motionevent);
        return true;
    }
}
