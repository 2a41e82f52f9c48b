/*
 * Shows the best completion time for the current level and, when the continue button is released,
 * sends the player on to the next screen. onCreate formats GameData.currentBestTime and reads
 * GameData.levelUnlocked and GameData.gameCompleted to decide whether handleOnClickContinue opens
 * NextLevelUnlockedScreen or GameLevelScreen. Music follows both the activity lifecycle and the
 * screen state: onPause and the SCREEN_OFF broadcast pause it, while onResume and USER_PRESENT
 * resume it. The static GameData.isOtherScreenLocked flag, shared with other screens, decides
 * which of these paths acts, and gamePaused keeps a broadcast from restarting music while the
 * activity is in the background.
 */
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
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

public class NextSceneAlertScreen extends Activity {
	private static final boolean DEBUG = false;
	private static final String TAG = NextSceneAlertScreen.class
			.getSimpleName();
	/**
	 * Listens for screen on, screen off and user-present broadcasts; it is registered in onCreate
	 * and unregistered in onDestroy, so it stays active while the activity is stopped.
	 */
	private BroadcastReceiver mReceiver;
	private AudioManager audio;
	/**
	 * True between onPause and onResume; resumeMusic will not start music while it is set.
	 */
	private boolean gamePaused = false;

	private ImageView mImageViewActivityBackground; 
	private Bitmap mBitmapActivityBackground; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogConfig.initLogger(getApplicationContext(), true, getResources()
				.getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();

		/*
		 * Screen Receiver-----------------------------------------------
		 */
		final IntentFilter screenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, screenStateFilter);
		/*
		 * ---------------------------------------------------------------------
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, otherwise the framework throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ScreenDimensionChecker.check(this);
		setContentView(R.layout.all_objects_found_alert);
		
		mImageViewActivityBackground = (ImageView) findViewById(R.id.all_objects_found_alert_bg);
		mImageViewActivityBackground.setBackgroundDrawable(getResources().getDrawable(GameConstants.BACKGROUNDS_NAME[7]));
		
		TextView alertTextView = (TextView) findViewById(R.id.next_scene_alert_textview);
		Button continueAfterAlertButton =  (Button) findViewById(R.id.from_all_found_to_select_scene);
		// Splits the best time in seconds into hours, minutes and seconds; for 3725 s this gives
		// hour 1, min 62 - 60 = 2 and sec 3725 - 3600 - 120 = 5.
		int sec = GameData.currentBestTime;
		int hour = sec/60/60;
		int min = (sec/60) - (hour*60);
		sec = sec - ((hour*60)*60) - (min * 60);
		alertTextView.setText(R.string.completed_in_best_time_text);
		// Each part below 10 gets a leading zero, so 3725 s shows as 01:02:05; an hour count of
		// 100 or more prints with three digits.
		alertTextView.append(" "+(hour> 9?"":"0")+hour+":"+(min>9?"":"0")+min+":"+(sec> 9?"":"0")+sec);
		int LevelConstant=GameData.getGameLevel(this);
		// The bounds check keeps a level index at or past the array length from throwing; in that
		// case this check does not request the unlock screen.
		if(LevelConstant<GameData.levelUnlocked.length){
			if(GameData.levelUnlocked[LevelConstant]==true){
				// Sets the shared flag that makes handleOnClickContinue open
				// NextLevelUnlockedScreen instead of GameLevelScreen.
				GameData.showFoundObjSubmsissionScreen = true;
			}
		}
		// A completed game requests the unlock screen whatever the level check found, and adds the
		// congratulation text below the time.
		if(GameData.gameCompleted){
			GameData.showFoundObjSubmsissionScreen = true;
			alertTextView.append("\n\n"+getResources().getString(R.string.congrats_text)+"\n"+getResources().getString(R.string.you_have_completed_all_level_text));
		}
		alertTextView.setTextColor(Color.rgb(255, 159, 0));
		
		// Swaps the pressed and normal drawables by hand; returning true consumes every touch
		// event, and the continue action runs on ACTION_UP only.
		continueAfterAlertButton.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId()== R.id.from_all_found_to_select_scene){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:		
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_continue));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.continue_button));
						// MusicPlayer.onClickMusic is skipped when the player has turned music
						// off.
						if (MusicPlayer.shouldPlayMusic) {
							MusicPlayer.onClickMusic();
						}
						handleOnClickContinue();
						break;
					}
				}
				return true;
			}
		});
		
	}

	private void setBackgroundBitmap(int drawableId) {
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(getResources(), drawableId);
		mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
	}
	
	/**
	 * Guards against a null field and against recycling the same bitmap twice.
	 */
	private void recycleBackgroundBitmap() {
		if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}
	
