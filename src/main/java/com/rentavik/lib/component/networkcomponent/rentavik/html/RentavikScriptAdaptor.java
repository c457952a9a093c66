/*
 * Chooses, on each transaction, which concrete script adaptor serves the response and forwards
 * every adaptor call to it. startTransaction reads the component state from the server parameters,
 * then picks a rewards adaptor by data type, else an ORMMA or MRAID adaptor by ad type, else the
 * base HTML adaptor, and starts the chosen adaptor's own transaction. startTransaction must be
 * called first: apart from stop and getNetworkName, every method dereferences the chosen adaptor
 * without a null check.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;
import android.view.View;

import com.rentavik.lib.component.ComponentState;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.IClickTracker;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

import java.util.Map;

/**
 * Dependent from server response data this adapter creates a Rewards,
 * Ormma or MRAID adaptor or a default one, and delegates all calls to it.
 */
public final class RentavikScriptAdaptor implements IRentavikAdaptor, IClickTracker {

    /** Network name of the script adaptor. */
    public static final String NETWORK_NAME = "rentavikScript";
    private final String mRentavikViewId;
    private ComponentState mComponentState;
    /**
     * Replaced on every startTransaction.
     */
    private AbstractRentavikAdaptor mCurrentAdaptor;
    private Context mContext;

    /** Constructs main adaptor instance with current context and view id*/
    public RentavikScriptAdaptor(Context context, String viewId) {
        mRentavikViewId = viewId;
        this.mContext = context;
    }

    @Override
    public void startTransaction(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException {
        // The component state arrives under the key componentState and is cast; its response data
        // decides which adaptor is built.
        mComponentState = (ComponentState) paramsFromServer.get("componentState");
        ResponseBean.ResponseData.AdType adType = mComponentState.getResponseData().getAdType();
        // Rewards is tested first, on the data type, so a rewards response whose ad type is ORMMA
        // or MRAID still gets the rewards adaptor.
        if (Utils.isRewards(mComponentState.getResponseData().getDataType())) {
        	/*Rewards here*/
            mCurrentAdaptor = new RewardsScriptAdaptor(mContext, mRentavikViewId);
        } else if (Utils.isOrmma(adType)) {
        	/*Ormma here*/
            mCurrentAdaptor = new OrmmaRentavikScriptAdaptor(mContext, mRentavikViewId);
        } else if (Utils.isMraid(adType)) {
        	/*Mraid here*/
            mCurrentAdaptor = new MraidRentavikScriptAdaptor(mContext, mRentavikViewId);
        } else {
        	/*Html script and etc here*/
        	mCurrentAdaptor = new RentavikBaseScriptAdaptor(mContext, mRentavikViewId);
        }
        // The whole parameter map is passed on, so the chosen adaptor runs its own parameter
        // checks.
        mCurrentAdaptor.startTransaction(paramsFromServer);
    }

    @Override
    public View getNewAd() {
        return mCurrentAdaptor.getNewAd();
    }

    @Override
    public View precacheAd() {
        return mCurrentAdaptor.precacheAd();
    }

    @Override
    public String getNetworkName() {
        // Returns this wrapper's constant name rather than asking the chosen adaptor.
        return NETWORK_NAME;
    }

    @Override
    public boolean supports(String req) {
        return mCurrentAdaptor.supports(req);
    }

    @Override
    public RentavikAdType getAdType() {
        return mCurrentAdaptor.getAdType();
    }

    @Override
    public void destroy() {
        // The chosen adaptor is destroyed first; then the context and state are released, while
        // the adaptor reference is kept.
        mCurrentAdaptor.destroy();
        mContext = null;
        mComponentState = null;
    }

    @Override
    public void pause() {
        mCurrentAdaptor.pause();
    }

    @Override
    public void stop() {
        // The only forwarding call that may be made before startTransaction.
        if (mCurrentAdaptor != null) {
            mCurrentAdaptor.stop();
        }
    }

    @Override
    public void resume() {
        mCurrentAdaptor.resume();
    }

    @Override
    public void setAdaptorListener(IRentavikAdaptorListener listener) {
        // The listener goes only to the current adaptor, so it has to be set after
        // startTransaction.
        mCurrentAdaptor.setAdaptorListener(listener);
    }

    @Override
    public void startViewSession() {
        mCurrentAdaptor.startViewSession();
    }

    @Override
    public void endViewSession() {
        mCurrentAdaptor.endViewSession();
    }

    @Override
    public void precacheInterstitialAd() {
        mCurrentAdaptor.precacheInterstitialAd();
    }

    @Override
    public void showPrecachedInterstitialAd() {
        mCurrentAdaptor.showPrecachedInterstitialAd();
    }

    @Override
    public void endTransaction(TransactionCode endCode) {
        mCurrentAdaptor.endTransaction(endCode);
    }

    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        return mCurrentAdaptor.getResponseHandler();
    }
}
