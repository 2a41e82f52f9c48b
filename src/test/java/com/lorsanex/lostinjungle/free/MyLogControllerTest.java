/*
 * Checks that the log controller writes to the Android log only while logging is allowed, under a
 * tag built from the logger's prefix and the message tag.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MyLogControllerTest extends AppTest {

	@Test
	public void writesToTheLogOnlyWhileLoggingIsPermitted() {
		MyLogConfig.initLogger(RuntimeEnvironment.getApplication(), true, "App");
		MyLogConfig.enableAllLogs();

		MyLogConfig.enableLoggingPermission(false);
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, "Tag", "hidden");
		// "App" from initLogger and "Tag" from the call are joined as "App:Tag", and with
		// permission off nothing is logged under it.
		assertTrue(ShadowLog.getLogsForTag("App:Tag").isEmpty());

		MyLogConfig.enableLoggingPermission(true);
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.WARNING, "Tag", "shown");
		assertEquals(1, ShadowLog.getLogsForTag("App:Tag").size());
		// A WARNING entry is logged at Android's WARN level with the message text unchanged.
		assertEquals(Log.WARN, ShadowLog.getLogsForTag("App:Tag").get(0).type);
		assertEquals("shown", ShadowLog.getLogsForTag("App:Tag").get(0).msg);
		// The permission is static, so it is turned off again to keep later tests from logging.
		MyLogConfig.enableLoggingPermission(false);
	}
}
