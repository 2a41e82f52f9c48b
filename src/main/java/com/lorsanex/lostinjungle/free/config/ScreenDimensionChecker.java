/*
 * Measures the device display, reorders it so width is the shorter side, snaps it to one of a few
 * standard resolutions, and serves orientation-aware sizes and scale factors from that stored
 * state. check(Activity) must run first, because it fills the static dimension, density, context
 * and app-name fields that the dimension getters, the scale calculation, the preference flag and
 * the mail title all read. Before that call the dimensions and density are 0, scale factors come
 * out as 0, and the preference methods do nothing or return false. The mail helpers combine this
 * stored state with build information to produce a report.
 */
package com.lorsanex.lostinjungle.free.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public final class ScreenDimensionChecker
{

	private static Context APPLICATION_CONTEXT = null;
	private static String APP_NAME;

	private static final String TAG = ScreenDimensionChecker.class
			.getSimpleName();
	private static final Boolean DEBUG = false;

	/**
	 * Holds the shorter display side once check() has run, and CURRENT_SCREEN_HEIGHT holds the
	 * longer one, whatever the orientation was when the screen was measured.
	 */
	private static int CURRENT_SCREEN_WIDTH = 0;
	private static int CURRENT_SCREEN_HEIGHT = 0;
	private static float CURRENT_SCREEN_DENSITY = 0;

	private static final int BASE_SCREEN_WIDTH_PORTRAIT = 320;
	private static final int BASE_SCREEN_HEIGHT_PORTRAIT = 480;
	private static final float BASE_SCREEN_DENSITY = 1.0f;;

	private static final int BASE_SCREEN_WIDTH_LANDSCAPE = 480;
	private static final int BASE_SCREEN_HEIGHT_LANDSCAPE = 320;

	public static final int REQUEST_CODE = 999;
	public static final String ALERT_SCREEN_NOT_SUPPORTED_TITLE = "Warning!";
	private static final String MAIL_TITLE = "New Screen config:Android-";
	public static final String ALERT_SCREEN_NOT_SUPPORTED_MESSAGE = "New device configuration!\nGame may not support this screen resolution now!\nHow would you like to proceed?";
	public static final String ALERT_BUTTON_DONT_SHOW_AGAIN = "Don't show again!";
	public static final String ALERT_BUTTON_LET_ME_CHECK = "Let me check first";
	public static final String ALERT_BUTTON_REPORT = "Report to developer";
	private static final String MESSAGE1 = "Game is not yet designed for this screen resolution!\nWould you like to let us know about your device configurations,\nso that we can design it for you?";
	private static final String MESSAGE2 = "New device configuration!\nGame may not support this screen resolution now!\nHow would you like to proceed?";
	private static final String MAIL_RECEPIENT_1 = "developer@mail.example";

	/**
	 * Pixel tolerance on each side of a standard width or height. The resulting ranges overlap
	 * (320 covers 150 to 490 and 480 covers 310 to 650), so the order of the tests in check()
	 * decides which size matches.
	 */
	private static final int THRESHOLD = 170;

	public static enum STANDARD_SCREEN_SIZE {
		DIMEN_320x480, DIMEN_720x1280, DIMEN_480x800, DIMEN_600x1024, DIMEN_736x1280
	};

	private static final String SHARED_PREF_NAME = "unsupported_config";
	private static final String SHARED_PREF_KEY_IS_REPORTED = "is_reported";

	private static STANDARD_SCREEN_SIZE currentScreenDimen = null;

	public static void check(Activity activity)
	{
		// Kept so the shared-preference methods can still work later; until this line runs, those
		// methods skip their work.
		APPLICATION_CONTEXT = activity.getApplicationContext();
		APP_NAME = APPLICATION_CONTEXT.getResources().getString(
				APPLICATION_CONTEXT.getApplicationInfo().labelRes);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width and height are read crosswise here, but the swap below reorders them, so all that
		// matters is which value is larger.
		CURRENT_SCREEN_WIDTH = metrics.heightPixels;
		CURRENT_SCREEN_HEIGHT = metrics.widthPixels;
		CURRENT_SCREEN_DENSITY = metrics.density;

		if (DEBUG) {
			Log.d(TAG, "CURRENT_SCREEN_WIDTH:" + CURRENT_SCREEN_WIDTH);
			Log.d(TAG, "CURRENT_SCREEN_HEIGHT:" + CURRENT_SCREEN_HEIGHT);
			Log.d(TAG, "CURRENT_SCREEN_DENSITY:" + CURRENT_SCREEN_DENSITY);
		}

		// Swap so that width is always the shorter side
		if (CURRENT_SCREEN_HEIGHT < CURRENT_SCREEN_WIDTH) {
			// Swaps without a temporary variable: with width 1280 and height 720, height becomes
			// 2000, width becomes 2000-1280=720, and then height becomes 2000-720=1280.
			CURRENT_SCREEN_HEIGHT += CURRENT_SCREEN_WIDTH;
			CURRENT_SCREEN_WIDTH = CURRENT_SCREEN_HEIGHT
					- CURRENT_SCREEN_WIDTH;
			CURRENT_SCREEN_HEIGHT -= CURRENT_SCREEN_WIDTH;
		}

		// The tests run from the smallest size to the largest, and the first pair inside the
		// tolerance wins. A 720x1280 screen fails 320 (720 > 490), fails 480 (720 > 650) and fails
		// 600x1024 (1280 > 1194), then matches 736x1280 (566..906 and 1110..1450). A screen that
		// matches none of them falls back to 320x480.
		if ((widthBoundaryCheck(320)) && heightBoundaryCheck(480)) {
			currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_320x480;
		} else if ((widthBoundaryCheck(480)) && heightBoundaryCheck(800)) {
			currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_480x800;
		} else if ((widthBoundaryCheck(600)) && heightBoundaryCheck(1024)) {
			currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_600x1024;
		} else if ((widthBoundaryCheck(736)) && heightBoundaryCheck(1280)) {
			currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_736x1280;
		} else {
			currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_320x480;
		}

	}

	/**
	 * Only ORIENTATION_LANDSCAPE gives true; portrait and undefined orientations both give false.
	 */
	public static boolean isInLandscapeMode(Activity activity)
	{
		int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		}
		return false;
	}

	/**
	 * In landscape the height is the stored shorter side, and in portrait it is the longer one;
	 * getDeviceScreenWidth mirrors this.
	 */
	public static int getDeviceScreenHeight(boolean inLandscape)
	{
		return inLandscape == true ? CURRENT_SCREEN_WIDTH
				: CURRENT_SCREEN_HEIGHT;
	}

	public static int getDeviceScreenWidth(boolean inLandscape)
	{
		return inLandscape == true ? CURRENT_SCREEN_HEIGHT
				: CURRENT_SCREEN_WIDTH;
	}

	public static float getDeviceScreenDensity()
	{
		return CURRENT_SCREEN_DENSITY;
	}

	/**
	 * Divides the orientation-adjusted side by the matching 320x480 or 480x320 base; for example,
	 * a 720x1280 screen gives 720/320 = 2.25 for portrait width and 1280/480 ≈ 2.67 for landscape
	 * width. An orientation code that is neither landscape nor portrait leaves the factor at 0.
	 * When density influences scaling, the factor is multiplied by density over the base of 1.0,
	 * so 2.25 at density 2.0 becomes 4.5.
	 */
	public static float getScaleFactorForCurrentDevice(Boolean forWidth,
			int orientationCode, boolean shouldDensityInfluenceScaling)
	{
		float scaleFactor = 0;
		if (forWidth) {
			if (orientationCode == Configuration.ORIENTATION_LANDSCAPE) {
				scaleFactor = (float) getDeviceScreenWidth(true)
						/ BASE_SCREEN_WIDTH_LANDSCAPE;
			} else if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
				scaleFactor = (float) getDeviceScreenWidth(false)
						/ BASE_SCREEN_WIDTH_PORTRAIT;
			}
		}else{
			if (orientationCode == Configuration.ORIENTATION_LANDSCAPE) {
				scaleFactor = (float) getDeviceScreenHeight(true)
						/ BASE_SCREEN_HEIGHT_LANDSCAPE;
			} else if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
				scaleFactor = (float) getDeviceScreenHeight(false)
						/ BASE_SCREEN_HEIGHT_PORTRAIT;
			}
		}
		
		if (shouldDensityInfluenceScaling) {
			scaleFactor = scaleFactor
					* (getDeviceScreenDensity() / BASE_SCREEN_DENSITY);
		}
		return scaleFactor;
	}

	/**
	 * Returns null until check() has run.
	 */
	public static STANDARD_SCREEN_SIZE getMatchingStandardScreenSize()
	{
		return currentScreenDimen;
	}

	private static boolean widthBoundaryCheck(int matchingWidth)
	{
		return ((CURRENT_SCREEN_WIDTH >= (matchingWidth - THRESHOLD)) && (CURRENT_SCREEN_WIDTH <= (matchingWidth + THRESHOLD)));
	}

	private static boolean heightBoundaryCheck(int matchingHeight)
	{
		return ((CURRENT_SCREEN_HEIGHT >= (matchingHeight - THRESHOLD)) && (CURRENT_SCREEN_HEIGHT <= (matchingHeight + THRESHOLD)));
	}

	/**
	 * Reads the stored flag and defaults to false when it was never written or when check() has
	 * not yet stored a context.
	 */
	public static boolean isUnsupportedConfigReported(){
		boolean isReported = false;
		if(APPLICATION_CONTEXT!=null){
			SharedPreferences sharedPref = APPLICATION_CONTEXT.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			isReported = sharedPref.getBoolean(SHARED_PREF_KEY_IS_REPORTED, false);
		}
		return isReported;
	}
	
	public static void setUnsupportedConfigReported(){
		if(APPLICATION_CONTEXT!=null){
			SharedPreferences sharedPref = APPLICATION_CONTEXT.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedPrefEditor =sharedPref.edit();
			sharedPrefEditor.putBoolean(SHARED_PREF_KEY_IS_REPORTED, true);
			// commit() writes the flag synchronously on the calling thread.
			sharedPrefEditor.commit();
		}
	}
	
	/**
	 * Orientation is always reported as PORTRAIT, and the resolution as shorter side x longer side
	 * (for example 720x1280), matching the portrait getters.
	 */
	public static String getMailBodyToReport(){
		
		String mailBody = "";
		
		String MANUFACTURER = Build.MANUFACTURER;
		String PRODUCT = Build.PRODUCT;
		String MODEL = Build.MODEL;
		String DESIGN = Build.DEVICE;
		int SDK_INT = Build.VERSION.SDK_INT;
		String ORIENTATION = "PORTRAIT";
		float DENSITY = ScreenDimensionChecker.getDeviceScreenDensity();
		
		int widthPortrait = ScreenDimensionChecker.getDeviceScreenWidth(false);
		int heightPortrait = ScreenDimensionChecker.getDeviceScreenHeight(false);
		
		mailBody += "\nDevice configurations\n----------------------------------------------------------" ;				
		
		mailBody += "\n<<<<<<<<<PLEASE DO NOT MODIFY BELOW INFO>>>>>>>>>>";
		
		mailBody += "\n\nMANUFACTURER\t:".concat(MANUFACTURER);
		mailBody += "\nPRODUCT\t\t:".concat(PRODUCT);
		mailBody += "\nMODEL\t\t\t:".concat(MODEL);
		mailBody += "\nDESIGN\t\t\t:".concat(DESIGN);
		mailBody += "\nSDK_INT\t\t:".concat(String.valueOf(SDK_INT));
		mailBody += "\nORIENTATION\t:".concat(ORIENTATION);
		
		mailBody += "\nResolution\t\t:".concat(
													 String.valueOf(   widthPortrait)
													 ).concat("x").concat(
													 String.valueOf(    heightPortrait));
		mailBody += "\nDensity\t\t:".concat(String.valueOf(DENSITY));
		
		mailBody += "\n----------------------------------------------------------\n";
		
		return mailBody;
	}

	/**
	 * Appends APP_NAME, which Java string concatenation renders as "null" if check() has not yet
	 * set it.
	 */
	public static String getMailTitleToReport(){
		String mailTitle = MAIL_TITLE;
		mailTitle += APP_NAME;
		
		return mailTitle;
	}

	public static String[] getMailRecepients(){
		String recepients[]=new String[1];
		
		recepients[0]=MAIL_RECEPIENT_1;
		
		return recepients;
	}

}
