/*
 * Holds the static switches that MyLogController checks before every write. initLogger,
 * enableLoggingPermission and enableAllLogs each set one of them. All start off or empty, so a
 * program that skips any of the three calls gets no output.
 */
package com.lorsanex.lostinjungle.free.logmanager;

import android.content.Context;

import java.util.EnumSet;

/**
 * Settings read by MyLogController: whether the logger is on, whether logging is permitted and
 * which log types are written. Nothing is written until all three allow it.
 */
public final class MyLogConfig {

	static boolean loggerEnabled = false;
	static boolean loggingPermitted = false;
	static String appName = "";
	/**
	 * Starts empty, so no type passes until enableAllLogs fills it; nothing here removes a type
	 * again.
	 */
	static final EnumSet<LOG_TYPE> enabledLogTypes = EnumSet.noneOf(LOG_TYPE.class);

	private MyLogConfig() {
	}

	/** The app name prefixes every tag written to the log. */
	public static void initLogger(Context context, boolean enableLogger, String applicationName) {
		loggerEnabled = enableLogger;
		appName = applicationName;
	}

	public static void enableLoggingPermission(boolean permitted) {
		loggingPermitted = permitted;
	}

	public static void enableAllLogs() {
		enabledLogTypes.addAll(EnumSet.allOf(LOG_TYPE.class));
	}
}
