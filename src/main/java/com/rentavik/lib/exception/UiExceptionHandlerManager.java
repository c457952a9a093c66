package com.rentavik.lib.exception;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wraps the main thread's uncaught handler so registered handlers run first and the trace gains
 * SDK and view details.
 */
public final class UiExceptionHandlerManager {

    private static final String TAG = UiExceptionHandlerManager.class.getSimpleName();

    private static final Utils.DebugWrapper DEBUG_WRAPPER = Utils.DebugWrapper.getDebugger(TAG);

    /**
     * Set of the exception handlers to be notified.
     */
    private static final Set<Thread.UncaughtExceptionHandler> HANDLERS = 
            new HashSet<Thread.UncaughtExceptionHandler>();
    
    /**
     * Weak references to the existing RentavikViews.
     */
    private static final Set<Reference<RentavikView>> RENTAVIK_VIEWS = 
            new HashSet<Reference<RentavikView>>(); 
    
    /**
     * Flag that indicates if manager have been initialized.
     */
    private static boolean sIsInitialized;
    
    /**
     * Can not create instances of the manager.
     */
    private UiExceptionHandlerManager() {
    }

    /**
     * This method have to be invoked in UI thread.
     */
    public static synchronized void init() {
        // Calling this again after a successful init does nothing.
        if (!sIsInitialized) {

            Thread currentThread = Thread.currentThread();
            // The UI thread is recognised only by its name "main".
            if (!currentThread.getName().equals("main")) {
                throw new IllegalStateException("Can not initialize manager not in UI thread");
            }

            // The previous handler is kept and called last, so the platform's normal crash
            // handling still happens.
            Thread.UncaughtExceptionHandler defaultHandler =
                    currentThread.getUncaughtExceptionHandler();
            currentThread.setUncaughtExceptionHandler(new UnhandledExceptionWrapper(defaultHandler));
            if (Constants.IS_DEBUG_MODE) {
                // In debug builds the heap dump handler is registered as well.
                registerHandler(new HeapFileDumpHandler());
            }
            sIsInitialized = true;
        }
    }
    
    public static void registerHandler(Thread.UncaughtExceptionHandler handler) {
        // If an equal handler is already stored, it is swapped for this instance so the newest one
        // is notified.
        boolean isRegistered = HANDLERS.add(handler);
        if (!isRegistered) {
            unRegisterHandler(handler);
            HANDLERS.add(handler);
        }
    }
    
    public static void addRentavikView(RentavikView bView) {
        // Views are held weakly so the set does not keep them alive. Adding the same view twice
        // keeps one entry, because the references compare by referent. References whose views
        // were collected are dropped first.
        for (Iterator<Reference<RentavikView>> it = RENTAVIK_VIEWS.iterator(); it.hasNext();) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        RENTAVIK_VIEWS.add(new TransparentWeakReference<RentavikView>(bView));
    }
    
    public static void unRegisterHandler(Thread.UncaughtExceptionHandler handler) {
        HANDLERS.remove(handler);
    }
    
    /**
     * Only the handlers are cleared. Tracked views stay, and the wrapper remains installed on the
     * main thread.
     */
    public static void cleanUp() {
        HANDLERS.clear();
    }
    
    static class UnhandledExceptionWrapper implements Thread.UncaughtExceptionHandler {
        
        private final Thread.UncaughtExceptionHandler mDefaultHandler;
        
        UnhandledExceptionWrapper(Thread.UncaughtExceptionHandler defaultHandler) {
            mDefaultHandler = defaultHandler;
        }
        
        public void uncaughtException(Thread t, Throwable e) {
            DEBUG_WRAPPER.logAll();
            // Registered handlers run before the trace is changed, so they see the original stack
            // trace.
            for (Thread.UncaughtExceptionHandler handler : HANDLERS) {
                handler.uncaughtException(t, e);
            }
            
            // Add info about all alive RentavikViews to the stack trace, drop collected ones.
            for (Iterator<Reference<RentavikView>> it = RENTAVIK_VIEWS.iterator(); it.hasNext();) {
                Reference<RentavikView> ref  = it.next();
                RentavikView view = ref.get();
                if (view != null) {
                    Utils.addInStackTrace(e, "BViewId:" + view.getRentavikViewId() 
                            + ", pub:" + view.getPublisherId()
                            + ", zone:" + view.getZoneId());
                } else {
                    // References whose views were collected are dropped here.
                    it.remove();
                }
                
            }

            Utils.addInStackTrace(e, "RentavikSDK=" + RentavikSdk.getSdkVersion() + "-"
                    + Constants.BUILD_ID);
            // The previous handler runs last and receives the trace with the view and SDK lines
            // added.
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
