/*
 * Shows a paged series of full-screen instruction images: a three-page help set, or a two-page
 * story set chosen by the static showStory flag. The screen has previous, next and back-to-menu
 * buttons. onCreate picks the image id array and shows page 0. Button touches move index,
 * setNewInstruction wraps it into range, and the newly decoded bitmap replaces the previous one,
 * which is recycled. Music pauses on onPause or screen-off and resumes on onResume or unlock, and
 * the shared GameData.isOtherScreenLocked flag keeps the two paths from both acting.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It shows the information or instructions of the game.
 */
public class Instructions extends Activity implements View.OnTouchListener {
	private final static String TAG = Instructions.class.getSimpleName();
	
	private static final boolean DEBUG = false;

	/**
	 * Not changed in this class. Its value when onCreate runs selects the two story images (true)
	 * or the three help images (false).
	 */
	public static boolean showStory = false;

	private Button nextButton;
	private Button prevButton;
	private Button toMenuButton;

	/**
	 * Position in instructionBackGroundId of the page on screen. setNewInstruction keeps it within
	 * 0..length-1 before it is used as an array index.
	 */
	private int index = 0;

	/**
	 * True from onPause until the next onResume. resumeMusic refuses to start music while it is
	 * set.
	 */
	private boolean gamePaused = false;

	private AudioManager audio;
	private BroadcastReceiver mReceiver;

	private ImageView mImageViewInstructions;
	private Bitmap mBitmapActivityBackground;
	private int[] instructionBackGroundId;

