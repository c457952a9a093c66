package com.rentavik.lib.network.request;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.currency.secured.SecuredServiceRequest;
import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.util.Utils;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Posts a secured currency command as JSON to the currency hosts' secured point and converts the
 * reply to T. It belongs to no view, so view aborts leave it running.
 */
public class CurrencyRequestTask<T> extends RentavikRequestTask<T> {

    private SecuredServiceRequest mRequest;

    public CurrencyRequestTask(final SecuredServiceRequest request, final Class<T> responseClass) {
        super(null, UriConstants.CURRENCY_SECURED_POINT, responseClass, null);
        mRequest = request;
        setHostProvider(HostsProviderManager.getCurrencyProvider());
        setCanBeAborted(false);
    }

    protected void setRequest(final SecuredServiceRequest request) {
        mRequest = request;
    }

    protected String getDataToPost() {
        return Utils.toJson(mRequest);
    }

    @Override
    protected String handleConnectLogic(final HttpHost target, final HttpPost postRequest) throws IOException {
        postRequest.setEntity(new StringEntity(getDataToPost(), "utf-8"));
        return super.handleConnectLogic(target, postRequest);
    }
}
