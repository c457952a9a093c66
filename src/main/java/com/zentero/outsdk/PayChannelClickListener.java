/*
 * Carries one button's channel id and its position on its page, and forwards clicks to the page's
 * listener only when one is set.
 */
package com.zentero.outsdk;

import android.view.View;

/* 用来监听每个支付方式点击事件的类
 */
final class PayChannelClickListener implements View.OnClickListener {
    final PayChannelView owner;
    final String channel; // 选择的支付渠道
    final int index;


    PayChannelClickListener(PayChannelView owner, String channel, int index) {
        this.owner = owner;
        this.channel = channel;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onChannelClick(v, channel, index);
        }
    }
}
