/*
 * Shows an auto-scrolling credits screen with a banner ad. onCreate registers a screen
 * on/off/unlock receiver, goes full screen and requests the ad; onStart binds the views, decodes
 * two bitmaps and starts a Timer whose task moves a counter and posts a scrollTo to the UI thread
 * on each tick. onPause cancels the timer and pauses music, and onResume restarts both unless the
 * shared GameDataTLN.isOtherScreenLocked flag is set, in which case the receiver restarts them on
 * unlock. Back returns to the menu screen and recycles the bitmaps.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

import java.util.Timer;
import java.util.TimerTask;

public class CreditsScreenTLN extends Activity implements OnTouchListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy; nulled afterwards so
	 * unregisterReceiver runs at most once.
	 */
	private BroadcastReceiver		mReceiver;

	private Bitmap					mBitmapCreditsTextImage;
	private Bitmap					mBitmpaCreditsBackground;

	/**
	 * A cancelled Timer cannot be scheduled again, so closeCreditScroll drops it and
	 * initCreditScroll builds a new one each time.
	 */
	private Timer					creditScrollTimer;
	private CreditScrollTask		creditScrollTask;
	private ScrollView				scrollViewForCredit;
	private RelativeLayout			creditScreenMasterLayout;

	/**
	 * True from onPause until onResume; the receiver reads it so an unlock while the screen is in
	 * the background does not restart the scroll.
	 */
	private boolean gamePaused = Boolean.FALSE;
	
	private ImageView				mImageViewCreditsBackground;
	private ImageView				mImageViewCreditsTextImage;

	private RelativeLayout mRelativeLayoutAdContainer;
	private RelativeLayout mRelativeLayoutLoadingMsg;

	/**
	 * Runs on the Timer thread and posts the actual scroll to the UI thread, since views may only
	 * be changed there. The counter climbs from MIN to just below MAX and then wraps, so the
	 * credits loop from the top.
	 */
	private class CreditScrollTask extends TimerTask {

		private int counter = GameConstantsTLN.MIN_CREDIT_TEXT_SCROLL_THRESHOLD;

		public CreditScrollTask() {
		}

		@Override
		public void run() {
			// Incremented before the check, so the first scroll is to MIN + 1; on the tick that
			// reaches MAX nothing is posted and the counter resets, so the next tick jumps back to
			// MIN + 1.
			counter++;
			if (counter < GameConstantsTLN.MAX_CREDIT_TEXT_SCROLL_THRESHOLD) {
				CreditsScreenTLN.this.runOnUiThread(setScrollToCreditText);
			} else {
				counter = GameConstantsTLN.MIN_CREDIT_TEXT_SCROLL_THRESHOLD;
			}
		}

		Runnable setScrollToCreditText = new Runnable() {
			@Override
			public void run() {
				// Reads counter when this runs on the UI thread, which can be after the tick that
				// posted it.
				setScrollValueToCreditText(counter);
			}
		};

	}

	/**
	 * Created in onCreate and released with destroyAd in onDestroy.
	 */
	private AdUtility mAdUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		// to hide notification bar on device
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.credit_screen_tln);

		// Runs before getMatchingStandardScreenSize is read for the banner size below.
		ScreenDimensionChecker.check(this);

		mRelativeLayoutAdContainer = (RelativeLayout)findViewById(R.id.rl_credits_screen_tln_ad_container);
		// Only the container is hidden when the purchase flag is set; the ad is still requested
		// below either way.
		if(CommonUtil.getPurchaseFlag(this))
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		
		STANDARD_SCREEN_SIZE currentScreenSize = ScreenDimensionChecker
				.getMatchingStandardScreenSize();
		int mIntAdType = PortingConfigForAds
				.getBannerSizeForCurrentScreen(currentScreenSize, this);
		mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer,
				RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, mIntAdType, false);
		mAdUtility.getAdMob();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the volume keys fall through to the default handling, after updateVolume, so the
		// system still changes volume; Back and every other key are consumed by returning true.
		boolean keySuper = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			keySuper = true;
			MusicPlayerTLN.updateVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			keySuper = true;
			MusicPlayerTLN.updateVolume();
			break;
		case KeyEvent.KEYCODE_BACK:
			onSelectBack();
			break;
		}
		if (keySuper) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	/**
	 * Clears the shared lock flag before leaving; recycleBitmaps runs after finish() because
	 * finish does not destroy the activity at once.
	 */
	private void onSelectBack() {
		Intent intent = new Intent(this, MenuScreenTLN.class);
		startActivity(intent);
		GameDataTLN.isOtherScreenLocked = false;
		this.finish();
		recycleBitmaps();
	}

	@Override
	public void onStart() {
		super.onStart();

		// onResume follows onStart and calls initCreditScroll again; closeCreditScroll at its
		// start keeps only one timer running.
		initViews();
		initCreditScroll();
	}

	private void initViews() {

		mImageViewCreditsBackground = (ImageView)findViewById(R.id.iv_credits_background);
		mImageViewCreditsTextImage = (ImageView)findViewById(R.id.iv_credits_text_bg);
		
		mRelativeLayoutLoadingMsg = (RelativeLayout)findViewById(R.id.rl_loading_layout);
		
		creditScreenMasterLayout = (RelativeLayout) findViewById(R.id.credit_screen_master_layout);

		scrollViewForCredit = (ScrollView) findViewById(R.id.scroll_for_credit_text);
		scrollViewForCredit.setOnTouchListener(this);

		initBitmaps();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		// Scrolling stops whenever the activity leaves the foreground.
		closeCreditScroll();

		// Detecting Screen lock/unlock for triggering the music
		if (!GameDataTLN.isOtherScreenLocked)
			handlePause();
	}

	private void handlePause() {
		if (MusicPlayerTLN.isMusicPlaying())
			MusicPlayerTLN.pauseMusic();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		if (gamePaused) {
			gamePaused = false;
		}

		// Detecting Screen lock/unlock for triggering the music
		if (!GameDataTLN.isOtherScreenLocked) {
			handleResume();
			initCreditScroll();
		}
	}

	private void handleResume() {
		resumeMusic();
	}
	
	private void resumeMusic() {
		// Music starts only if it is not already playing, shouldPlayMusic allows it, the screen is
		// not marked locked and the activity is not paused.
		if (!MusicPlayerTLN.isMusicPlaying()
				&& MusicPlayerTLN.shouldPlayMusic(this)
				&& !GameDataTLN.isOtherScreenLocked && !gamePaused) {
			MusicPlayerTLN.playMusic(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		mAdUtility.destroyAd();
		// After onSelectBack this finds the bitmap fields already null and recycles nothing a
		// second time.
		recycleBitmaps();
	}

	private void setScrollValueToCreditText(int scrollVal) {
		// ScrollView clamps the offset to its content, so a counter past the text height holds the
		// view at the bottom.
		scrollViewForCredit.scrollTo(0, scrollVal);
	}

	private void initCreditScroll() {
		closeCreditScroll();
		creditScrollTask = new CreditScrollTask();
		creditScrollTimer = new Timer();
		// Delay 0 gives the first tick at once, then one every CREDIT_SCROLL_TIMER milliseconds.
		creditScrollTimer.schedule(creditScrollTask, 0, GameConstantsTLN.CREDIT_SCROLL_TIMER);
	}

	private void closeCreditScroll() {
		if (creditScrollTimer != null) {
			creditScrollTimer.cancel();
			creditScrollTimer = null;
		}
	}

	/**
	 * Each decoded bitmap is shown only if it is non-null and not recycled, so a decode lost to
	 * OutOfMemoryError leaves its view empty.
	 */
	private void initBitmaps() {
		try {
			mBitmpaCreditsBackground = BitmapFactory.decodeResource(getResources(),
					GameConstantsTLN.OTHER_IMAGES_NAME1[3]);
			mBitmapCreditsTextImage = BitmapFactory.decodeResource(getResources(),
					GameConstantsTLN.OTHER_IMAGES_NAME1[4]);
		} catch (OutOfMemoryError e) {
			// TODO: handle running out of memory in a better way!!!!
			e.printStackTrace();
			mBitmpaCreditsBackground = null;
		}

		if (mBitmpaCreditsBackground != null
				&& !mBitmpaCreditsBackground.isRecycled())
			mImageViewCreditsBackground.setImageBitmap(mBitmpaCreditsBackground);

		if (mBitmapCreditsTextImage != null
				&& !mBitmapCreditsTextImage.isRecycled())
			mImageViewCreditsTextImage.setImageBitmap(mBitmapCreditsTextImage);
	}

	private void recycleBitmaps() {

		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		
		// Views drop their bitmaps before the recycle below so they never draw a recycled bitmap.
		if (mImageViewCreditsBackground != null)
			mImageViewCreditsBackground.setImageBitmap(null);;
		if (mImageViewCreditsTextImage != null)
			mImageViewCreditsTextImage.setImageBitmap(null);;

		if (mBitmpaCreditsBackground != null
				&& !mBitmpaCreditsBackground.isRecycled()) {
			mBitmpaCreditsBackground.recycle();
			mBitmpaCreditsBackground = null;
		}

		if (mBitmapCreditsTextImage != null
				&& !mBitmapCreditsTextImage.isRecycled()) {
			mBitmapCreditsTextImage.recycle();
			mBitmapCreditsTextImage = null;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns true for every event, so the ScrollView never gets touches: the user cannot drag
		// the credits and only the timer moves them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		}

		return true;
	}

	/**
	 * Registered at run time in onCreate, so onReceive runs on the main thread, the same thread as
	 * the lifecycle methods it shares the flag and timer with.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				// SCREEN_OFF marks the lock and pauses the music, and onPause then leaves the music
				// alone.
				if (!GameDataTLN.isOtherScreenLocked) {
					GameDataTLN.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

				// Music and the scroll resume only on USER_PRESENT, after unlock, and not on
				// SCREEN_ON, which can fire while the lock screen is still up. As with the music,
				// the scroll waits for onResume while the screen is in the background.
				if (GameDataTLN.isOtherScreenLocked) {
					GameDataTLN.isOtherScreenLocked = false;
					handleResume();
					if (!gamePaused)
						initCreditScroll();
				}
			}
		}
	}
}
