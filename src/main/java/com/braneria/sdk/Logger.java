/*
 * Level-filtered logging: each level method compares its priority with the configured threshold
 * and, if allowed, formats the message with any arguments and prints it. A lazily created bridge
 * lets web scripts reach the same levels.
 */
package com.braneria.sdk;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Logs under the tag "Braneria". Every call rereads the level from Config.
 */
final class Logger {
    private static LogBridge bridge;

    /**
     * Builds the bridge on the first call and returns that same instance on every later call.
     */
    static LogBridge getBridge() {
        if (bridge == null) {
            bridge = new LogBridge((byte) 0);
        }

        return bridge;
    }

    private static void log(int priority, String msg, Object... args ) {
        if (msg != null) {
            String realMsg;
            // Without arguments the message is printed as is, so a literal percent sign in it
            // needs no escaping.
            if (args.length > 0) {
                try {
                    realMsg = String.format(msg, args);
                } catch (Exception err) {
                    // A pattern that fails to format, such as %d given a string, is printed raw at
                    // error priority, with the intended priority number included.
                    realMsg = String.format("Error formatting log message (level=%d): %s", priority, msg);
                    priority = Log.ERROR;
                }
            } else {
                realMsg = msg;
            }

            Log.println(priority, "Braneria", realMsg);
        }
    }

    static void verbose(String msg, Object... args) {
        if (getLogLevel() <= Log.VERBOSE) {
            log(Log.VERBOSE, msg, args);
        }
    }

    static void debug(String msg, Object... args) {
        if (getLogLevel() <= Log.DEBUG) {
            log(Log.DEBUG, msg, args);
        }
    }

    static boolean isDebugEnabled() {
        return Log.DEBUG >= getLogLevel();
    }

    private static int getLogLevel() {
        // Defaults to info, so verbose and debug output stay hidden unless LOG_LEVEL is set; a
        // setting of 3 (debug) shows debug, and an unparsable value falls back to info.
        int level = Log.INFO;

        try {
            if (Config.get(ConfigKey.LOG_LEVEL) != null) {
                level = Integer.parseInt(Config.get(ConfigKey.LOG_LEVEL));
            }
        } catch (Exception err) {}

        return level;
    }

    static void info(String msg, Object... args) {
        if (getLogLevel() <= Log.INFO) {
            log(Log.INFO, msg, args);
        }
    }

    static void warn(String msg, Object... args) {
        if (getLogLevel() <= Log.WARN) {
            log(Log.WARN, msg, args);
        }
    }

    @JavascriptInterface
    static void error(String msg, Object... args) {
        if (getLogLevel() <= Log.ERROR) {
            log(Log.ERROR, msg, args);
        }
    }

    static void wtf(String msg, Object... args) {
        if (getLogLevel() <= Log.ASSERT) {
            log(Log.ASSERT, msg, args);
        }
    }
}
