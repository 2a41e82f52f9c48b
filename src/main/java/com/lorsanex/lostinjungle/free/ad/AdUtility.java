/*
 * Builds one banner AdView, places it in a caller-supplied RelativeLayout under two layout rules,
 * and can make it blink on a timer. getAdMob creates and loads the ad once, and if a timer was
 * requested it starts a Timer whose TimerTask posts timerTaskRunnable to the UI thread every 3
 * seconds. Each tick flips the shared visible flag and the view's visibility. destroyAd destroys
 * and detaches the view and cancels the timer.
 */
package com.lorsanex.lostinjungle.free.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdUtility {

	private Activity mActivity = null;
	private RelativeLayout mParentLayout = null;
	private int mAlignment_1; // first layout rule for the ad position
	private int mAlignment_2; // second layout rule for the ad position
	private int mAdBannerSize; // ad banner size index
	private boolean mIsTimerRequired;
	public static final int ALIGN_PARENT_BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static final int ALIGN_PARENT_TOP =RelativeLayout.ALIGN_PARENT_TOP;
	public static final int CENTER_HORIZONTAL = RelativeLayout.CENTER_HORIZONTAL;
	private AdView mAdView;
	private Timer addTimer;
	private TimerHandlerForAdVisiblity mHandlerForAdVisiblity;// handler use
																// for ad
																// visibility
																// when its
																// invisible
																// only
																// created
																// if timer
																// is
																// required
	private boolean visible = true;

	// toggles the ad between visible and invisible
	private Runnable timerTaskRunnable = new Runnable() {

		@Override
		public void run() {
			// visible starts true, so the first tick hides the ad and the next one shows it again.
			if (!visible) {
				// The null checks cover a tick that was already posted to the UI thread when
				// destroyAd cleared mAdView.
				if (mAdView != null) {
					mAdView.setVisibility(View.VISIBLE);
					visible = true;
				}
			} else {
				if (mAdView != null) {
					mAdView.setVisibility(View.INVISIBLE);
					visible = false;
				}
			}
		}
	};

	public AdUtility(Activity activity, RelativeLayout parentLayout,int alignment_1,int alignment_2, int adBannerSize, boolean isTimerRequired) {
		mActivity = activity;
		mParentLayout = parentLayout;
		mAlignment_1 = alignment_1;
		mAlignment_2 = alignment_2;  
		mAdBannerSize = adBannerSize;
		mIsTimerRequired = isTimerRequired; // this is flag to know whether we
											// need a timer for invisible
											// duration of ad or not.
	}
	
	
	public void getAdMob() {
		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(		//adBanner Layout Params
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParam.addRule(mAlignment_1);
		adParam.addRule(mAlignment_2);
		// getAdSize returns null for an index outside 0 to 2, and that null goes straight to the
		// AdView constructor.
		mAdView = new AdView(mActivity, getAdSize(mAdBannerSize),AdConstants.ADMOB_PUBLISHER_ID);
		mAdView.loadAd(new AdRequest());
		// Both rules go on the same params, so passing ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL
		// puts the banner at the bottom center.
		mParentLayout.addView(mAdView, adParam);

		if (mIsTimerRequired) {
			addTimer = new Timer();
			mHandlerForAdVisiblity = new TimerHandlerForAdVisiblity();
			// The first toggle comes after 3000 ms and then every 3000 ms, so the ad is shown for
			// 3 s and hidden for 3 s in turn.
			addTimer.schedule(mHandlerForAdVisiblity, 3000, 3000);
		}
	}

	/**
	 * Maps index 0, 1 and 2 to BANNER, IAB_BANNER and IAB_LEADERBOARD. Any other value leaves
	 * mAdSize null.
	 */
	private AdSize getAdSize(int adBannerSize) {
		AdSize mAdSize = null;
		switch (adBannerSize) {
		case 0: // MEDIUM SIZE AD
			mAdSize = AdSize.BANNER;
			break;
		case 1: // LARGE SIZE AD
			mAdSize = AdSize.IAB_BANNER;
			break;
		case 2: // EXTRA LARGE SIZE AD
			mAdSize = AdSize.IAB_LEADERBOARD;
			break;
		}
		return mAdSize;
	}

	private class TimerHandlerForAdVisiblity extends TimerTask {

		@Override
		public void run() {
			// The TimerTask runs on the Timer's own thread, so the visibility change is handed to
			// the UI thread, which owns the view.
			mActivity.runOnUiThread(timerTaskRunnable);
		}
	}

	public void destroyAd() {
		if (mAdView != null) {
			mAdView.destroy();
			mParentLayout.removeView(mAdView);
			mAdView = null;
		}
		if (addTimer != null) {
			// Cancelling stops further ticks. Without it the timer would keep posting toggles
			// after the ad is gone.
			addTimer.cancel();
			addTimer = null;
		}

	}
}
