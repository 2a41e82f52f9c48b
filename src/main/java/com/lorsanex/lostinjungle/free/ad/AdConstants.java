/*
 * Holds the publisher id string that AdUtility passes to every banner AdView it creates.
 */
package com.lorsanex.lostinjungle.free.ad;

public class AdConstants {
	/*
	 * This is the ad-mob Id ( get it from Ad-mob account) this is used for
	 * the banner ad.
	 */
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	
}
