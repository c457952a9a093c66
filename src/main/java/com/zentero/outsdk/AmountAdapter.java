/*
 * Shows a list of amount strings, one per row, each with a right-aligned icon whose image marks
 * the selected row. getView builds a row's views in code the first time and caches the label and
 * icon in an AmountViewHolder stored as the row's tag. Recycled rows reuse that holder.
 * setSelectedIndex changes the selection and calls notifyDataSetChanged, which makes the list run
 * getView again, so every visible icon is reloaded through DrawableLoader.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AmountAdapter extends BaseAdapter {
    private Activity activity;
    private String items[];
    /**
     * As an int field this starts at 0, so the first row shows the pressed icon until
     * setSelectedIndex is called. An index outside the array leaves every row unselected.
     */
    private int selectedIndex;
    private DrawableLoader imageHelper;

    public AmountAdapter(Activity activity, String values[])
    {
        this.activity = activity;
        items = values;
        imageHelper = DrawableLoader.getInstance(this.activity);
    }

    public final void setSelectedIndex(int index)
    {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        // A null array yields zero rows, so the list never calls getItem or getView against it.
        return items != null ? items.length : 0;
    }

    public final Object getItem(int position)
    {
        return items[position];
    }

    public final long getItemId(int position)
    {
        // Each position doubles as its own id.
        return (long)position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        AmountViewHolder holder;
        if(view == null)
        {
            RelativeLayout rowLayout = new RelativeLayout(activity);
            view = rowLayout;
            // PayUtils.dpToPx converts the 10 dp padding and the 18.5 dp icon size, so both scale
            // with screen density.
            int padding = PayUtils.dpToPx(activity, 10F);
            rowLayout.setPadding(padding, padding, padding, padding);
            int iconSize = PayUtils.dpToPx(activity, 18.5F);
            TextView label = new TextView(activity);
            label.setTextColor(0xff333333);
            label.setSingleLine();
            label.setTextSize(14F);
            android.widget.RelativeLayout.LayoutParams labelParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label's right margin equals the icon size, so single-line text stops short of
            // the icon anchored at the right edge.
            labelParams.rightMargin = iconSize;
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rowLayout.addView(label, labelParams);
            ImageView icon = new ImageView(activity);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            android.widget.RelativeLayout.LayoutParams iconParams = new android.widget.RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rowLayout.addView(icon, iconParams);
            holder = new AmountViewHolder(this);
            holder.label = label;
            holder.icon = icon;
            view.setTag(holder);
        } else
        {
            holder = (AmountViewHolder)view.getTag();
        }
        // Both branches set an image because a recycled row keeps the background from its previous
        // position. For example, a row last drawn selected at position 0 and reused for position 3
        // must be reset to the normal image.
        if(position == selectedIndex)
            imageHelper.loadBackground(holder.icon, "img_amount_press.png");
        else
            imageHelper.loadBackground(holder.icon, "img_amount_nor.png");
        holder.label.setText(items[position]);
        return view;
    }
}
