package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentero.framework.LogUtil;

import java.util.List;

public final class BankGridListAdapter extends BaseAdapter {
    private int columns;
    private int gap;
    private int itemWidth;
    Activity activity;
    PayController listener;
    String cardType;
    StringPair config;
    List items;
    private int spacing;

    public BankGridListAdapter(Activity activity, int i, int j, List list, PayController controller, StringPair stringpair, String cardType)
    {
        BankInfo2 bankinfo;
        this.activity = activity;
        this.listener = controller;
        config = stringpair;
        this.cardType = cardType;
        items = list;
        itemWidth = i;
        spacing = PayUtils.dpToPx(this.activity, 4F);
        columns = (spacing + j) / (spacing + i);
        int k;
        if(columns > 1)
            gap = (j - columns * i) / (columns - 1);
        else
            gap = spacing;
        if(gap > spacing)
        {
            itemWidth = (j - (columns - 1) * spacing) / columns;
            gap = spacing;
        }
        
        for(k = 0; k < items.size(); k++)
        {
            bankinfo = (BankInfo2)items.get(k);
            String s = BankInfo.getBankName(bankinfo.bankType);
            LogUtil.d("BankGridListAdapter", (new StringBuilder("ame = ")).append(s).toString());
        }

    }

    public final int getCount()
    {
        return items.size() % columns == 0 ? items.size() / columns : 1 + items.size() / columns;
    }

    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
                                                    int j = i * columns;
                                                    View gridRowLayout;
                                                    LogUtil.d("BankGridListAdapter", (new StringBuilder("position -- ")).append(i).toString());
                                                    GridRowLayout gridrowlayout;
                                                    if(view != null)
                                                    {
                                                        gridrowlayout = (GridRowLayout)view;
                                                        for(int i1 = 0; i1 < columns; i1++)
                                                        {
                                                            BankGridItemView bankgriditemview = (BankGridItemView)gridrowlayout.getChildAt(i1);
                                                            if(j + i1 > -1 + items.size())
                                                            {
                                                                bankgriditemview.setVisibility(4);
                                                                gridRowLayout = gridrowlayout;
                                                                continue;
                                                            }
                                                            bankgriditemview.setVisibility(0);
                                                            String bankType = ((BankInfo2)items.get(j + i1)).bankType;
                                                            LogUtil.d("BankGridListAdapter", (new StringBuilder("copy name == ")).append(BankInfo.getBankName(bankType)).toString());
                                                            bankgriditemview.setTitle(BankInfo.getBankName(bankType));
                                                            bankgriditemview.setIcon(BankInfo.getBankLogo(bankType));
                                                            CardItemClickListenerAlt cardclicklisteneralt = new CardItemClickListenerAlt(this, j + i1);
                                                            bankgriditemview.setOnClickListener(cardclicklisteneralt);
                                                        }
                                                    }else
                                                    {
                                                        gridrowlayout = new GridRowLayout(this, activity);
                                                        for(int k = 0; k < columns; k++)
                                                        {
                                                            BankGridItemView newItemView = new BankGridItemView(activity);
                                                            if(j + k > -1 + items.size())
                                                            {
                                                                newItemView.setVisibility(4);
                                                            } else
                                                            {
                                                                String bankType = ((BankInfo2)items.get(j + k)).bankType;
                                                                LogUtil.d("BankGridListAdapter", (new StringBuilder("new name == ")).append(BankInfo.getBankName(bankType)).toString());
                                                                newItemView.setTitle(BankInfo.getBankName(bankType));
                                                                newItemView.setIcon(BankInfo.getBankLogo(bankType));
                                                                CardItemClickListener carditemclicklistener = new CardItemClickListener(this, j + k);
                                                                newItemView.setOnClickListener(carditemclicklistener);
                                                            }
                                                            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(itemWidth, PayUtils.dpToPx(activity, 45.5F));
                                                            if((j + k) % columns != 0)
                                                                layoutparams.leftMargin = gap;
                                                            gridrowlayout.addView(newItemView, layoutparams);
                                                        }

                                                    }
                                                    gridRowLayout = gridrowlayout;
                                                    return gridRowLayout;
    }
}
