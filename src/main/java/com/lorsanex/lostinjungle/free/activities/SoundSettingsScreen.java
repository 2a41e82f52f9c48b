/*
 * Lets the player switch music on or off, then returns to whichever screen opened it. The checkbox
 * starts from MusicPlayer.shouldPlayMusic, and tapping it only changes its own drawable.
 * closeThisScreen, reached from the OK button or the back key, writes the choice back to
 * MusicPlayer, starts or pauses music, and picks the return screen from the static from* flags.
 * Music also follows the lifecycle and the screen state: onPause and SCREEN_OFF pause it, onResume
 * and USER_PRESENT resume it, and the shared GameData.isOtherScreenLocked flag and gamePaused
 * decide which path acts. A banner ad is created in onCreate and destroyed in onDestroy.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.util.CommonUtil;

public class SoundSettingsScreen extends Activity {
	/**
	 * Static caller markers read by closeThisScreen; it honours the first set flag in the order
	 * game, menu, instruction, level, image selection, clears only that one and leaves any others
	 * set.
	 */
	public static boolean fromGameScreen = false;
	public static boolean fromMenuScreen = false;
	public static boolean fromInstructionScreen = false;
	public static boolean fromGameLevelScreen = false;
	public static boolean fromImageSeletionScreen = false;
	/**
	 * True between onPause and onResume; resumeMusic will not start music while it is set.
	 */
	private boolean gamePaused = false;
	private static final String TAG = SoundSettingsScreen.class
			.getSimpleName();

	private static final Boolean DEBUG = false;

	private CheckBox soundOnCheckBox;
	private TextView soundOnTextView;
	private Button okButton;
	private AdUtility mAdUtility;
	private RelativeLayout mRelativeLayoutAdContainer = null;

	private ImageView mImageViewSoundSettingBg; 
	private Bitmap mBitmapActivityBackground; 
	private AudioManager audio;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
	 * the activity is stopped.
	 */
	private BroadcastReceiver mReceiver;	
	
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
		setContentView(R.layout.sound_setting_screen);
		
		mImageViewSoundSettingBg = (ImageView) findViewById(R.id.sound_setting_screen_bg);
		setActivityBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[7]);
		
		soundOnCheckBox = (CheckBox) findViewById(R.id.sound_on_checkbox);
		soundOnTextView = (TextView) findViewById(R.id.sound_on_textview);
		okButton = (Button) findViewById(R.id.sound_set_ok_button);
		
		
		
		/* To make soundOnCheckBox clickable */
		soundOnCheckBox.setClickable(true);

		// Starts music on entry when the player wants it and it is not already playing.
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic) {
			MusicPlayer.playMusic();
		}
		// The checkbox mirrors the stored preference; the preference itself changes only in
		// closeThisScreen.
		soundOnCheckBox.setChecked(MusicPlayer.shouldPlayMusic);
		setCheckBoxbackground();
		soundOnTextView.setTextColor(Color.rgb(255, 159, 0));
		// A tap only redraws the box; MusicPlayer.onClickMusic runs only when the stored
		// preference is on, whatever the new checkbox state is.
		soundOnCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MusicPlayer.shouldPlayMusic) {
					MusicPlayer.onClickMusic();
				}
				setCheckBoxbackground();

			}
		});

		// Returning true consumes every event; the pressed drawable is shown on ACTION_DOWN and
		// the screen closes on ACTION_UP.
		okButton.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v.getId() == R.id.sound_set_ok_button) {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.onclick_ok));
					}
					break;
				case MotionEvent.ACTION_UP:
					// Runs before the id check, for any ACTION_UP that reaches this listener.
					if (MusicPlayer.shouldPlayMusic) {
						MusicPlayer.onClickMusic();
					}
					if (v.getId() == R.id.sound_set_ok_button) {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ok));
						closeThisScreen();
					}
					break;
				}
				return true;
			}
		});
		

		/*
		 * ------------------------- AD BANNER -------------
		 */
		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_sound_setting_ad_container);
		// With the purchase flag set, the container is hidden, but the AdUtility below is still
		// built and getAdMob is still called.
		if (CommonUtil.getPurchaseFlag(this)) {
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}
		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
		// The banner size comes from PortingConfigForAds, based on the matching standard screen
		// size returned by ScreenDimensionChecker.
		int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchinhScreenSize,this);
		mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, false);		
		mAdUtility.getAdMob();
	}
	
	/**
	 * Recycles any previous bitmap before decoding the new one, so the field holds at most one
	 * decoded background.
	 */
	private void setActivityBackgroundBitmap(int drawableId) {
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(getResources(), drawableId);
		mImageViewSoundSettingBg.setImageBitmap(mBitmapActivityBackground);
	}
	
	private void recycleBackgroundBitmap() {
		if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setCheckBoxbackground() {
		if (soundOnCheckBox.isChecked()) {
			soundOnCheckBox.setButtonDrawable(getResources().getDrawable(
					R.drawable.checked));
		} else {
			soundOnCheckBox.setButtonDrawable(getResources().getDrawable(
					R.drawable.unchecked));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DEBUG) {
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"In Method:  onPause()");
		}
		// Set before the lock check so that a USER_PRESENT broadcast arriving while this screen is
		// in the background cannot restart music.
		gamePaused = true;
		// If SCREEN_OFF has already set the lock, music was paused there.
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
		super.onResume();
		if (gamePaused) {
			gamePaused = false;
		}
		// While the lock is set, resuming waits for the USER_PRESENT broadcast.
		if (!GameData.isOtherScreenLocked) {
			handleResume();
		}

	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// Plays only when music is not already playing, the player wants it, no screen lock is
		// pending and the activity is in the foreground.
		if(!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic){
			if(!GameData.isOtherScreenLocked && !gamePaused){
				MusicPlayer.playMusic();
			}
		}
	}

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

		// Back commits the checkbox choice and returns to the calling screen the same way the OK
		// button does.
		case KeyEvent.KEYCODE_BACK:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			closeThisScreen();

			break;
		}
		return true;
	}

	/**
	 * Commits the checkbox state to MusicPlayer.shouldPlayMusic, clears the shared lock flag, then
	 * starts the screen named by the first set from* flag; if no flag is set, the screen just
	 * finishes.
	 */
	private void closeThisScreen() {
		if (soundOnCheckBox.isChecked()) {
			MusicPlayer.shouldPlayMusic = true;
			// The game screen gets playGameMusic; every other caller, including the case where no
			// flag is set, gets playMusic.
			if (fromGameScreen) {
				MusicPlayer.playGameMusic();
			} else {
				MusicPlayer.playMusic();

			}

		} else {
			MusicPlayer.shouldPlayMusic = false;
			MusicPlayer.pauseMusic();
		}
		GameData.isOtherScreenLocked = false;
		if (DEBUG) {
			MyLogController
					.processLog(
							DUMP_TO.CONSOLE,
							LOG_TYPE.DEBUG,
							TAG,
							"Flags values while exiting from SoundSettings screen:....");
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"fromGameScreen\t\t\t:" + fromGameScreen);
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"fromMenuScreen\t\t\t:" + fromMenuScreen);
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"fromInstructionScreen\t:" + fromInstructionScreen);
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"fromGameLevelScreen\t\t:" + fromGameLevelScreen);
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"fromImageSeletionScreen\t:" + fromImageSeletionScreen);
		}
		if (fromGameScreen) {
			fromGameScreen = false;
			GameData.gameScreenLocked = false;
			GameData.shouldRestoreInstance = false;
			/* Calling Game Screen */
			Intent goToGameScreen = new Intent(this, PlayingGameScreen.class);
			startActivity(goToGameScreen);

		} else if (fromMenuScreen) {
			fromMenuScreen = false;
			/* Calling Menu Screen */
			Intent goToMenuScreen = new Intent(this, MenuScreen.class);
			startActivity(goToMenuScreen);
		} else if (fromInstructionScreen) {
			fromInstructionScreen = false;
			/* Calling Instruction Screen */
			Intent goToInstructionScreen = new Intent(this, Instructions.class);
			startActivity(goToInstructionScreen);
		} else if (fromGameLevelScreen) {
			fromGameLevelScreen = false;
			/* Calling GameLevel Screen */
			Intent goToGameLevelScreen = new Intent(this, GameLevelScreen.class);
			startActivity(goToGameLevelScreen);
		} else if (fromImageSeletionScreen) {
			fromImageSeletionScreen = false;
			/* Calling Image Selection Screen */
			Intent goToImageSelectionScreen = new Intent(this,
					ImageSelector.class);
			startActivity(goToImageSelectionScreen);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister BroadcastReceiver
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// mAdUtility is built in onCreate even when the banner is hidden, so this call always has
		// an object to act on.
		mAdUtility.destroyAd();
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
