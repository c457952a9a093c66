package com.rentavik.lib.network.request;

import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * This task is used for download list of second level server to which to send all other application
 * specific requests. It does not use second level servers itself.
 *
 */
final class DownloadServerListTask<T> extends RentavikRequestTask<T> {

    /**
     * Constructor.
     *
     * @param postObject object to post to server
     * @param uri uri to post to
     * @param classToConvertResposeTo target class for return type on conversion
     * @param rentavikViewId Rentavik View Id
     */
    DownloadServerListTask(ICookieRequest postObject, String uri, Class<T> classToConvertResposeTo,
                    String rentavikViewId) {
        super(postObject, uri, classToConvertResposeTo, rentavikViewId);
        // Set after super() so this task fetches the server list from the given uri and not from
        // second level servers, whose list is what it downloads.
        setShouldUseSecondLevelServers(false);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Make request to given server with post entity given in constructor.
     * </p>
     */
    @Override
    protected String handleConnectLogic(HttpHost target, HttpPost postRequest)
                    throws UnsupportedEncodingException, IOException, ClientProtocolException {
        HttpResponse response = Utils.makeRequest(target, postRequest);
        String rawResponseData ;
        int statusCode = response.getStatusLine().getStatusCode();
        // Any status other than 200, including other 2xx codes, is only logged and gives null, so
        // an error page is never returned as data.
        if (statusCode != HttpStatus.SC_OK) {
            LOG.logError("RentavikRequestTask", "Request to {0} has finished with {1} http status.", target.getHostName(), 
                            String.valueOf(statusCode));
        } else {
            // UTF-8 is used only when the response names no charset of its own.
            rawResponseData = EntityUtils.toString(response.getEntity(), "utf-8");
            LOG.logDebug("RentavikRequestTask", "Raw response data : {0}", rawResponseData);
            return rawResponseData;
        }
        return null;
    }

}
