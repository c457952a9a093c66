/*
 * Handles uncaught exceptions on the threads where it is installed. It calls logAll on the tag's
 * debug wrapper, logs the thread name, the message and the full stack trace as errors, and then
 * passes the same thread and throwable to the heap-dump delegate if one is set. Only debug builds
 * create that delegate, as a HeapFileDumpHandler; the package-private accessors can replace it.
 */
package com.rentavik.lib.exception;

import android.util.Log;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

public final class BackgroundUncaughtExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    /**
     * Logger object.
     */
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    /**
     * TAG the logs.
     */
    private static final String TAG =
            BackgroundUncaughtExceptionHandler.class.getSimpleName();
    
    private static final Utils.DebugWrapper DEBUG_WRAPPER = Utils.DebugWrapper.getDebugger(TAG);
    
    /**
     * In debug mode dumps the heap if an OOME occurs.
     */
    private Thread.UncaughtExceptionHandler mHeapDumpHandler;
    
    public BackgroundUncaughtExceptionHandler() {
        if (Constants.IS_DEBUG_MODE) {
            mHeapDumpHandler = new HeapFileDumpHandler();
        }
    }
    
    /**
     * Logging runs before the delegate, so the trace is already in the log when the delegate
     * starts.
     */
    public void uncaughtException(Thread t, Throwable e) {
        DEBUG_WRAPPER.logAll();
        logException(t, e);
        // In release builds this stays null unless setHeapDumpHandler supplied a handler.
        if (mHeapDumpHandler != null) {
            mHeapDumpHandler.uncaughtException(t, e);
        }
        
    }
    
    private void logException(Thread t, Throwable e) {
        LOG.logError(TAG, "Unexpected problem on thread {0}: {1}", t.getName(), e.getMessage());
        LOG.logError(TAG, Log.getStackTraceString(e));
    }


    Thread.UncaughtExceptionHandler getHeapDumpHandler() {
        return mHeapDumpHandler;
    }

    void setHeapDumpHandler(Thread.UncaughtExceptionHandler heapDumpHandler) {
        mHeapDumpHandler = heapDumpHandler;
    }
}
