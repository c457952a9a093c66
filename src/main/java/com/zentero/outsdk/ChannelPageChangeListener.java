/*
 * Keeps ChannelPager's current page in step with the ViewPager and moves the indicator dots to the
 * selected page; scroll and scroll-state events are ignored.
 */
package com.zentero.outsdk;

import android.support.v4.view.ViewPager;

public final class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChannelPager owner;

    public ChannelPageChangeListener(ChannelPager cp) {
        this.owner = cp;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     *
     * position
     * page的位置 或 正在切换的page的位置
     * positionOffset
     * page偏移 ( 0.0 ~ 1.0 ), 切换完毕 0.0
     * positionOffsetPixels
     * page偏移pixels
     * */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        // The page number stored here is what ChannelSelectListener multiplies out to turn a
        // button's index on its page into an index across all pages.
        owner.currentPage = position;
        // 下端的指示点切换
        if (owner.indicator != null) {
            owner.indicator.select(owner.currentPage);
        }
    }
}
