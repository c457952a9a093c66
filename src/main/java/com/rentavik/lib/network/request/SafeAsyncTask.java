package com.rentavik.lib.network.request;

import com.rentavik.lib.exception.BackgroundUncaughtExceptionHandler;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.PrioritizedAsyncTask;

/**
 * This is extension for {@link PrioritizedAsyncTask} with ability to set name 
 * for background worker thread.
 * Also this task sets custom {@link Thread.UncaughtExceptionHandler} for worker thread in
 * order to prevent error message to user when something in background gone wrong.
 *
 * @param <T> the type of returned data
 */
public abstract class SafeAsyncTask<T> extends PrioritizedAsyncTask<T> {

    /** tag for logger */
    private static final String TAG = "SafeAsyncTask";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /** worker thread running the background part of this task */
    private Thread mWorkerThread;

    /** host to which this task will be directed */
    private String mHost;

    /** uri to which this task will be directed */
    private String mUri;

    /** id of rentavik view which task was opened for */
    private String mRentavikViewId;
    
    /** original name of the worker thread, restored after execution */
    private String mOriginalName;

    @Override
    protected T performInBackground() {
        // Subclasses must call this first; onPostExecute dereferences mWorkerThread and needs it
        // set.
        mWorkerThread = Thread.currentThread();
        // Saved so onPostExecute can give the thread its name back and the task's name does not
        // outlive the task.
        mOriginalName = mWorkerThread.getName();
        mWorkerThread.setUncaughtExceptionHandler(new BackgroundUncaughtExceptionHandler());
        LOG.logDebug(TAG, "Custom uncaughtExceptionHandler has been set.");
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        // Runs after the background part; clearing the reference stops later setters from renaming
        // this thread.
        mWorkerThread.setName(mOriginalName);
        mWorkerThread = null;
    }

    protected String getHost() {
        return mHost;
    }

    protected void setHost(String host) {
        this.mHost = host;
        setThreadName();
    }

    protected String getUri() {
        return mUri;
    }

    protected void setUri(String uri) {
        this.mUri = uri;
        setThreadName();
    }

    /**
     * Only renames while a worker is attached: values set before the background part starts are
     * stored but reach the thread name only when a setter runs again.
     */
    private void setThreadName() {
        if (mWorkerThread != null) {
            mWorkerThread.setName(mRentavikViewId + " Host: " + mHost + ", Uri: " + mUri);
        }
    }

    protected String getRentavikViewId() {
        return mRentavikViewId;
    }

    protected void setRentavikViewId(String rentavikViewId) {
        this.mRentavikViewId = rentavikViewId;
        setThreadName();
    }
    
}
