package com.rentavik.lib.network.request;

import android.util.Log;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * This class is used for requests that will go to only one host with only one try.
 *
 * @param <T> the target type of object to return
 */
public class SingleHostRequest<T> extends AbortableAsyncTask<T> {
    
    /** logger */
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    /** worker thread of this request */
    private Thread mWorkerThread;

    /**
     * Constructor.
     *
     * @param remoteUrl URL to request
     * @param rentavikViewId Rentavik View id
     */
    public SingleHostRequest(String remoteUrl, String rentavikViewId) {
        super(remoteUrl, rentavikViewId);
    }

    @Override
    protected String tryToConnect(HttpHost host, HttpPost postRequest) {
        //method mustn't be called, as we already have connect logic in makeRequest
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void abortRequest() {
        super.abortRequest();
        Thread workerThread = mWorkerThread;
        if (workerThread != null) {
            // Besides the parent's abort, the thread running makeRequest is interrupted.
            workerThread.interrupt();
        }
    }

    /**
     * No need to do convertion.
     * 
     * {@inheritDoc}
     */
    @Override
    protected T convertServerResponse(String xmlResponse) {
        return null;
    }

    @Override
    protected String makeRequest() {
        // Checked once before sending; an abort after this point relies on the interrupt in
        // abortRequest.
        if (RequestManager.isOnline() && !isAborted()) {
            final String tmpTag = "SingleHostRequest of " + getRentavikViewId();
            // Stored before the GET so abortRequest can reach this thread while it waits.
            mWorkerThread = Thread.currentThread();
            try {
                String uri = getUri();
                // A plain GET to the whole uri; nothing is posted.
                HttpResponse response = Utils.makeGetRequest(uri);
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                // Stays 0 without an entity; getContentLength gives a negative number when the
                // length is unknown.
                long contentLength = 0;
                if (entity != null) {
                    contentLength = entity.getContentLength();
                }
                LOG.logDebug(tmpTag, "Status code {0}, length {1}, url: {2}", statusCode,
                                contentLength, uri);
            } catch(Exception e) {
                LOG.logWarning(tmpTag, Log.getStackTraceString(e));
            } finally {
                mWorkerThread = null;
            }
        }
        // Always null, matching convertServerResponse, so callers never receive a result object.
        return null;
    }

    /**
     * Gets the worker thread of this request.
     *
     * @return {@link #mWorkerThread}
     */
    protected Thread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Sets the worker thread of this request.
     *
     * @param workerThread the workerThread to set
     */
    protected void setWorkerThread(Thread workerThread) {
        this.mWorkerThread = workerThread;
    }

}
