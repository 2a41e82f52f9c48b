/*
 * Helpers that answer two device questions from a Context. getPurchaseFlag reads a boolean from
 * the app's default shared preferences, giving false when the key was never written, and stores
 * the preferences object in a static field that each call overwrites. isInternetAvailable asks the
 * ConnectivityManager for the active network and maps it to a connectivity state.
 */
package com.lorsanex.lostinjungle.free.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorsanex.lostinjungle.free.activities.ActivityConstants;
import com.lorsanex.lostinjungle.inapputility.InAppConstants;

public class CommonUtil
{	
	private static SharedPreferences mSharedPreferences;

	public static boolean getPurchaseFlag(Context mContext)
	{
		// check for previous purchase
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean purchasedFlag = mSharedPreferences.getBoolean(InAppConstants.DB_KEY_FOR_IN_APP_PURCHASE, false);
		return purchasedFlag;
	}
	
	public static ActivityConstants.CONNECTIVITY_STATE isInternetAvailable(Context ctx)
	{
		ActivityConstants.CONNECTIVITY_STATE returnValue = ActivityConstants.CONNECTIVITY_STATE.NO_CONNECTIVITY;
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A null network info means there is no active network, so both the null and the
		// not-connected cases fall to NO_CONNECTIVITY.
		if (networkInfo != null && networkInfo.isConnected())
		{
			Log.d("msg", " internet connection available...");
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				returnValue = ActivityConstants.CONNECTIVITY_STATE.CONNECTED_VIA_WIFI;
			}
			else
			{
				// Any connected type other than Wi-Fi, such as mobile data, lands here.
				returnValue = ActivityConstants.CONNECTIVITY_STATE.CONNECTED_VIA_MOBILE;
			}
		}
		else
		{
			Log.d("msg", "no internet connection");
			returnValue = ActivityConstants.CONNECTIVITY_STATE.NO_CONNECTIVITY;
		}
		return returnValue;
	}
	
}
