/*
 * An abstract asynchronous POST request that is registered under its view id from construction
 * until it finishes, is cancelled or is aborted, so all requests of one view can be stopped
 * together. The background step takes the provider's level one hosts, then its level two hosts,
 * and calls the subclass's tryToConnect on each until one returns an answer. convertServerResponse
 * then turns that answer into the result for the callbacks. The aborted flag is checked between
 * steps, so an abort stops further hosts and skips the callbacks that come after it.
 */
package com.rentavik.lib.network.request;

import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.service.IHostProvider;
import com.rentavik.lib.util.LoggerExt;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request task that can be aborted one by one or for a whole view. It POSTs to the level one hosts of its
 * host provider, then to the level two hosts, until one gives an answer; the answer is converted and handed to the
 * callback: preExecute, then onSuccess/onFail in background, then on the UI thread.
 */
public abstract class AbortableAsyncTask<T> extends SafeAsyncTask<T> implements IAbortableRequest {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Maps each view id to its live tasks. Every access synchronizes on the map itself, because
     * tasks register in constructors and are removed from several threads.
     */
    private static final Map<String, List<AbortableAsyncTask<?>>> RUNNING =
            new HashMap<String, List<AbortableAsyncTask<?>>>();

    /**
     * Volatile because abortRequest sets it on one thread while the background loop reads it on
     * another.
     */
    private volatile boolean mAborted;

    /**
     * A task set to false survives abortAllRequests and is put back into the registry.
     */
    private boolean mCanBeAborted = true;

    private IRequestCallback<T> mCallback;

    private String mContentType = "application/json";

    private IHostProvider mHostProvider;

    private boolean mShouldUseSecondLevelServers = true;

    /**
     * Written in the background step and read in onPostExecute, so the UI callback reports the
     * same outcome as the background one.
     */
    private boolean mSucceeded;

    public AbortableAsyncTask(String uri, String viewId) {
        setUri(uri);
        setRentavikViewId(viewId);
        // Registration happens in the constructor, so abortAllRequests can reach a task even
        // before it has been executed.
        synchronized (RUNNING) {
            List<AbortableAsyncTask<?>> tasks = RUNNING.get(viewId);
            if (tasks == null) {
                tasks = new ArrayList<AbortableAsyncTask<?>>();
                RUNNING.put(viewId, tasks);
            }
            tasks.add(this);
        }
    }

    /**
     * Aborts every running request of the view, except those that can not be aborted.
     */
    public static void abortAllRequests(String viewId) {
        List<AbortableAsyncTask<?>> tasks;
        synchronized (RUNNING) {
            // The whole list is taken out under the lock and walked outside it. This keeps the
            // lock free while tasks are cancelled, and leaves abortRequest's own unregister
            // nothing of its own to remove.
            tasks = RUNNING.remove(viewId);
        }
        if (tasks != null) {
            for (AbortableAsyncTask<?> task : tasks) {
                if (task.mCanBeAborted) {
                    task.abortRequest();
                } else {
                    // A task that must finish is registered again under its view. Its later
                    // unregister in onPostExecute or onCancelled still finds it, and later aborts
                    // of the view see it again.
                    task.unregisterLater();
                }
            }
        }
    }

    private void unregisterLater() {
        synchronized (RUNNING) {
            List<AbortableAsyncTask<?>> tasks = RUNNING.get(getRentavikViewId());
            if (tasks == null) {
                tasks = new ArrayList<AbortableAsyncTask<?>>();
                RUNNING.put(getRentavikViewId(), tasks);
            }
            tasks.add(this);
        }
    }

    /**
     * Removes the task and drops the view's entry once it is empty, so the map keeps no empty
     * lists; it does nothing when the task was already removed.
     */
    private void unregister() {
        synchronized (RUNNING) {
            List<AbortableAsyncTask<?>> tasks = RUNNING.get(getRentavikViewId());
            if (tasks != null) {
                tasks.remove(this);
                if (tasks.isEmpty()) {
                    RUNNING.remove(getRentavikViewId());
                }
            }
        }
    }

    @Override
    public void abortRequest() {
        // The flag is set before cancel, so the host loop and the callback checks stop at their
        // next check whatever cancel itself does.
        mAborted = true;
        cancel(false);
        unregister();
    }

    public boolean isAborted() {
        return mAborted;
    }

    public void setCanBeAborted(boolean canBeAborted) {
        mCanBeAborted = canBeAborted;
    }

    public void setCallback(IRequestCallback<T> callback) {
        mCallback = callback;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setHostProvider(IHostProvider hostProvider) {
        mHostProvider = hostProvider;
    }

    public void setShouldUseSecondLevelServers(boolean shouldUse) {
        mShouldUseSecondLevelServers = shouldUse;
    }

    protected IHostProvider getHostProvider() {
        // Without an explicit provider, the ad hosts from HostsProviderManager are used.
        return mHostProvider != null ? mHostProvider : HostsProviderManager.getAdProvider();
    }

    /**
     * Sends the request to one host.
     *
     * @return the server's answer, or null when this host failed
     */
    protected abstract String tryToConnect(HttpHost host, HttpPost postRequest);

    /**
     * @return the answer as the task's result type, or null when it is not valid
     */
    protected abstract T convertServerResponse(String response);

    /**
     * Tries the level one hosts, then the level two hosts, and keeps the first answer.
     */
    protected String makeRequest() {
        IHostProvider provider = getHostProvider();
        String result = tryHosts(provider.getLevelOneHosts());
        // Level two hosts are tried only when no level one host answered, second-level use is
        // enabled, and no abort has come in meanwhile.
        if (result == null && mShouldUseSecondLevelServers && !mAborted) {
            result = tryHosts(provider.getLevelTwoHosts());
        }
        return result;
    }

    /**
     * Null lists and null entries are skipped. For example, with hosts [null, "a", "b"], if "a"
     * answers it returns at once and "b" is never tried. Each attempt builds a fresh post with the
     * current URI and content type, after setHost records the host being tried.
     */
    private String tryHosts(List<String> hosts) {
        if (hosts != null) {
            for (String host : hosts) {
                if (mAborted) {
                    break;
                }
                if (host != null) {
                    setHost(host);
                    HttpPost post = new HttpPost(getUri());
                    post.setHeader("Content-Type", mContentType);
                    String result = tryToConnect(new HttpHost(host), post);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.preExecute();
        }
    }

    @Override
    protected T performInBackground() {
        super.performInBackground();
        T result = null;
        // If the task was aborted before it started, the result stays null and no background
        // callback runs.
        if (!mAborted) {
            String response = makeRequest();
            if (response != null && !mAborted) {
                result = convertServerResponse(response);
            }
            // A null conversion counts as a failure just like no answer at all, and
            // onFailInBackground gets null because no exception is kept.
            mSucceeded = result != null;
            if (mCallback != null && !mAborted) {
                if (mSucceeded) {
                    mCallback.onSuccessInBackground(result);
                } else {
                    mCallback.onFailInBackground(null);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // Unregistering first removes the finished task from the registry even when the callbacks
        // below are skipped or throw.
        unregister();
        if (mCallback != null && !mAborted) {
            if (mSucceeded) {
                mCallback.onSuccessUi(result);
            } else {
                mCallback.onFailUi(null);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // unregister does nothing when the task is already gone, so it is harmless after
        // abortRequest; it also covers cancellations that did not go through abortRequest.
        unregister();
        LOG.logDebug("AbortableAsyncTask", "Request {0} of {1} aborted.", getUri(), getRentavikViewId());
    }
}
