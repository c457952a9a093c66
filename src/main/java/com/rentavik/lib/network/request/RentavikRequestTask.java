/*
 * POSTs an optional JSON body to a host and turns the reply into T. tryToConnect refreshes the
 * posted object's cookies, serializes it into the request entity, then calls handleConnectLogic,
 * which subclasses such as CurrencyRequestTask override to set their own entity before delegating
 * back. An IOException or any non-200 status ends in a null string. convertServerResponse then
 * maps the string to T.
 */
package com.rentavik.lib.network.request;

import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * POSTs a request object as JSON to the ad hosts and converts the answer: String.class gives the raw body, any
 * other class is read from JSON.
 */
public class RentavikRequestTask<T> extends AbortableAsyncTask<T> {

    protected static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "RentavikRequestTask";

    /**
     * May be null; then no entity is set here, and the POST carries whatever body a subclass puts
     * on it in handleConnectLogic.
     */
    private final ICookieRequest mObjectToPost;

    private final Class<T> mTargetClass;

    public RentavikRequestTask(ICookieRequest objectToPost, String uri, Class<T> targetClass, String viewId) {
        super(uri, viewId);
        mObjectToPost = objectToPost;
        mTargetClass = targetClass;
    }

    @Override
    protected String tryToConnect(HttpHost host, HttpPost postRequest) {
        try {
            if (mObjectToPost != null) {
                // Cookies are refreshed before toJson, so the serialized body carries the updated
                // values.
                mObjectToPost.setValidCookies();
                String json = Utils.toJson(mObjectToPost);
                LOG.logDebug(TAG, "Data to post to {0}{1}: {2}", host, getUri(), json);
                postRequest.setEntity(new StringEntity(json, "utf-8"));
            }
            return handleConnectLogic(host, postRequest);
        } catch (IOException e) {
            LOG.logWarning(TAG, "Request to {0} failed: {1}", host.getHostName(), e.toString());
            return null;
        }
    }

    protected String handleConnectLogic(HttpHost host, HttpPost postRequest) throws IOException {
        HttpResponse response = Utils.makeRequest(host, postRequest);
        int statusCode = response.getStatusLine().getStatusCode();
        // Any other status, such as 204 or 302, returns null without reading the body.
        if (statusCode != HttpStatus.SC_OK) {
            LOG.logError(TAG, "Request to {0} has finished with {1} http status.", host.getHostName(),
                    String.valueOf(statusCode));
            return null;
        }
        String raw = EntityUtils.toString(response.getEntity(), "utf-8");
        LOG.logDebug(TAG, "Raw response data : {0}", raw);
        return raw;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T convertServerResponse(String response) {
        // For String.class the raw body is returned unparsed, so a reply of {"a":1} stays that
        // exact text.
        if (mTargetClass == String.class) {
            return (T) response;
        }
        return Utils.fromJson(response, mTargetClass);
    }
}
