/*
 * Writes a heap dump file to external storage when an uncaught throwable is an OutOfMemoryError or
 * directly wraps one, and ignores any other throwable. Both uncaught-exception paths in this
 * package pass their exceptions on to it.
 */
package com.rentavik.lib.exception;

import android.os.Environment;
import android.util.Log;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

/**
 * Will dump a heap file if OOME happened.
 * 
 * 
 */
final class HeapFileDumpHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * TAG the logs.
     */
    private static final String TAG = "HeapFileDumpHandler";

    /**
     * The LOG instance.
     */
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    /**
     * File path for the dump file.
     */
    private static final String DUMP_FILE_PATH = 
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/rentavik_oom_dump.hprof";

    public void uncaughtException(Thread t, Throwable e) {
        Throwable cause = e.getCause();
        try {
            boolean isToDump = false;
            // Only one level of cause is checked: for
            // RuntimeException(RuntimeException(OutOfMemoryError)) the cause is a
            // RuntimeException, so no dump is written.
            if (e instanceof OutOfMemoryError
                    || cause instanceof OutOfMemoryError) {
                isToDump = true;
            }
            if (isToDump) {
                if (Utils.canWriteToSDCard()) {
                    Utils.dumpHprofData(DUMP_FILE_PATH);
                } else {
                    LOG.logInfo(TAG, "Can not save heap dump file "
                            + "because SD card is not availale or it is read only.");
                }
            }
        } catch (Exception exception) {
            LOG.logWarning(TAG, "Can not save heap dump file");
            LOG.logWarning(TAG, Log.getStackTraceString(exception));
        }
        
    }

}
