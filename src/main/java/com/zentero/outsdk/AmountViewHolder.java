/*
 * Caches one amount row's label and icon so AmountAdapter.getView can rebind a recycled row
 * without rebuilding it, and keeps the adapter that created it.
 */
package com.zentero.outsdk;

import android.widget.ImageView;
import android.widget.TextView;

final class AmountViewHolder {
    public TextView label;
    public ImageView icon;
    final AmountAdapter adapter;

    AmountViewHolder(AmountAdapter amountadapter)
    {
        adapter = amountadapter;
    }

}