	/**
	 * Clears the shared lock flag and consumes the unlock-screen request so it does not carry into
	 * the next visit, then finishes this activity after starting the next one.
	 */
	private void handleOnClickContinue() {
		GameData.isOtherScreenLocked = false;
		if(GameData.showFoundObjSubmsissionScreen){
			GameData.showFoundObjSubmsissionScreen=false;
			Intent nextLevelUnlockedScreenIntent = new Intent(this,NextLevelUnlockedScreen.class);
			startActivity(nextLevelUnlockedScreenIntent);
		}else{
			Intent goToLevel = new Intent(this, GameLevelScreen.class);
			startActivity(goToLevel);
		}
		finish();
	}

	/**
	 * Returns true for every key code, so all keys are consumed here. Volume keys adjust the music
	 * stream and show the system volume UI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;

		// Unlike the continue button, back always goes to GameLevelScreen and drops any pending
		// unlock-screen request.
		case KeyEvent.KEYCODE_BACK:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			GameData.isOtherScreenLocked = false;
			finish();
			/* Calling GameLevel Screen */
			GameData.showFoundObjSubmsissionScreen = false;
			Intent goToLevel = new Intent(this, GameLevelScreen.class);
			startActivity(goToLevel);
			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		if (DEBUG) {
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"In Method:  onPause()");
		}
		super.onPause();
		// Set before the lock check so that a later USER_PRESENT broadcast cannot restart music
		// while this activity is in the background.
		gamePaused = true;
		// When the screen-off broadcast has already set the lock, music was paused there, so it is
		// not paused a second time here.
		if (!GameData.isOtherScreenLocked) {
			if(DEBUG){
				MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
						"In Method:  onPause()>if(!GameData.isOtherScreenLocked)>calling handlePause()..");
			}
			handlePause();
		}
	}

	private void handlePause() {
		if (MusicPlayer.isMusicPlaying()) {
			MusicPlayer.pauseMusic();
		}
	}

	@Override
	public void onResume() {
		if (DEBUG) {
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"In Method:  onResume()");
		}
		super.onResume();
		// Cleared before handleResume runs, because resumeMusic checks it.
		if (gamePaused) {
			gamePaused = false;
		}
		// While the lock is set, resuming is left to the USER_PRESENT broadcast, so music waits
		// until the device is unlocked.
		if (!GameData.isOtherScreenLocked) {
			if(DEBUG){
				MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
						"In Method: onResume()>if(!GameData.isOtherScreenLocked)>Calling handleRsume()..");
			}
			handleResume();
		}

	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// Starts music only when it is not already playing, the player wants music, no screen lock
		// is pending and the activity is in the foreground.
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic) {
			if (!GameData.isOtherScreenLocked && !gamePaused) {
				MusicPlayer.playMusic();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister BroadcastReceiver
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		recycleBackgroundBitmap();
	}

	/**
	 * An inner, non-static class, so it can call this activity's handlePause and handleResume.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off sets the shared lock and pauses music once; further SCREEN_OFF broadcasts
			// are ignored while the lock is set.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (DEBUG) {
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "In Method:  ACTION_SCREEN_OFF");
				}
				if (!GameData.isOtherScreenLocked) {
					if (DEBUG) {
						MyLogController
								.processLog(
										DUMP_TO.CONSOLE,
										LOG_TYPE.DEBUG,
										TAG,
										"In Method:  ACTION_SCREEN_OFF>if(!GameData.isOtherScreenLocked)>Calling handlePause()..");
					}
					GameData.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (DEBUG) {
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "In Method:  ACTION_SCREEN_ON");
				}
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (DEBUG) {
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "In Method:  ACTION_USER_PRESENT");
				}
				if (GameData.isOtherScreenLocked) {
					if (DEBUG) {
						MyLogController
								.processLog(
										DUMP_TO.CONSOLE,
										LOG_TYPE.DEBUG,
										TAG,
										"In Method:  ACTION_USER_PRESENT> if(GameData.isOtherScreenLocked)");
					}
					if (DEBUG) {
						MyLogController
								.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
										TAG,
										"In Method: ACTION_USER_PRESENT>if(!gamePaused)>Calling handleRsume()..");
					}
					// The lock is cleared before handleResume because resumeMusic checks it; music
					// still stays off if gamePaused is true.
					GameData.isOtherScreenLocked = false;
					handleResume();
				}
			}
		}
	}

}
