/*
 * Builds a paged grid of payment-method buttons. It works out how many buttons fit across the
 * screen, splits the supported methods into pages of two rows each, and puts one PayChannelView
 * per page into a ViewPager. ChannelPagerAdapter serves those page views,
 * ChannelPageChangeListener records the current page and drives the dots, and
 * ChannelSelectListener turns clicks into indexes counted across all pages for the outer listener.
 * buildLayout must run before root is shown, and listener must be set before any button is
 * clicked.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChannelPager {
    public RelativeLayout root;
    // 页面左右滑动显示所有支付方式（viewpager进行滑动切换）
    public ViewPager viewPager;// 所有页面所有支付方式View
    // 每页对应的PayChannelView
    public List channelViews;
    public List channelLists;// 按页分组的支付方式
    // 当前选中的支付按钮
    View selectedView;
    // 当前页码，从0开始
    int currentPage;
    // 此页列表面板的监听回调
    public OnChannelClickListener listener;
    // 每行显示的支付按钮个数，由屏幕宽度计算
    public int columnsPerPage;
    // 单个按钮的宽度
    private float itemWidth;
    // 页数大于1时才创建
    PageIndicator indicator;// 此列表面板的页面指示点
    private Activity activity;
    DrawableLoader skinLoader;

    public ChannelPager(Activity activity) {
        this.activity = activity;

        skinLoader = DrawableLoader.getInstance(this.activity);
        root = new RelativeLayout(this.activity);
    }

    // 根据屏幕宽度、按钮宽度和最小间距确定每行按钮数，再将支付方式分页（每页两行）并构建ViewPager
    public final void buildLayout(LinkedHashMap map, float itemWidth, float itemSpacing, int minGap) {
        this.itemWidth = itemWidth;
        // 每行按钮的个数
        this.columnsPerPage = (int)((ScreenUtil.getScreenWidth(this.activity) - minGap) / (this.itemWidth + minGap));
        // 按钮在屏幕宽度上均分后的实际间距
        int currentYPadding = (int)((ScreenUtil.getScreenWidth(this.activity) - columnsPerPage * this.itemWidth) / (columnsPerPage + 1));
        this.channelLists = new ArrayList();
        int channelCount = 0;
        // Only the keys of map are read and its values are ignored; the map's iteration order
        // becomes the button order.
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // 每页两行，据此得到当前支付方式所在的页码
            int pageIndex = channelCount / (this.columnsPerPage * 2);
            // 过滤SDK中不存在的支付方式
            String channelType = (String) entry.getKey();

            Map modes = PayModes.getPayModes();
            boolean contain = modes.containsKey(channelType);
            // Keys that are not a supported pay mode are skipped without advancing channelCount,
            // so they leave no gap in the paging.
            if (contain) {
                // 每页的第一个支付方式前新建该页的列表
                if (channelCount % (this.columnsPerPage * 2) == 0) {
                    // With three columns a page holds six methods: counts 0 to 5 go to page 0, and
                    // count 6 both opens a new list here and maps to pageIndex 6 / 6 = 1, so the
                    // list exists before the add below.
                    ArrayList channelList = new ArrayList();
                    this.channelLists.add(channelList);
                }
                ((List) this.channelLists.get(pageIndex)).add(entry.getKey());
                channelCount++;
            }
        }

        // One page view per group; with no supported methods there are no pages, the pager is
        // empty and no indicator is created.
        this.channelViews = new ArrayList();
        List contentList = new ArrayList();
        int i = 0;
        while (i < this.channelLists.size()) {
            PayChannelView channelView = new PayChannelView(this.activity, this.columnsPerPage, currentYPadding);
            // Each page gets its own ChannelSelectListener, but all of them keep the selection in
            // the shared selectedView, so only one button stays highlighted across pages.
            channelView.listener = new ChannelSelectListener(this);
            channelView.buildButtons((List) this.channelLists.get(i));
            contentList.add(channelView.root);
            this.channelViews.add(channelView);
            ++i;
        }
        this.viewPager = new ViewPager(this.activity);
        this.viewPager.setId(PayUtils.nextId());
        // The adapter gets the page roots in the same order as channelViews, so a pager position
        // equals a page index.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(this, contentList);
        this.viewPager.setAdapter(adapter);
        ChannelPageChangeListener viewChangeListener = new ChannelPageChangeListener(this);
        this.viewPager.setOnPageChangeListener(viewChangeListener);

        LinearLayout contentLayout = new LinearLayout(this.activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        int padding = PayUtils.dpToPx(this.activity, 4f);
        contentLayout.setPadding(0, padding, 0, padding);
        // The id is needed because the shadow view is placed BELOW this layout by id.
        contentLayout.setId(PayUtils.nextId());

        // 高度为两行按钮加三份间距
        LinearLayout.LayoutParams linearLayoutSectionParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (2.0F * itemSpacing + currentYPadding * 3 + 1.0F));
        // The three gaps match PayChannelView's vertical margins: top and bottom on the first row,
        // bottom only on the second.
        contentLayout.addView(this.viewPager, linearLayoutSectionParam);

        RelativeLayout footer = new RelativeLayout(this.activity);
        LinearLayout.LayoutParams dotsParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentLayout.addView(footer, dotsParam);

        // Created only for two or more pages, so indicator stays null for a single page, which
        // ChannelPageChangeListener checks.
        if (this.channelViews.size() > 1) {
            this.indicator = new PageIndicator(this.activity, this.channelViews.size());
            int indicatorId = PayUtils.nextId();
            this.indicator.dotsLayout.setId(indicatorId);
            // Page 0 is the first page the pager shows, so its dot starts selected.
            this.indicator.select(0);
            RelativeLayout.LayoutParams indicatorParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            footer.addView(this.indicator.dotsLayout, indicatorParams);
        }
        // 添加底部版本信息
        TextView versionTV = new TextView(this.activity);
        versionTV.setId(PayUtils.nextId());
        versionTV.setSingleLine();
        versionTV.setTextColor(Color.GRAY);
        versionTV.setTextSize(10);

        versionTV.setText(MessageTable.getMessage(StringKey.version_start)
                + SdkConfig.appKey + MessageTable.getMessage(StringKey.version_splite)
                + SdkConfig.sdkVersion);

        int paddingH = PayUtils.dpToPx(this.activity, 8f);
        RelativeLayout.LayoutParams versionParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        versionParams.rightMargin = paddingH;
        footer.addView(versionTV, versionParams);

        RelativeLayout.LayoutParams scrollViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        root.addView(contentLayout, scrollViewParams);

        View shadowView = new View(activity);
        skinLoader.loadBackground(shadowView, "bg_shadow.9.png");
        RelativeLayout.LayoutParams shadowLP =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        PayUtils.dpToPx(this.activity, 3));
        shadowLP.addRule(RelativeLayout.BELOW, contentLayout.getId()); // 底部阴影
        root.addView(shadowView, shadowLP); // 底部阴影
    }
}
