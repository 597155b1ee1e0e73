package com.co.garridor.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag. Exceptions and errors are logged with their stack trace.
 */
public class Logger {
	private static final String TAG = "GarriDor";

	private static void print(int priority, String message) {
		Log.println(priority, TAG, String.valueOf(message));
	}

	public static void trace(String message) { print(Log.VERBOSE, message); }

	public static void debug(String message) { print(Log.DEBUG, message); }

	public static void logDebug(String message) { debug(message); }

	public static void info(String message) { print(Log.INFO, message); }

	public static void log(String message) { info(message); }

	public static void logMessage(String message) { info(message); }

	public static void warn(String message) { print(Log.WARN, message); }

	public static void logWarning(String message) { warn(message); }

	public static void error(String message) { print(Log.ERROR, message); }

	public static void error(Throwable e) { Log.e(TAG, String.valueOf(e), e); }

	public static void logError(Throwable e) { error(e); }

	public static void logException(Throwable e) { error(e); }
}
