/*
 * Shared constants for the activities: ids, counts and timing values, screen-size fields that stay
 * 0 until assigned at run time, and an enum of three connectivity states.
 */
package com.lorsanex.lostinjungle.free.activities;

public class ActivityConstants {

	public final static String PUBLISHER_ID		= "YOUR_PUBLISHER_ID";
	public final static int IMAGE_VIEW_ID		= 999;

	public static int SCREEN_HEIGHT				= 0;
	public static int SCREEN_WIDTH				= 0;

	public final static int SPLASH_IMAGE_COUNT	= 21;
	public final static int SPLASH_COUNTER		= 30;
	public final static int TIMER_ALERT			= 200;

	public final static int SCALE_COUNT			= 5;
	public final static int HINT_ACTIVATION_TIME = 60;

	public static enum CONNECTIVITY_STATE {
		NO_CONNECTIVITY, CONNECTED_VIA_WIFI, CONNECTED_VIA_MOBILE
	};
}
