/*
 * Checks the order in which the crash handler installed by init dispatches an exception:
 * registered handlers first, then the thread's previous handler. The exception that reaches the
 * previous handler must have a first stack frame whose class name is the SDK version tag. The test
 * renames the current thread and replaces its handler, so it restores both in a finally block.
 */
package com.rentavik.lib.exception;

import static org.junit.Assert.assertEquals;

import com.rentavik.lib.RentavikSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiExceptionHandlerManagerTest {

    /** The handler RentavikSdk.init installs on the "main" thread: registered handlers, then the old one. */
    @Test
    public void uiCrashReachesRegisteredHandlersThenTheOldHandlerWithSdkVersion() {
        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler before = thread.getUncaughtExceptionHandler();
        final String name = thread.getName();
        final List<String> seen = new ArrayList<String>();
        final Thread.UncaughtExceptionHandler old = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                seen.add("old " + e.getStackTrace()[0].getClassName());
            }
        };
        final Thread.UncaughtExceptionHandler registered = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                seen.add("registered");
            }
        };
        thread.setUncaughtExceptionHandler(old);
        // Renamed before init so that the current test thread is the one init installs on.
        thread.setName("main");
        try {
            UiExceptionHandlerManager.init();
            UiExceptionHandlerManager.registerHandler(registered);
            // The installed handler is called directly instead of throwing, so the test thread
            // keeps running.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, new IllegalStateException());
        } finally {
            // Restores the handler registration, name and handler so later tests on this thread
            // start from the original state.
            UiExceptionHandlerManager.unRegisterHandler(registered);
            thread.setName(name);
            thread.setUncaughtExceptionHandler(before);
        }
        // Example: with version V, the seen list must read [registered, old RentavikSDK=V-1].
        assertEquals("[registered, old RentavikSDK=" + RentavikSdk.getSdkVersion() + "-1]", seen.toString());
    }
}
