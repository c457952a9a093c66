/*
 * Holds everything one adaptor controller needs: view id, context, adaptor, factory, response,
 * creative data, request, time tracking and response saver.
 * ComponentQueueElement.createControllerConfig fills it and hands it to the AdaptorController or
 * RentavikAdaptorController constructor. Every field stays null until set, and the saver and
 * time-track data are set only when the queue's parameters carry values of those types.
 */
package com.rentavik.lib.component;

import android.content.Context;

import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.persistance.ResponseSaver;

import java.io.Serializable;

class ControllerConfig {

    private String mRentavikViewId;

    private Context mContext;

    private IRentavikAdaptor mAdaptor;
    private ResponseBean mResponseBean;
    
    private ResponseBean.ResponseData mCreativeData;
    private RequestData mRequestData;
    
    private IAdaptorFactory mFactory;
    private TimeTrackData mTimeTrackData;
    
    /**
     * Stored under a Serializable type argument so one field can hold a saver of any element type.
     */
    private ResponseSaver<Serializable> mResponseSaver;

    ControllerConfig() {
    }

    String getRentavikViewId() {
        return mRentavikViewId;
    }

    void setRentavikViewId(String rentavikViewId) {
        this.mRentavikViewId = rentavikViewId;
    }

    Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        this.mContext = context;
    }

    IRentavikAdaptor getAdaptor() {
        return mAdaptor;
    }

    void setAdaptor(IRentavikAdaptor adaptor) {
        this.mAdaptor = adaptor;
    }

    ResponseBean getResponseBean() {
        return mResponseBean;
    }

    void setResponseBean(ResponseBean fullResponse) {
        this.mResponseBean = fullResponse;
    }

    ResponseBean.ResponseData getCreativeData() {
        return mCreativeData;
    }

    void setCreativeData(ResponseBean.ResponseData creativeData) {
        this.mCreativeData = creativeData;
    }

    RequestData getRequestData() {
        return mRequestData;
    }

    void setRequestData(RequestData fullRequest) {
        this.mRequestData = fullRequest;
    }

    IAdaptorFactory getFactory() {
        return mFactory;
    }

    void setFactory(IAdaptorFactory factory) {
        this.mFactory = factory;
    }

    TimeTrackData getTimeTrackData() {
        return mTimeTrackData;
    }

    void setTimeTrackData(TimeTrackData timeTrackData) {
        this.mTimeTrackData = timeTrackData;
    }

    <T extends Serializable> ResponseSaver<T> getResponseSaver() {
        // The double cast through the raw type lets the caller choose T; generics are erased, so
        // nothing is checked here and a wrong T fails only where saved values are used.
        return (ResponseSaver<T>) (ResponseSaver) mResponseSaver;
    }

    <T extends Serializable> void setResponseSaver(ResponseSaver<T> responseSaver) {
        this.mResponseSaver = (ResponseSaver<Serializable>) (ResponseSaver) responseSaver;
    }

}
