/*
 * Serves ChannelPager's prebuilt page views to its ViewPager; pages are never rebuilt, only added
 * to and removed from the container by position.
 */
package com.zentero.outsdk;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import java.util.List;

public final class ChannelPagerAdapter extends PagerAdapter {
    final ChannelPager owner;
    private List views;

    public ChannelPagerAdapter(ChannelPager cp, List list) {
        this.owner = cp;
        this.views = list;
    }

    //删除一页
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same list entry that instantiateItem added, so the page can be added again
        // later without being rebuilt.
        container.removeView((View) this.views.get(position));
    }

    //获得当前容器持有的页数
    public final int getCount() {
        return this.views.size();
    }

    // 实例化出一页
    public final Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView((View) this.views.get(position), 0,
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
        return this.views.get(position);
    }

    //判断页面View是否就是instantiateItem返回的对象
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
