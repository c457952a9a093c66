/*
 * Uncaught-exception handler tied weakly to one adaptor controller. While the controller is still
 * alive, it logs a banner, appends the controller's toString() to the throwable's stack trace and
 * logs a closing line. It neither rethrows the exception nor forwards it anywhere.
 */
package com.rentavik.lib.exception;

import com.rentavik.lib.component.IAdaptorController;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.lang.ref.WeakReference;

/**
 * This class dumps the component state to the log if exception occurs.
 *
 */
public final class UnhandledExceptionDumpWrapper implements Thread.UncaughtExceptionHandler {

    /**
     * The LOG instance.
     */
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    /**
     * Held weakly so the handler does not keep the controller alive, and once the controller is
     * collected the handler does nothing.
     */
    private final WeakReference<IAdaptorController> mToDump;
    
    public UnhandledExceptionDumpWrapper(IAdaptorController componentToDump) {
        mToDump = new WeakReference<IAdaptorController>(componentToDump);
    }

    public void uncaughtException(Thread t, Throwable e) {
        IAdaptorController toDump = mToDump.get();
        if (toDump != null) {
            LOG.logError("ComponentDumper", 
                        "Current component state will be printed below. It DOES NOT mean" 
                            + " that Rentavik caused this uncaught exception "
                            + "it just dumps current component state to make it easier to"
                            + " find the cause of this exception if it is caused "
                            + "by Rentavik code.");
            Utils.addInStackTrace(e, toDump.toString());
            LOG.logError("ComponentDumper", "Dump finished.");
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        return result;
    }

    /**
     * Every instance is equal to every other and has hash 1. A handler set holds at most one of
     * them, and UiExceptionHandlerManager.registerHandler replaces the old one with the new.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnhandledExceptionDumpWrapper;
    }


}
