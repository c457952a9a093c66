/*
 * Moves the selection highlight to the clicked payment button and reports the click with an index
 * counted across all pages.
 */
package com.zentero.outsdk;

import android.view.View;
import android.widget.RelativeLayout;

// 切换选中的支付按钮的背景与显示内容，并以全局序号回调外部监听
final class ChannelSelectListener implements OnChannelClickListener {
    final ChannelPager owner;

    ChannelSelectListener(ChannelPager cp) {
        this.owner = cp;
    }

    @Override
    public final void onChannelClick(View view, String s, int index) {
        // The first click has no earlier selection to restore; later clicks, including on the same
        // button, first reset the old button to the normal background with its icon (child 1)
        // shown and its title (child 0) hidden.
        if (this.owner.selectedView == null) {
            owner.selectedView = view;
        } else {
            owner.selectedView.setBackgroundDrawable(owner.skinLoader.getDrawable("amount_ok.9.png"));
            ((RelativeLayout) owner.selectedView).getChildAt(0).setVisibility(View.GONE);
            ((RelativeLayout) owner.selectedView).getChildAt(1).setVisibility(View.VISIBLE);
            owner.selectedView = view;
        }
        owner.selectedView.setBackgroundDrawable(owner.skinLoader.getDrawable("amount_selected.9.png"));
        ((RelativeLayout) owner.selectedView).getChildAt(1).setVisibility(View.GONE);
        ((RelativeLayout) owner.selectedView).getChildAt(0).setVisibility(View.VISIBLE);
        // Example: three columns, page 1, index 2 on the page gives 1 * 3 * 2 + 2 = 8.
        owner.listener.onChannelClick(view, s, (((owner.currentPage) * owner.columnsPerPage * 2) + (index)));
    }
}
