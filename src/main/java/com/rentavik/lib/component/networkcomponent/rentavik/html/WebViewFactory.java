/*
 * Builds the web view subclass that a script creative needs, marks it as banner or interstitial,
 * and hands it to one method of the callback. Rewards data is checked first, by data type; then
 * ORMMA and MRAID are checked by ad type; a plain web view is the fallback.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;

import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ormma.OrmmaView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.rewards.RewardsView;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.UiSafeWebView;
import com.rentavik.lib.util.Utils;

/**
 * Creates the web view a script creative needs (rewards, ORMMA, MRAID or plain), with the same
 * precedence as RentavikScriptAdaptor, and hands it to the callback.
 */
class WebViewFactory {

    /**
     * Each createImplementation call ends in exactly one of these methods, chosen by the creative
     * type.
     */
    interface IFactoryCallback {
        void rewardsViewCreated(RewardsView view);

        void ormmaViewCreated(OrmmaView view);

        void mraidViewCreated(MraidView view);

        void defaultViewCreated(UiSafeWebView view);
    }

    private final Context mContext;
    private final ResponseBean.ResponseData mResponseData;

    WebViewFactory(Context context, ResponseBean.ResponseData responseData, ResponseBean fullResponse) {
        mContext = context;
        mResponseData = responseData;
    }

    void createImplementation(IFactoryCallback callback, boolean interstitial) {
        ResponseBean.ResponseData.AdType adType = mResponseData.getAdType();
        // The data type is checked before the ad type, so rewards data gets a RewardsView even
        // when its ad type is MRAID.
        if (Utils.isRewards(mResponseData.getDataType())) {
            RewardsView view = new RewardsView(mContext);
            view.setInterstitial(interstitial);
            callback.rewardsViewCreated(view);
        } else if (Utils.isOrmma(adType)) {
            OrmmaView view = new OrmmaView(mContext);
            view.setInterstitial(interstitial);
            callback.ormmaViewCreated(view);
        } else if (Utils.isMraid(adType)) {
            MraidView view = new MraidView(mContext);
            // The interstitial flag is set before the callback runs, so the receiver sees the
            // final mode when it wires up the view.
            view.setInterstitial(interstitial);
            callback.mraidViewCreated(view);
        } else {
            UiSafeWebView view = new UiSafeWebView(mContext);
            view.setInterstitial(interstitial);
            callback.defaultViewCreated(view);
        }
    }
}
