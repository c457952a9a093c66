package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;

/**
 * Script adaptor of a rewards (offer wall / offer page) creative; WebViewFactory gives it a
 * RewardsView.
 */
class RewardsScriptAdaptor extends RentavikBaseScriptAdaptor {

    RewardsScriptAdaptor(Context context, String rentavikViewId) {
        super(context, rentavikViewId);
        mTag = "RewardsScriptAdaptor" + rentavikViewId;
    }
}
