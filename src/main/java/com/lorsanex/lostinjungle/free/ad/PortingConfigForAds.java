/*
 * Picks the banner size index that AdUtility's getAdSize understands, from the detected standard
 * screen size and the current orientation.
 */
package com.lorsanex.lostinjungle.free.ad;

import android.app.Activity;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;

public class PortingConfigForAds {
	/*
	 * These value define Ad bannersize according devices :
	 * 
	 * Google has 3 type of banners as defined below 1)BANNER_SIZE_FOR_PHONE -
	 * medium size banner - could be used in low resolution phones or tablets.
	 * 2)BANNER_SIZE_FOR_LARGE_PHONE - larger banner size - could be used in high
	 * resolution phones. 3)BANNER_SIZE_FOR_TAB - xtralarge size banner -could
	 * be used in high resolution tabs
	 */
	private static final int BANNER_SIZE_FOR_PHONE = 0; 			//class will use this value to show medium size ad
	private static final int BANNER_SIZE_FOR_LARGE_PHONE = 1; 		//class will use this value to show large size ad
	private static final int BANNER_SIZE_FOR_TAB = 2; 				//class will use this value to show extra large size ad
	
	/**
	 * Starts from the phone index 0 and upgrades only for the larger screens.
	 */
	public static int getBannerSizeForCurrentScreen(STANDARD_SCREEN_SIZE currentScreenSize, Activity activity) {
		int bannerSize = BANNER_SIZE_FOR_PHONE;
		switch (currentScreenSize) {
		case DIMEN_320x480:
			bannerSize = BANNER_SIZE_FOR_PHONE;
			break;
		case DIMEN_736x1280:
		case DIMEN_600x1024:
		case DIMEN_480x800:
			// The three larger sizes get the large banner (index 1) only in landscape. For
			// example, DIMEN_480x800 in portrait keeps index 0.
			if (ScreenDimensionChecker.isInLandscapeMode(activity)) {
				bannerSize = BANNER_SIZE_FOR_LARGE_PHONE;
			}
			break;
		// Any screen size not listed falls back to the medium phone banner.
		default:
			bannerSize = BANNER_SIZE_FOR_PHONE;
		}
		return bannerSize;
	}
	

}
