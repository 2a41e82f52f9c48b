/*
 * Gates and routes one log call: processLog checks the three MyLogConfig switches and the
 * destination, then picks the android.util.Log method that matches the type.
 */
package com.lorsanex.lostinjungle.free.logmanager;

import android.util.Log;

/**
 * Writes a message to android.util.Log at the level of its LOG_TYPE, only while MyLogConfig
 * permits it and the destination includes the console.
 */
public final class MyLogController {

	private MyLogController() {
	}

	public static void processLog(DUMP_TO dumpTo, LOG_TYPE logType, String tag, String message) {
		// FILE returns here too, so only a destination other than NONE and FILE ever reaches Log.
		if (!MyLogConfig.loggerEnabled || !MyLogConfig.loggingPermitted
				|| !MyLogConfig.enabledLogTypes.contains(logType)
				|| dumpTo == DUMP_TO.NONE || dumpTo == DUMP_TO.FILE) {
			return;
		}
		// Example: appName Jungle and tag Menu give the tag Jungle:Menu.
		String fullTag = MyLogConfig.appName + ":" + tag;
		// Any LOG_TYPE other than these four falls through and writes nothing.
		switch (logType) {
		case INFO:
			Log.i(fullTag, message);
			break;
		case DEBUG:
			Log.d(fullTag, message);
			break;
		case WARNING:
			Log.w(fullTag, message);
			break;
		case ERROR:
			Log.e(fullTag, message);
			break;
		}
	}
}
