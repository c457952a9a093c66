package com.rentavik.lib.util;

import android.util.Log;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.constants.Constants;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for logging. It contains methods
 * to log error, warn, info, debug messages and throwables. It also provides
 * methods for appropriate replace of string arguments and tag prefixing.
 *
 */
public final class LoggerExt {

    private static final String TAG = "Logger";

    private static final LoggerExt INSTANCE = new LoggerExt();

	/** Log level flag - no messages are logged */
	public static final int NONE_LEVEL = Log.ASSERT;

	/** Log level flag - all messages are logged */
	public static final int DEBUG_LEVEL = Log.DEBUG;

	/** Log level flag - info, warning and error messages are logged */
	public static final int INFO_LEVEL = Log.INFO;

	/** Log level flag - warning and error messages are logged */
	public static final int WARN_LEVEL = Log.WARN;

	/** Log level flag - only error messages are logged */
	public static final int ERROR_LEVEL = Log.ERROR;

	private static final Map<Integer, String> LOG_LEVEL_NAMES =
		new HashMap<Integer, String>(10);

	static {
        LOG_LEVEL_NAMES.put(NONE_LEVEL, "Logger.NONE_LEVEL");
		LOG_LEVEL_NAMES.put(DEBUG_LEVEL, "Logger.DEBUG_LEVEL");
		LOG_LEVEL_NAMES.put(INFO_LEVEL, "Logger.INFO_LEVEL");
		LOG_LEVEL_NAMES.put(WARN_LEVEL, "Logger.WARN_LEVEL");
		LOG_LEVEL_NAMES.put(ERROR_LEVEL, "Logger.ERROR_LEVEL");
    }

	private static int sLogLevel = DEBUG_LEVEL;

	private static final String SDK_VERSION = "Sample SDK v." + Constants.SDK_VERSION;

	/**
     * Hide default constructor
     */
    private LoggerExt() {
    }

	/**
	 * Log the message
	 * @param level level of the message
	 * @param tag the tag of the message
	 * @param template - the template message text
	 * @param params - arguments that should be used to replace {0},
	 * {1}, ... occurrences in template text.
	 * The replace isn't performed when no message is logged for given log level.
	 * @return the formatted message, or an empty string when nothing was formatted.
	 */
	private String log(final int level, final String tag, final String template, final Object... params) {
		String toReturn = "";
		if (template != null && fitsLogLevel(level)) {
			String message = template;
			//formatting is skipped when there are no arguments
			if (params.length != 0) {
				message = MessageFormat.format(template, params);
				toReturn = message;
			}

			message = new SimpleDateFormat("dd-MM-yy HH:mm:ss:SSS").format(new Date()) + " " + message;

			final String versionedTag = SDK_VERSION + " " + tag;
			final int logLevel = level;
			switch (logLevel) {
			case INFO_LEVEL:
				Log.i(versionedTag, message);
				break;
			case DEBUG_LEVEL:
				Log.d(versionedTag, message);
				break;
			case WARN_LEVEL:
				Log.w(versionedTag, message);
				break;
			default:
				Log.e(versionedTag, message);
				break;
			}
		}
		return toReturn;
	}

	/**
	 * Log the info message
	 * @param tag the tag of the message
	 * @param template - the template info message text
	 * @param params - arguments that should be used to replace {0},
	 * {1}, ... occurrences in template text.
	 * The replace isn't performed when no message is logged for given log level.
	 * @return the formatted message, or an empty string when nothing was formatted.
	 */
	public String logInfo(final String tag, final String template, final Object... params) {
		return log(INFO_LEVEL, tag, template, params);
	}

	/**
	 * Log the error message
	 * @param tag the tag of the message
	 * @param template - the template error message text
	 * @param params - arguments that should be used to replace {0},
	 * {1}, ... occurrences in template text.
	 * The replace isn't performed when no message is logged for given log level.
	 * @return the formatted message, or an empty string when nothing was formatted.
	 */
	public String logError(final String tag, final String template, final Object... params) {
		return log(ERROR_LEVEL, tag, template, params);
	}

	/**
	 * Log the debug message
	 * @param tag the tag of the message
	 * @param template - the template debug message text
	 * @param params - arguments that should be used to replace {0},
	 * {1}, ... occurrences in template text.
	 * The replace isn't performed when no message is logged for given log level.
	 * @return the formatted message, or an empty string when nothing was formatted.
	 */
	public String logDebug(final String tag, final String template, final Object... params) {
		return log(DEBUG_LEVEL, tag, template, params);
	}

	/**
	 * Log the warning message
	 * @param tag the tag of the message
	 * @param template - the template warning message text
	 * @param params - arguments that should be used to replace {0},
	 * {1}, ... occurrences in template text.
	 * The replace isn't performed when no message is logged for given log level.
	 * @return the formatted message, or an empty string when nothing was formatted.
	 */
	public String logWarning(final String tag, final String template, final Object... params) {
		return log(WARN_LEVEL, tag, template, params);
	}

	/**
	 * Decide whether message about certain log level should be ignored
	 * provided given current log level configured.
	 * @param msgLogLevel log level of message to be printed
	 * @return true if message should be printed, false otherwise
	 */
	private static boolean fitsLogLevel(final int msgLogLevel) {
		return msgLogLevel >= sLogLevel;
	}

	/**
	 * Log the given {@link Throwable} instance at ERROR level
	 * and adds the SDK version and build ID to the stack trace.
	 *
	 * @param tag the tag of the message
	 * @param exception - instance of the exception
	 * @see LoggerExt#logError(String, String, Object...)
	 */
	public void logThrowable(final String tag, final Throwable exception) {
		Utils.addInStackTrace(exception, "SampleSDK=" + RentavikSdk.getSdkVersion() + "-" + Constants.BUILD_ID);
		final String stringStackTrace = Log.getStackTraceString(exception);
		logError(tag, stringStackTrace);
	}

	/**
	 * Returns instance of the logger class
	 * @return instance of the logger class
	 */
	public static LoggerExt getInstance() {
		return INSTANCE;
	}

	public static void setLogLevel(final int logLevel) {
		sLogLevel = checkLogLevel(logLevel);
		Log.i(TAG, "Log level has been set to " + LOG_LEVEL_NAMES.get(sLogLevel));
	}

	/**
	 * Checks whether the log level is valid.
	 * In case an invalid one is provided, WARN level is used instead.
	 * @return the provided log level if valid, WARN level otherwise
	 */
	private static int checkLogLevel(final int newLogLevel) {
		int level = newLogLevel;
		if (level > NONE_LEVEL || level < DEBUG_LEVEL) {
			Log.w(TAG, "Provided log level " + level + " is not NONE_LEVEL, " +
				"DEBUG_LEVEL, INFO_LEVEL, WARN_LEVEL or ERROR_LEVEL. Skipped invalid log level. " +
				"Log level has been set to WARN_LEVEL.");
			level = WARN_LEVEL;
		}
		return level;
	}

	public static int getLogLevel() {
		return sLogLevel;
	}
}
