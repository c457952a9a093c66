/*
 * Lays out one page of payment-method buttons in two horizontal rows inside a vertical root. Each
 * button is a RelativeLayout holding the method's title with its icon drawn over it, plus a
 * PayChannelClickListener that reports the channel id and the button's position on the page.
 * Margins give each row columns + 1 gaps across and the page three gaps down, which ChannelPager
 * relies on when it sizes the pager.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/* 构建一页支付方式面板，每个支付方式用一个按钮表示，方便监听
 * 按钮分上下两行排列，每行的按钮个数由外部传入
 */
public final class PayChannelView {
    // 当前列表面板的单个支付方式的点击事件监听
    OnChannelClickListener listener;
    private Activity activity;
    // 每行的支付的按钮个数
    public int columns;
    // 垂直排列的根布局，包含上下两行按钮
    public LinearLayout root;
    /**
     * Gap in pixels used for every horizontal and vertical margin, as computed by ChannelPager.
     */
    private int spacing; // 支付按钮之间的间距
    private DrawableLoader imageLoader;
    private LinearLayout topRow;
    private LinearLayout bottomRow;

    public PayChannelView(Activity activity, int columns, int spacing) {
        this.activity = activity;
        this.columns = columns;
        this.spacing = spacing;

        imageLoader = DrawableLoader.getInstance(activity);
        root = new LinearLayout(this.activity);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    /** 核心方法,对布局中出现的支付按钮进行赋值及点击事件监听添加。
     * 支付按钮的背景是相同的，用的是Java代码的方式来调用图片资源。
     */
    public final void buildButtons(List channelIds) {
        // Creates fresh rows on each call and appends them to root; ChannelPager calls it once per
        // page with at most 2 * columns ids.
        topRow = new LinearLayout(activity);
        topRow.setId(PayUtils.nextId());
        topRow.setOrientation(LinearLayout.HORIZONTAL);

        bottomRow = new LinearLayout(activity);
        bottomRow.setId(PayUtils.nextId());
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);

        /* 遍历所有的支付按钮，添加支付方式，背景图片，点击事件监听 */
        Iterator iterator = channelIds.iterator();
        // 当前已创建的支付按钮个数
        int currentCount = 0;

        while (iterator.hasNext()) {

            // idx对应当前的支付方式
            String idx = (String) iterator.next();
            // 当前需对应到支付按钮上的图片
            Drawable currentBtnImage = null;
            // An id with no matching branch keeps a null drawable, so its button shows only the
            // title; LCSMS and OTSMS share one image.
            if ("ZFB".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_zfb.png");
            } else if ("PAYPALM".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_palm.png");
            } else if ("DEBITCARD".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_paypalm_deposit.png");
            } else if ("UNPAY".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_unpay.png");
            } else if ("JNCARD".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_jcard.png");
            } else if ("MPCARD".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_card.png");
            } else if ("ZFBWAP".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_zfb_wap.png");
            } else if ("QCOIN".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_360coin.png");
            } else if ("CREDITCARD".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_paypalm_credit.png");
            } else if ("LCSMS".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_mmpay.png");
            } else if ("OTSMS".equals(idx)) {
                currentBtnImage = imageLoader.getDrawable("img_mmpay.png");
            }

            // 创建当前的支付按钮
            RelativeLayout currentChannelBtn = new RelativeLayout(activity);
            // Every button starts with the normal background; ChannelSelectListener swaps it for
            // the selected one on click.
            imageLoader.loadBackground(currentChannelBtn, "amount_ok.9.png");
            // currentCount is the position on this page, not in the whole list;
            // ChannelSelectListener adds the page offset.
            currentChannelBtn.setOnClickListener(new PayChannelClickListener(this, idx, currentCount));

            // 支付标题显示
            TextView textTitle = new TextView(activity);
            textTitle.setTextSize(14);
            textTitle.setTextColor(Color.WHITE);
            // The title is looked up in the same PayModes map that ChannelPager filtered the ids
            // against.
            textTitle.setText((CharSequence) PayModes.getPayModes().get(idx));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The title is child 0 and the icon, added next, is child 1; ChannelSelectListener
            // depends on this order when toggling them.
            currentChannelBtn.addView(textTitle, titleParams);

            // 支付图标显示,图片的尺寸固定为96 * 40.5
            ImageView channelImage = new ImageView(activity);
            channelImage.setImageDrawable(currentBtnImage);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(activity, 96),
                    PayUtils.dpToPx(activity, 40.5f));
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            currentChannelBtn.addView(channelImage, iconParams);

            // 按钮在行内的布局参数
            LinearLayout.LayoutParams currentParamsForBtn = new LinearLayout.LayoutParams(PayUtils.dpToPx(activity, 96),
                    PayUtils.dpToPx(activity, 40.5f));
            // 设置按钮间距，每行第一个按钮左右都留间距
            if (currentCount % columns == 0) {
                // With three columns, positions 0 and 3 get left and right margins and the others
                // only a right margin, giving four gaps per row.
                currentParamsForBtn.leftMargin = currentParamsForBtn.rightMargin = spacing;
            } else {
                currentParamsForBtn.rightMargin = spacing;
            }

            // position / columns is 0 on the first row, which gets top and bottom margins; the
            // second row gets only a bottom margin.
            if (currentCount / columns > 0) {
                currentParamsForBtn.bottomMargin = spacing;
            } else {
                currentParamsForBtn.topMargin = currentParamsForBtn.bottomMargin = spacing;
            }
            // 将当前的支付按钮添加到布局中
            if (currentCount < columns) {
                // Positions below columns go to the top row; every later position, however many,
                // goes to the bottom row.
                topRow.addView(currentChannelBtn, currentParamsForBtn);
            } else {
                bottomRow.addView(currentChannelBtn, currentParamsForBtn);
            }
            currentCount++;
        }
        root.addView(topRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        root.addView(bottomRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }
}