	private RelativeLayout mRelativeLayoutAdContainer;
	private AdUtility mAdUtility;
	/**
	 * Static, so every instance of this screen shares it. displayAdd flips it on each run.
	 */
	private static boolean visible = false;
	private Timer addTimer;
	private TimerHandlerForAdd mAddTimerHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogConfig.initLogger(getApplicationContext(), true,
				getResources().getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		// The receiver pauses music when the screen turns off and resumes it only after the user
		// unlocks. onDestroy unregisters it.
		registerReceiver(mReceiver, filter);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before the setContentView call below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Check screen dimension
		ScreenDimensionChecker.check(Instructions.this);
		setContentView(R.layout.instruction_screen);

		ImageView ivrl = (ImageView) findViewById(R.id.instruction_main_bg);
		ivrl.setBackgroundColor(Color.BLACK);

		mImageViewInstructions = (ImageView) findViewById(R.id.instruction_background);
		prevButton = (Button) findViewById(R.id.prev_inst_button);
		nextButton = (Button) findViewById(R.id.next_inst_button);
		toMenuButton = (Button) findViewById(R.id.return_to_menu_button);

		mImageViewInstructions
				.setBackgroundColor(Color.BLACK);

		prevButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
		toMenuButton.setOnTouchListener(this);

		if (Instructions.showStory) {
			// If the story flag is true then set the story background
			this.setStoryDrawables();
		} else {
			// Else set help background
			this.setHelpDrawables();
		}
		// This order matters: setNewInstruction and setNextPrevButtonVisibility both read
		// instructionBackGroundId, which is filled just above.
		index = 0;
		this.setNewInstruction();
		this.setNextPrevButtonVisibility();

		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_instructions_ad_container);
		if (CommonUtil.getPurchaseFlag(Instructions.this)) {
			// Hide the ad container if this is a paid version of this game that
			// has been purchased
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}
		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
		int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchinhScreenSize, this);
		mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, false);
		mAdUtility.getAdMob();
	}

	/**
	 * Set instruction background bitmap
	 */
	private void setInstructionBitmap(int id) {
		// The previous page's bitmap is freed before the next one is decoded, so at most one
		// decoded page is held at a time.
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(
				getResources(), id);
		mImageViewInstructions.setImageBitmap(mBitmapActivityBackground);
	}

	private void recycleBackgroundBitmap() {
		if (mBitmapActivityBackground != null
				&& !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}

	/**
	 * Set help background, fill the background array with the help drawables
	 */
	private void setHelpDrawables() {
		instructionBackGroundId = new int[] { GameConstants.BACKGROUNDS_NAME[0],
				GameConstants.BACKGROUNDS_NAME[1],
				GameConstants.BACKGROUNDS_NAME[2] };
	}

	/**
	 * Set story background, fill the background array with the story drawables
	 */
	private void setStoryDrawables() {
		instructionBackGroundId = new int[] { GameConstants.BACKGROUNDS_NAME[3],
				GameConstants.BACKGROUNDS_NAME[4] };
	}

	/**
	 * This method sets the visibility of Next and Previous button according to
	 * the current background
	 */
	private void setNextPrevButtonVisibility() {
		// Hides prev on the first page and next on the last. For example, with the two story
		// pages, index 0 shows only next and index 1 shows only prev.
		if (index <= 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (index >= instructionBackGroundId.length - 1) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set before the lock check, so resumeMusic cannot restart music while the activity is in
		// the background.
		gamePaused = true;
		// If the screen-off receiver already set the lock and paused the music, the pause is not
		// repeated here.
		if (!GameData.isOtherScreenLocked) {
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
		// While the device is locked, music waits for the USER_PRESENT broadcast instead of
		// resuming here.
		if (!GameData.isOtherScreenLocked) {
			handleResume();
		}
	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// All four conditions must hold: music is not already playing, music is enabled, the
		// screen is not locked and the activity is not paused.
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic
				&& !GameData.isOtherScreenLocked && !gamePaused) {
			MusicPlayer.playMusic();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.prev_inst_button:
		case R.id.next_inst_button:
		case R.id.return_to_menu_button:
			// Only the finger-up action counts as a click. Down and move events are swallowed by
			// the true return at the end.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (MusicPlayer.shouldPlayMusic) {
					MusicPlayer.onClickMusic();
				}
				switch (v.getId()) {
				case R.id.prev_inst_button:
					index--;
					// Visibility is computed from the changed index before setNewInstruction wraps
					// it.
					setNextPrevButtonVisibility();
					setNewInstruction();
					break;
				case R.id.next_inst_button:
					index++;
					setNextPrevButtonVisibility();
					setNewInstruction();
					break;
				case R.id.return_to_menu_button:
					this.onClickBack();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setNewInstruction() {
		// Wraps out-of-range values. With three help pages, index 3 becomes 0 and -1 becomes 2.
		if (index >= this.instructionBackGroundId.length) {
			index = 0;
		} else if (index < 0) {
			index = this.instructionBackGroundId.length - 1;
		}
		this.setNextInstructionBg();
	}

	private void setNextInstructionBg() {
		setInstructionBitmap(instructionBackGroundId[index]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key does the same as the return-to-menu button.
			onClickBack();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// This method consumes the volume keys, so it adjusts the music stream itself and
			// shows the system volume UI.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			// Tells the settings screen it was opened from here, and clears the lock flag so the
			// lock state does not carry over.
			SoundSettingsScreen.fromInstructionScreen = true;
			GameData.isOtherScreenLocked = false;
			finish();
			startActivity(new Intent(Instructions.this,
					SoundSettingsScreen.class));
			break;
		}
		// Every key is consumed, including unlisted ones, so none reach the default key handling.
		return true;
	}

	private void onClickBack() {
		if (MusicPlayer.shouldPlayMusic) {
			MusicPlayer.onClickMusic();
		}
		// Cleared before leaving so the next screen does not start with music logic blocked by a
		// stale lock.
		GameData.isOtherScreenLocked = false;
		Intent intent = new Intent(Instructions.this, MenuScreen.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the ad, the screen receiver, any ad timer and the last decoded page bitmap.
		mAdUtility.destroyAd();

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (addTimer != null) {
			addTimer.cancel();
			addTimer = null;
		}
		recycleBackgroundBitmap();
	}

	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (!GameData.isOtherScreenLocked) {
					// The flag is set first so that the following onPause skips its own pause.
					GameData.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Only unlocking resumes music. SCREEN_ON alone is ignored because the lock screen
				// may still be showing.
				if (GameData.isOtherScreenLocked) {
					GameData.isOtherScreenLocked = false;
					handleResume();
				}
			}
		}
	}

	// AD Methods
	Runnable displayAdd = new Runnable() {
		@Override
		public void run() {
			System.out.println("displayAdd visited....");
			// Flips the static visible flag on each run.
			if (!visible) {
				visible = true;
			} else {
				visible = false;
			}
		}
	};

	private class TimerHandlerForAdd extends TimerTask {
		@Override
		public void run() {
			// A TimerTask runs on a timer thread, so the toggle is posted to the UI thread.
			Instructions.this.runOnUiThread(displayAdd);
		}
	}
}
