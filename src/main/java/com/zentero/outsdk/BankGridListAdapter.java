/*
 * Lays out a list of BankInfo2 entries as a grid. Each list row is a GridRowLayout holding columns
 * BankGridItemView cells. The constructor derives the column count, cell width and gap from the
 * available width. getCount turns the item count into a row count, and getView fills row position
 * starting at item position*columns, hiding cells past the end. Each visible cell gets a click
 * listener that holds its item index. Those listeners read the adapter's activity, listener,
 * config, cardType and items fields, which is why these fields are package-visible.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentero.framework.LogUtil;

import java.util.List;

public final class BankGridListAdapter extends BaseAdapter {
    /**
     * Cells per row, fixed in the constructor. getCount and getView both divide the items by this
     * value.
     */
    private int columns;
    /**
     * Horizontal space between neighbouring cells, applied as a left margin on every cell except
     * the first in a row.
     */
    private int gap;
    private int itemWidth;
    Activity activity;
    PayController listener;
    String cardType;
    StringPair config;
    List items;
    private int spacing;

    public BankGridListAdapter(Activity activity, int minItemWidth, int totalWidth, List banks, PayController controller, StringPair config, String cardType)
    {
        BankInfo2 bank;
        this.activity = activity;
        this.listener = controller;
        this.config = config;
        this.cardType = cardType;
        items = banks;
        itemWidth = minItemWidth;
        // 4 dp in pixels. It serves as slack when counting columns and as the upper limit for the
        // gap.
        spacing = PayUtils.dpToPx(this.activity, 4F);
        // Adding one spacing to the total lets n cells fit with only n-1 gaps. Example: totalWidth
        // 300, minItemWidth 60 and spacing 8 give 308/68 = 4 columns.
        columns = (spacing + totalWidth) / (spacing + minItemWidth);
        int index;
        // With more than one column, the leftover width is shared among the gaps: (300 - 4*60)/3 =
        // 20. A single column has no gap to share, so it falls back to spacing.
        if(columns > 1)
            gap = (totalWidth - columns * minItemWidth) / (columns - 1);
        else
            gap = spacing;
        // A gap wider than spacing is cut back to spacing, and the freed width goes to the cells:
        // (300 - 3*8)/4 = 69. The row then measures 4*69 + 3*8 = 300 pixels.
        if(gap > spacing)
        {
            itemWidth = (totalWidth - (columns - 1) * spacing) / columns;
            gap = spacing;
        }
        
        // This loop only logs each bank name and changes no state.
        for(index = 0; index < items.size(); index++)
        {
            bank = (BankInfo2)items.get(index);
            String bankName = BankInfo.getBankName(bank.bankType);
            LogUtil.d("BankGridListAdapter", (new StringBuilder("ame = ")).append(bankName).toString());
        }

    }

    public final int getCount()
    {
        // The count rounds up, so a partly filled last row still counts: 10 items in 4 columns
        // give 10/4 = 2 full rows plus 1, which is 3 rows.
        return items.size() % columns == 0 ? items.size() / columns : 1 + items.size() / columns;
    }

    public final Object getItem(int position)
    {
        return null;
    }

    public final long getItemId(int position)
    {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
                                                    // Rows are filled in order, so with 4 columns row 2
                                                    // starts at item 8.
                                                    int firstIndex = position * columns;
                                                    LogUtil.d("BankGridListAdapter", (new StringBuilder("position -- ")).append(position).toString());
                                                    GridRowLayout rowLayout;
                                                    // A recycled row is taken to be a GridRowLayout
                                                    // built by this adapter with exactly columns
                                                    // BankGridItemView children. Its sizes and margins
                                                    // stay as they were, and only visibility, title,
                                                    // icon and click listener are rebound.
                                                    if(convertView != null)
                                                    {
                                                        rowLayout = (GridRowLayout)convertView;
                                                        for(int column = 0; column < columns; column++)
                                                        {
                                                            BankGridItemView itemView = (BankGridItemView)rowLayout.getChildAt(column);
                                                            // Cells past the last item become INVISIBLE rather
                                                            // than GONE, so they keep their width and the
                                                            // visible cells stay in their columns. With 10
                                                            // items, row 2 shows items 8 and 9 and hides its
                                                            // last two cells.
                                                            if(firstIndex + column > -1 + items.size())
                                                            {
                                                                itemView.setVisibility(View.INVISIBLE);
                                                                continue;
                                                            }
                                                            itemView.setVisibility(View.VISIBLE);
                                                            String bankType = ((BankInfo2)items.get(firstIndex + column)).bankType;
                                                            LogUtil.d("BankGridListAdapter", (new StringBuilder("copy name == ")).append(BankInfo.getBankName(bankType)).toString());
                                                            itemView.setTitle(BankInfo.getBankName(bankType));
                                                            itemView.setIcon(BankInfo.getBankLogo(bankType));
                                                            // Rebound cells get a CardItemClickListenerAlt, and
                                                            // newly built cells get a CardItemClickListener.
                                                            // Both act on the item at firstIndex + column.
                                                            itemView.setOnClickListener(new CardItemClickListenerAlt(this, firstIndex + column));
                                                        }
                                                    }else
                                                    {
                                                        rowLayout = new GridRowLayout(this, activity);
                                                        for(int column = 0; column < columns; column++)
                                                        {
                                                            BankGridItemView newItemView = new BankGridItemView(activity);
                                                            if(firstIndex + column > -1 + items.size())
                                                            {
                                                                newItemView.setVisibility(View.INVISIBLE);
                                                            } else
                                                            {
                                                                String bankType = ((BankInfo2)items.get(firstIndex + column)).bankType;
                                                                LogUtil.d("BankGridListAdapter", (new StringBuilder("new name == ")).append(BankInfo.getBankName(bankType)).toString());
                                                                newItemView.setTitle(BankInfo.getBankName(bankType));
                                                                newItemView.setIcon(BankInfo.getBankLogo(bankType));
                                                                newItemView.setOnClickListener(new CardItemClickListener(this, firstIndex + column));
                                                            }
                                                            // Every cell, hidden or not, gets the computed item
                                                            // width and a fixed height of 45.5 dp.
                                                            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(itemWidth, PayUtils.dpToPx(activity, 45.5F));
                                                            // Because firstIndex is a multiple of columns, this
                                                            // test reduces to column != 0, so only the first
                                                            // cell of each row has no left margin.
                                                            if((firstIndex + column) % columns != 0)
                                                                layoutParams.leftMargin = gap;
                                                            rowLayout.addView(newItemView, layoutParams);
                                                        }

                                                    }
                                                    return rowLayout;
    }
}
