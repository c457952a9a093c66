/*
 * Sends the download-tracking form as a task of the abortable async base class, which is given the
 * fixed confirm-download path. tryToConnect builds a URL-encoded form from the device id, the app
 * package, DownloadTrackingBean defaults with its token and the encrypted ids, then posts it. On
 * HTTP 200 it returns the body as text; any other status or exception is logged and yields null.
 * convertServerResponse passes that text through unchanged.
 */
package com.rentavik.lib.downloadtracker;

import android.content.Context;

import com.rentavik.lib.network.request.AbortableAsyncTask;
import com.rentavik.lib.network.request.IRequestCallback;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TrackDownloadRequest extends AbortableAsyncTask<String> {

    /**
     * Held weakly so a pending task does not keep the context alive; once it is collected,
     * tryToConnect returns null without posting.
     */
    private final WeakReference<Context> mContext;
    private IRequestCallback<String> mCallback;
    private final String mDeviceId;
    private static final String CONFIRM_DOWNLOAD_URI = "/scripts/ConfirmDownload.aspx";
    private static final LoggerExt LOG = LoggerExt.getInstance();

    public TrackDownloadRequest(final String rentavikViewId,
            final Context context, final String deviceId) {
        super(CONFIRM_DOWNLOAD_URI, rentavikViewId);
        mDeviceId = deviceId;
        mContext = new WeakReference<Context>(context);
        setContentType("application/x-www-form-urlencoded");
    }

    /**
     * Parameters go into the form in the order they are added. The bundle id must be set on the
     * bean before calculateToken, because the token signs bundleId + version + distribution;
     * without it the token would cover the bean's empty default.
     */
    private static UrlEncodedFormEntity createDataToPost(Context context, final String deviceId)
            throws UnsupportedEncodingException {
        String deviceIdentifier = fixIdentifier(deviceId);
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        DownloadTrackingBean dtRequest = new DownloadTrackingBean();

        postParameters.add(new BasicNameValuePair("deviceId", deviceIdentifier));
        postParameters.add(new BasicNameValuePair("bundleId", Utils.getAppPackage(context)));

        dtRequest.setBundleId(Utils.getAppPackage(context));

        postParameters.add(new BasicNameValuePair("version", dtRequest.getVersion()));
        postParameters.add(new BasicNameValuePair("distribution", dtRequest.getDistribution()
                .toString()));
        postParameters.add(new BasicNameValuePair("host", dtRequest.getHost()));
        postParameters.add(new BasicNameValuePair("token", dtRequest.calculateToken()));

        postParameters.add(new BasicNameValuePair("encDevId", Utils.encryptedDeviceId(context)));

        postParameters.add(new BasicNameValuePair("encAndroidId", Utils.encryptedAndroidId(context)));

        // Logs the whole encoded form, including the token and the encrypted ids.
        LOG.logDebug("RentavikRequestTask", "Download track data to post is {0}",
                URLEncodedUtils.format(postParameters, HTTP.UTF_8));

        return new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
    }

    /**
     * Pads an odd-length id with one '0' to make its length even, e.g. "abc" becomes "abc0", while
     * "ab0d" stays as it is. A null id throws here, and the catch in tryToConnect turns that into
     * null.
     */
    private static String fixIdentifier(final String deviceId) {
        String deviceIdentifier = deviceId;

        if (deviceIdentifier.length() % 2 != 0) {
            deviceIdentifier = deviceIdentifier + '0';
        }

        return deviceIdentifier;
    }

    @Override
    protected String convertServerResponse(final String response) {
        // The base task passes the reply to the callback, or tells it of the failure.
        return response;
    }

    @Override
    protected String tryToConnect(final HttpHost host, final HttpPost post) {
        final Context ctxt = mContext.get();
        if (ctxt == null) {
            return null;
        }

        try {
            final UrlEncodedFormEntity formEntity = createDataToPost(ctxt, mDeviceId);
            post.setEntity(formEntity);

            final HttpResponse response = Utils.makeRequest(host, post);
            final int statusCode = response.getStatusLine().getStatusCode();

            // A status other than 200 is thrown as an IOException, so the catch below logs it and
            // returns null.
            if (statusCode != HttpStatus.SC_OK) {
                throw new IOException("Status code is " + statusCode + ", url: " + host);
            }

            if (statusCode == HttpStatus.SC_OK) {
                final String outputString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                LOG.logInfo("RentavikRequestTask", "Download track result is {0}", outputString);
                return outputString;

            } else {
                LOG.logError("RentavikRequestTask", "Status code is {0}, url: {1}", statusCode,
                        host);
                return null;
            }
        } catch (final Exception e) {
            LOG.logError("RentavikRequestTask", e.getMessage());
            return null;
        }
    }

    public IRequestCallback<String> getCallback() {
        return mCallback;
    }

    /**
     * Kept both in the base task and in this field, so getCallback returns the same object the
     * base task uses.
     */
    public void setCallback(IRequestCallback<String> callback) {
        super.setCallback(callback);
        this.mCallback = callback;
    }
}
