package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.util.CommonUtil;

/**
 * This is the exit prompt screen. It consumes touches itself to swap button graphics and to leave
 * on release.
 */
public class ExitGameAlertScreen extends Activity implements View.OnTouchListener {

	private static final String TAG = ExitGameAlertScreen.class.getSimpleName();
	private static final boolean DEBUG = false;
	private RelativeLayout mainLayout;
	private ImageView mImageViewActivityBackground;
	private TextView exitAlertTextView;
	private Button resumeButton, toMenuButton;
	private Boolean gamePaused = false;
	private Bitmap mBitmapActivityBackground;
	private AudioManager audio;

	private BroadcastReceiver mReceiver;
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_SCREEN_ON is registered as well, but it matches neither branch and is
			// ignored.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// The shared flag marks the screen as locked. onPause() and onResume() skip their
				// handlers while it is set.
				if (!GameData.isOtherScreenLocked) {
					GameData.isOtherScreenLocked = true;
					handlePause();
				}

			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Clearing the flag on unlock lets the deferred resume run once the user is back.
				if (GameData.isOtherScreenLocked) {
					GameData.isOtherScreenLocked = false;
					handleResume();
				}
			}
		}

	}
	
	private RelativeLayout mRelativeLayoutAdContainer;
	private AdUtility mAdUtility;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Initialize log configuration first thing
		 */
		MyLogConfig.initLogger(getApplicationContext(), Boolean.TRUE, getResources().getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();

		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		// This is registered in onCreate and unregistered in onDestroy. The two calls must stay
		// paired.
		this.registerReceiver(mReceiver, filter);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which comes later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		/*
		 * Screen dimension check and set for initialization of standard screen
		 * dimension specific to current device
		 */
		ScreenDimensionChecker.check(this);

		setContentView(R.layout.exit_game_alert_screen);

		// The view must be found before setBackgroundBitmap, which draws into it.
		mImageViewActivityBackground = (ImageView) findViewById(R.id.exit_game_alert_screen_bg);
		
		// The array entry is used directly as a drawable resource id.
		setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[7]);

		exitAlertTextView = (TextView) findViewById(R.id.exit_alert_text);
		resumeButton = (Button) findViewById(R.id.resume_button);
		toMenuButton = (Button) findViewById(R.id.dont_resume_button);

		resumeButton.setOnTouchListener(this);
		toMenuButton.setOnTouchListener(this);

		exitAlertTextView.setText(R.string.exit_alert_text);
		exitAlertTextView.setTextColor(Color.rgb(255, 159, 0));
		
		/* Initialise the ads */
		/* Declare and get the ad container ViewGroup */
		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_exit_game_alert_ad_container);

		/*
		 * If ad free pack is purchased, right away hide the ad view to hide
		 * the advertisement container
		 */
		if (CommonUtil.getPurchaseFlag(this)) {
			// Only the container is hidden; the ad utility below is still created and requested.
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}

		/*
		 * Get the matching screen size of ad to use most compatible banner view
		 */
		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();

		/*
		 * Initialize the ad banner size exactly according to current context
		 */
		final int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(
				matchinhScreenSize, this);

		/*
		 * Now, create the AdUtility with the banner size inside the ad container
		 */
		mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer,
				RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, Boolean.FALSE);

		/* Request the AdMob banner be fetched immediately */
		mAdUtility.getAdMob();

	}

	private void setBackgroundBitmap(int id) {
		// The previous bitmap is recycled before decoding the next, so only one is held.
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(getResources(), id);
		mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
	}

	private void recycleBackgroundBitmap() {
		if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.resume_button:
		case R.id.dont_resume_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				/*
				 * Depending on which button is touched change its property
				 * according to the onClick property to click button
				 */
				switch (view.getId()) {
				case R.id.resume_button:

					resumeButton.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.onclick_resume_button));
					break;
				case R.id.dont_resume_button:
					toMenuButton.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.onclick_menu));
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				/*
				 * Set back the buttons to normal graphics (RELESESED), and
				 * close the alert depending on the button that was clicked
				 */
				switch (view.getId()) {
				case R.id.resume_button:

					resumeButton.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.resume_button));

					closeAlert(true);
					break;
				case R.id.dont_resume_button:
					toMenuButton.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.menu));
					closeAlert(false);
					break;
				}
				break;
			}
			break;
		}
		// Returning true consumes every touch, so no other click handling runs on these buttons.
		return true;
	}

	private void closeAlert(boolean shouldPlayGame) {

		Intent resultView;
		if (shouldPlayGame) {
			// The resume path clears both game flags before launching the game screen.
			GameData.gameScreenLocked = false;
			GameData.shouldRestoreInstance = false;
			resultView = new Intent(this, PlayingGameScreen.class);
		}
		else {
			resultView = new Intent(this, MenuScreen.class);
		}

		startActivity(resultView);

		// The lock flag is cleared so the next screen does not start as locked.
		GameData.isOtherScreenLocked = false;
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;
		// Back acts like the Resume button.
		case KeyEvent.KEYCODE_BACK:
			if(MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();	
			}
			closeAlert(true);
			break;
		}
		// Every key is consumed, including keys with no case here.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		// While the screen is locked, music pausing is skipped here.
		if (!GameData.isOtherScreenLocked) {
			handlePause();
		}
	}

	private void handlePause() {
		if (MusicPlayer.isMusicPlaying()) {
			MusicPlayer.pauseMusic();
		}
	}

	/**
	 * Clears the paused flag and resumes unless the screen is locked
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (gamePaused) {
			gamePaused = false;
		}
		if (!GameData.isOtherScreenLocked) {
			handleResume();
		}
	}

	/**
	 * This is reached both from onResume and from the unlock broadcast.
	 */
	private void handleResume() {
		// nothing to do
	}

	/**
	 * Destroys the ad, unregisters the screen receiver and recycles the
	 * background bitmap
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdUtility.destroyAd();
		
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			// Nulling the field keeps a repeated call from unregistering twice.
			mReceiver = null;
		}
		
		recycleBackgroundBitmap();

	}

}
