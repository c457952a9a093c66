package com.zentero.outsdk;

import android.view.View;

// 支付方式按钮的点击回调
public interface OnChannelClickListener {
    // param:  view当前被点击的支付方式，channel支付方式，index支付方式的位置序号
    void onChannelClick(View view, String channel, int index);
}
