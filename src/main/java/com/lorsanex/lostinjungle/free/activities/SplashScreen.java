package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

import java.util.Timer;
import java.util.TimerTask;

/** splash screen shown before the menu screen */
public class SplashScreen extends Activity {
	private static final boolean DEBUG = false;
	private static final String TAG = SplashScreen.class.getSimpleName();

	/** will be used to count the time for this splash screen */
	Timer timer = null;

	/** will be used to count the time elapsed */
	private int counter = 0;

	/** used to refresh the screen with the TimerTask */
	TimerHandler timerHandler;

	/** used for the progress bar layout purpose */
	LinearLayout progressBarLayout;
	private static Timer progressTimer = null;

	/** used to show different progress message */
	TextView downloadProgressTV;

	/** defines whether the game is minimized by the user itself */
	private boolean gamePaused = false;

	/** defines whether the timer should be restarted after the resume */
	private boolean shouldRestartTimer = false;

	/* this is used to hold the timer tick count while the game is paused */
	private int timerValueWhenPaused;

	/**
	 * The Back Ground Image Of Activity
	 */
	private ImageView mImageViewSplashScreenBG;

	private Bitmap mBitmapActivityBackground;

	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logger is set up first so later calls on this screen can log.
		MyLogConfig.initLogger(getApplicationContext(), true, getResources().getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();

		// Screen off receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		// Drives the shared GameData.isOtherScreenLocked flag. It is unregistered in onDestroy.
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		// to show the game in full screen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must come before setContentView; the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// now get the device screen dimensions
		ScreenDimensionChecker.check(this);
		setContentView(R.layout.main);

		// Start MusicPlayer
		new MusicPlayer(getApplicationContext(), R.raw.main_music, R.raw.button_select_music, R.raw.object_found, R.raw.game_music);

		mImageViewSplashScreenBG = (ImageView) findViewById(R.id.splash_screen);
		setSplashBitmap(R.drawable.logo);

		progressBarLayout = (LinearLayout) findViewById(R.id.progresbar_layout);
		downloadProgressTV = (TextView) findViewById(R.id.download_progress_text_view);
		downloadProgressTV.setTextColor(Color.WHITE);

		// start timer stuff here
		timerHandler = new TimerHandler();
		counter = 0;
		timer = new Timer();
		// The first tick runs at once. With a 1000 ms period the count reaches 3 at about 2 s,
		// when the second image is first shown. The menu opens on the third image run, about 4 s
		// after start.
		timer.schedule(timerHandler, 0, 1000);

		progressBarLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called only on the UI thread, so the view gets the new bitmap before it can draw the
	 * recycled one.
	 */
	private void setSplashBitmap(int id) {
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(getResources(), id);
		mImageViewSplashScreenBG.setImageBitmap(mBitmapActivityBackground);
	}

	/**
	 * Accepts a null or already recycled bitmap, so onDestroy may call it after any number of
	 * switches.
	 */
	private void recycleBackgroundBitmap() {
		if (mBitmapActivityBackground != null
				&& !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// this line is to check that the onPause() method is called on user interaction rather than by the application
		gamePaused = true;

		// if the other screen is not locked by the game
		if (!GameData.isOtherScreenLocked)
			handlePause();
	}

	/**
	 * Runs from onPause when the lock flag is clear. If the screen went off first, the receiver
	 * has already set the flag and run this.
	 */
	private void handlePause() {
		// if current thread is running, then stop it and store the timer value when it was stopped...
		if (timer != null) {
			shouldRestartTimer = true;
			closeSplashTimer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// this flag is used in onPausee() method, so that the
		// timer will not get restarted from onResume...
		if (gamePaused)
			gamePaused = false;

		if (!GameData.isOtherScreenLocked) {
			handleResume();
		}
	}

	/**
	 * Called from onResume and from the receiver on unlock. gamePaused is false only between
	 * onResume and onPause, so an unlock while this screen is in the background does not restart
	 * the timer. The new handler keeps the saved tick count, but its second-image counter starts
	 * from 0 and it ticks every 200 ms. For example, if paused at count 3, runs come at 0, 200 and
	 * 400 ms and the menu opens after about 400 ms.
	 */
	private void handleResume() {
		resumeMusic();
		// if the current thread is stopped, then re-start it using the
		// respective timer value that is stored...
		if (!GameData.isOtherScreenLocked && !gamePaused && shouldRestartTimer) {
			shouldRestartTimer = false;
			timerHandler = new TimerHandler();
			timerHandler.setCurrentTime(timerValueWhenPaused);
			timer = new Timer();
			timer.schedule(timerHandler, 0, 200);
		}
	}

	private void resumeMusic() {
		// if music button is 'on' and music is currently not playing
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic && !GameData.isOtherScreenLocked && !gamePaused)
			MusicPlayer.playMusic();
	}

	/** handle the hardware keys */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// volumeCOunter is kept within 0..MAX_VOLUME.
			case KeyEvent.KEYCODE_VOLUME_UP:
				// here the up key is linked with the INCREASE the music volume
				if (MusicPlayer.volumeCOunter < MusicPlayer.MAX_VOLUME) {
					MusicPlayer.volumeCOunter++;
					MusicPlayer.updateVolume();
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// here the down key is linked with the DECREASE the music volume
				if (MusicPlayer.volumeCOunter > 0) {
					MusicPlayer.volumeCOunter--;
					MusicPlayer.updateVolume();
				}
				break;

			case KeyEvent.KEYCODE_BACK:
				// if music was playing while coming to the splash screen
				if (MusicPlayer.shouldPlayMusic)
					MusicPlayer.onClickMusic();

				// close the screen and go to back screen, but make sure to reset the flags defined in this activity
				closeThisScreen();
				break;
		}

		// Returning true consumes every key, so the default key handling never runs on this
		// screen.
		return true;
	}

	/**
	 * Leaves without opening the menu. The shared lock flag is cleared so the next screen does not
	 * start as locked.
	 */
	private void closeThisScreen() {
		closeSplashTimer();

		GameData.isOtherScreenLocked = false;
		finish();
	}

	/**
	 * The tick count is saved before cancelling so handleResume can continue from it. Nulling the
	 * timer makes repeat calls no-ops and tells handlePause that nothing is running.
	 */
	private void closeSplashTimer() {
		if (timer != null) {
			timerValueWhenPaused = timerHandler.currentValue;
			timer.cancel();
			timer = null;
		}
	}

	private void startMenuScreen() {
		// make sure that all these are reset
		SoundSettingsScreen.fromMenuScreen = false;
		SoundSettingsScreen.fromInstructionScreen = false;
		SoundSettingsScreen.fromImageSeletionScreen = false;
		SoundSettingsScreen.fromGameLevelScreen = false;
		SoundSettingsScreen.fromGameScreen = false;

		GameData.isOtherScreenLocked = false;
		Intent resultView = new Intent(this, MenuScreen.class);
		startActivity(resultView);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		recycleBackgroundBitmap();
	}

	/**
	 * An inner class, so it can call handleResume. Because it is registered at run time, onReceive
	 * runs on the main thread, where the timer restart happens.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_SCREEN_OFF");

				// if the other screen is NOT locked by the game
				if (!GameData.isOtherScreenLocked) {
					if (DEBUG)
						MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_SCREEN_OFF>if(!GameData.isOtherScreenLocked)>Calling handlePause()..");

					GameData.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_SCREEN_ON");

			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_USER_PRESENT");

				// if the other screen is not locked by the game, then it should not be resumed...
				if (GameData.isOtherScreenLocked) {
					if (DEBUG)
						MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_USER_PRESENT> if(GameData.isOtherScreenLocked)");

					if (DEBUG)
						MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method: ACTION_USER_PRESENT>if(!gamePaused)>Calling handleRsume()..");

					GameData.isOtherScreenLocked = false;
					handleResume();
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread. It only counts and posts to the UI thread, where all view and
	 * bitmap work happens. Every tick past 2 posts another image run.
	 */
	private class TimerHandler extends TimerTask {
		// to count the elapsed time
		private int currentValue = 0;

		public void run() {
			currentValue++;

			// after the first ticks, switch the background on the UI thread
			if (currentValue > 2)
				SplashScreen.this.runOnUiThread(setBackgroundAnimation);
		}

		/**
		 * This will set the second splash image as background
		 */
		private Runnable setBackgroundAnimation = new Runnable() {

			/** used to count the seconds elapsed */
			int second = 0;

			// Decodes splash2 again on every run and recycles the previous copy. second lives in
			// this handler instance, so a handler created after resume counts from 0.
			public void run() {
				setSplashBitmap(R.drawable.splash2);
				// after a few more runs, start the new screen
				second++;
				if (second > 2)
					SplashScreen.this.runOnUiThread(timeOver);
			}
		};

		/**
		 * The timer is closed first so no further ticks post image runs once the menu is started.
		 */
		private Runnable timeOver = new Runnable() {
			public void run() {
				// make sure the splash timer is completely dead...
				closeSplashTimer();

				// now refresh the screen...
				startMenuScreen();
			}
		};

		/*
		 * used to set the time manually, after re-START THE TIMER WITH PAUSED VALUE
		 */
		public void setCurrentTime(int currentTime) {
			currentValue = currentTime;
		}
	}
}
