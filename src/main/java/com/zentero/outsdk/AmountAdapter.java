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
    private int selectedIndex;
    private DrawableLoader imageHelper;

    public AmountAdapter(Activity activity, String values[])
    {
        this.activity = activity;
        items = values;
        imageHelper = DrawableLoader.getInstance(this.activity);
    }

    public final void setSelectedIndex(int i)
    {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return items != null ? items.length : 0;
    }

    public final Object getItem(int i)
    {
        return items[i];
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        AmountViewHolder holder;
        if(view == null)
        {
            RelativeLayout relativelayout = new RelativeLayout(activity);
            view = relativelayout;
            int j = PayUtils.dpToPx(activity, 10F);
            relativelayout.setPadding(j, j, j, j);
            int k = PayUtils.dpToPx(activity, 18.5F);
            TextView textview = new TextView(activity);
            textview.setTextColor(0xff333333);
            textview.setSingleLine();
            textview.setTextSize(14F);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams.rightMargin = k;
            layoutparams.addRule(15, -1);
            relativelayout.addView(textview, layoutparams);
            ImageView imageview = new ImageView(activity);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            android.widget.RelativeLayout.LayoutParams iconParams = new android.widget.RelativeLayout.LayoutParams(k, k);
            iconParams.addRule(11, -1);
            iconParams.addRule(15, -1);
            relativelayout.addView(imageview, iconParams);
            holder = new AmountViewHolder(this);
            holder.label = textview;
            holder.icon = imageview;
            view.setTag(holder);
        } else
        {
            holder = (AmountViewHolder)view.getTag();
        }
        if(i == selectedIndex)
            imageHelper.loadBackground((View)holder.icon, "img_amount_press.png");
        else
            imageHelper.loadBackground((View)holder.icon, "img_amount_nor.png");
        holder.label.setText(items[i]);
        return view;
    }
}
