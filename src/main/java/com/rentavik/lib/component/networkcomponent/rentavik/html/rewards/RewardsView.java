package com.rentavik.lib.component.networkcomponent.rentavik.html.rewards;

import android.content.Context;

import com.rentavik.lib.util.UiSafeWebView;

/**
 * Web view of a rewards (offer wall / offer page) creative. The tree has no offer-wall code, so
 * the page runs as plain HTML with JavaScript on.
 */
public class RewardsView extends UiSafeWebView {

    public RewardsView(Context context) {
        super(context);
    }
}
