package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;

/**
 * A model class that represents component state at a certain time.
 */
public final class ComponentState {
    /**
     * All three fields start null with the no-argument constructor and return to null after
     * clearState.
     */
    private ResponseBean mFullResponse;
    private ResponseBean.ResponseData mResponseData;
    private RequestData mRequestData;
    
    /**
     * Instantiates empty properties of the component.
     */
    public ComponentState() {
        
    }
    /**
     * Constructor with fully specified properties.
     * 
     * @param fullResponse full server response bean instance.
     * @param responseData one of the response data contained in response bean.
     * @param requestData a particular request data.
     */
    public ComponentState(final ResponseBean fullResponse, final ResponseBean.ResponseData responseData, final RequestData requestData) {
        // Stores the references as given, with no copy and no null check.
        this.mFullResponse = fullResponse;
        this.mResponseData = responseData;
        this.mRequestData = requestData;
    }
    /**
     * Obtains complete server response.
     * 
     * @return a complete server response instance.
     */
    public ResponseBean getFullResponse() {
        return mFullResponse;
    }
    /**
     * Obtains the ad data.
     * 
     * @return {@link ResponseBean.ResponseData} instance.
     */
    public ResponseBean.ResponseData getResponseData() {
        return mResponseData;
    }
    /**
     * Returns a request data used to obtain ad data.
     * 
     * @return request data.
     */
    public RequestData getRequestData() {
        return mRequestData;
    }
    /**
     * Setters are package-private, so code outside this package can only read the state.
     */
    void setFullResponse(ResponseBean fullResponse) {
        this.mFullResponse = fullResponse;
    }
    void setResponseData(ResponseBean.ResponseData responseData) {
        this.mResponseData = responseData;
    }
    void setRequestData(RequestData requestData) {
        this.mRequestData = requestData;
    }
    
    /**
     * Clears all three fields together so no field keeps data from an earlier ad.
     */
    void clearState() {
        mFullResponse = null;
        mResponseData = null;
        mRequestData = null;
    }
    @Override
    public String toString() {
        return "ComponentState [mFullResponse=" + mFullResponse + ", mResponseData=" + mResponseData + ", mRequestData="
                + mRequestData + "]";
    }
    
    

}
