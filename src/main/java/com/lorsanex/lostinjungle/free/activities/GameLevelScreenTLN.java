/*
 * Shows the level picker, unlocks level buttons from saved or first-run progress, and routes
 * touches to start a level, go to the menu or instructions, toggle sound, or open a web link.
 * onCreate restores or seeds the shared GameDataTLN unlock flags, then builds the button array,
 * paints every button locked and repaints the unlocked ones with a touch listener. onStart decodes
 * the background bitmap, and each exit path and onDestroy recycle it. Music pauses and resumes
 * with the activity lifecycle, while ScreenReceiver uses the shared isOtherScreenLocked flag to
 * hold music off from screen-off until the user unlocks.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.free.config.PortingConfigTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.DataSaveRetriveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.GameLevelDataSaveRetrieveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PlayGameScreenIdManagerTLN;

public class GameLevelScreenTLN extends Activity implements OnTouchListener {

	Button level1;
	Button level2;
	RelativeLayout parentLayout;
	/**
	 * These are array indices starting at 0, not the 1-based level numbers passed to
	 * GameDataTLN.setGameLevel; initForFirstTime uses level_1 to reopen the first level.
	 */
	final int level_1 = 0;
	final int level_2 = 1;
	/**
	 * Filled by setLevelButtonArray and indexed by level from 0; only indices 0 and 1 get a
	 * button, so any higher index up to MAX_NO_OF_LEVEL holds null.
	 */
	private Button[] levelButtonsArray;
	private Button soundSettingButton;
	private Button instructionButton;
	private TextView mTextView;
	private RelativeLayout mRelativeLayoutLoadingMsg;
	private Bitmap mBitmapLevelsBackground;
	private ImageView mImageViewLevelsBackground;
	private Button mGoToLostInJungle;
	private Button mFullVersion;
	private BroadcastReceiver mReceiver;
	/**
	 * Set true only on ACTION_UP over a level button, then read and cleared at the end of onTouch
	 * to launch the game.
	 */
	private Boolean levelOpted = false;
	/**
	 * True from onPause until the next onResume, and resumeMusic will not start music while it is
	 * set.
	 */
	private boolean gamePaused = false;
	private RelativeLayout mRelativeLayoutAdContainer;
	private AdUtility mAdUtility;

	/**
	 * Sets up the level selection screen, its buttons, level locks and ads
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver registered here stays active until onDestroy unregisters it.
		final IntentFilter mIntentFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, mIntentFilter);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_level_screen_tln);
		// Runs ahead of every getMatchingStandardScreenSize lookup in this method.
		ScreenDimensionChecker.check(this);

		mTextView = (TextView) findViewById(R.id.mTextView);
		// Text size comes from the matched standard screen size together with the base value 20.
		mTextView
				.setTextSize(PortingConfigTLN
						.getTextSize(
								ScreenDimensionChecker
										.getMatchingStandardScreenSize(), 20));
		instructionButton = (Button) findViewById(R.id.instruction_button);
		soundSettingButton = (Button) findViewById(R.id.sound_settings_button);
		mGoToLostInJungle = (Button) findViewById(R.id.btnBack);
		mFullVersion = (Button) findViewById(R.id.btnFullVersion);
		mGoToLostInJungle.setOnTouchListener(this);
		mFullVersion.setOnTouchListener(this);
		instructionButton.setOnTouchListener(this);
		soundSettingButton.setOnTouchListener(this);
		mImageViewLevelsBackground = (ImageView) findViewById(R.id.iv_levels_background);
		mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		level1 = (Button) findViewById(R.id.level_1_button);
		level2 = (Button) findViewById(R.id.level_2_button);
		/** Check for stored level-wise playing data (whether some level played before or not) */
		if (GameLevelDataSaveRetrieveManagerTLN
				.shouldRestoreGameLevelData(GameLevelScreenTLN.this)) {
			/** Retrieve data if saved early */
			GameLevelDataSaveRetrieveManagerTLN gameLevelDataSaveRetrieveManager = new GameLevelDataSaveRetrieveManagerTLN();
			// Either branch leaves GameDataTLN.levelUnlocked filled before setLocksToLevels reads
			// it below.
			gameLevelDataSaveRetrieveManager
					.retrieveSavedGameLevelDataFromFile(GameLevelScreenTLN.this);
		} else {
			/** Initialize some initial config for first time */
			initForFirstTime();
		}
		// Order matters: the array must exist before setLocksToLevels indexes it, and initLocks
		// paints every button locked first so that setLocksToLevels only has to repaint the
		// unlocked ones.
		setLevelButtonArray();
		initLocks();
		setSoundSettingButtonDrawable();
		setLocksToLevels();
		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_game_level_tln_ad_container);
		// A purchased copy hides the ad container, but the AdUtility below is still created and
		// asked for an ad.
		if (CommonUtil.getPurchaseFlag(this)) {
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}
		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker
				.getMatchingStandardScreenSize();
		// The banner size is picked from the same matched screen size and passed to AdUtility
		// along with top and horizontal-center alignment.
		int bannerSize = PortingConfigForAds
				.getBannerSizeForCurrentScreen(matchinhScreenSize,
						GameLevelScreenTLN.this);
		mAdUtility = new AdUtility(
				GameLevelScreenTLN.this,
				mRelativeLayoutAdContainer,
				RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL,
				bannerSize,
				false);
		mAdUtility.getAdMob();
	}

	private void initBitmaps() {
		try {
			// If decoding runs out of memory, the bitmap stays null and the ImageView keeps no
			// background image.
			mBitmapLevelsBackground = BitmapFactory.decodeResource(
					this.getResources(),
					GameConstantsTLN.OTHER_IMAGES_NAME1[1]);
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			mBitmapLevelsBackground = null;
		}

		if (mBitmapLevelsBackground != null
				&& !mBitmapLevelsBackground.isRecycled()) {
			mImageViewLevelsBackground.setImageBitmap(mBitmapLevelsBackground);
		}
	}

	private void recycleBitmaps() {
		// The loading overlay is shown while the screen is being torn down.
		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		if (mImageViewLevelsBackground != null) {
			// The view is detached from the bitmap before it is recycled, so it never draws a
			// recycled bitmap.
			mImageViewLevelsBackground.setImageBitmap(null);
		}

		// This guard makes a second call, such as the one in onDestroy after a navigation, skip
		// the recycle.
		if (mBitmapLevelsBackground != null
				&& !mBitmapLevelsBackground.isRecycled()) {
			mBitmapLevelsBackground.recycle();
			mBitmapLevelsBackground = null;
		}
	}

	private void setLevelButtonArray() {
		levelButtonsArray = new Button[GameConstantsTLN.MAX_NO_OF_LEVEL];
		for (int level = 0; level < GameConstantsTLN.MAX_NO_OF_LEVEL; level++) {
			levelButtonsArray[level] = getButtonForLevel(level);
		}
	}

	private Button getButtonForLevel(int level) {
		Button tempButton = null;
		// Only levels 0 and 1 map to buttons; any other level returns null.
		switch (level) {
		case 0:
			tempButton = level1;
			break;
		case 1:
			tempButton = level2;
			break;
		}
		return tempButton;
	}

	/**
	 * Finds the parent layout and loads the background image
	 */
	@Override
	public void onStart() {
		super.onStart();
		parentLayout = (RelativeLayout) findViewById(R.id.game_level_screen_parent_layout);
		// The background is decoded each time the activity starts.
		initBitmaps();
	}

	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		/** Pause music only if screen is NOT locked */
		if (!GameDataTLN.isOtherScreenLocked) {
			handlePause();
		}
	}

	private void handlePause() {
		/** Stop Music Only If It Is Being Played */
		if (MusicPlayerTLN.isMusicPlaying()) {
			MusicPlayerTLN.pauseMusic();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the music check, so the !gamePaused condition in resumeMusic
		// can pass.
		if (gamePaused) {
			gamePaused = false;
		}
		/** Play(Resume) music only if screen is NOT locked */
		if (!GameDataTLN.isOtherScreenLocked) {
			handleResume();
		}
	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// All four conditions must hold. For example, after the sound button turns music off,
		// shouldPlayMusic is false and nothing plays.
		if (!MusicPlayerTLN.isMusicPlaying()
				&& MusicPlayerTLN.shouldPlayMusic(this)
				&& !GameDataTLN.isOtherScreenLocked && !gamePaused) {
			MusicPlayerTLN.playMusic(this);
		}
	}

	private void enableAllLevels() {
		for (int i = 0; i < GameDataTLN.levelUnlocked.length; i++) {
			GameDataTLN.levelUnlocked[i] = true;
		}
	}

	private void setLocksToLevels() {
		for (int level = 0; level < GameConstantsTLN.MAX_NO_OF_LEVEL; level++) {
			// A locked level keeps the lock drawable from initLocks and gets no touch listener, so
			// touches on it are ignored.
			if (GameDataTLN.levelUnlocked[level]) {
				levelButtonsArray[level].setOnTouchListener(this);
				levelButtonsArray[level]
						.setBackgroundDrawable(getDrawableForLevel(level));
			}
		}
	}

	/**
	 * Returns the unlocked art for an index; any index other than 0 or 1 returns null.
	 */
	private Drawable getDrawableForLevel(int level) {
		Drawable drawable = null;
		switch (level) {
		case 0:
			drawable = getResources().getDrawable(R.drawable.level_1_tln);
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.level_2_tln);
			break;
		}
		return drawable;
	}

	private void initLocks() {
		level1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.level_1_lock_tln));
		level2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.level_2_lock_tln));
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Handles only the listed button ids. It always returns true, which consumes the whole
		// gesture so that the ACTION_UP for the same button is delivered.
		int action = 0;
		switch (v.getId()) {
		case R.id.level_1_button:
		case R.id.level_2_button:
		case R.id.btnBack:
		case R.id.btnFullVersion:
		case R.id.sound_settings_button:
		case R.id.instruction_button:
			// Reset on every event, so only the ACTION_UP branch of a level button can leave it
			// true.
			levelOpted = false;
			action = event.getAction();
			switch (action) {
			// Only the two level buttons and the instruction button show pressed art; the other
			// buttons keep their look on touch-down.
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.level_1_button:
					v.setBackgroundDrawable(ActivityConstantsTLN
							.getDrawableForTouchGuesture(
									GameLevelScreenTLN.this,
									R.drawable.level_1_tln));
					break;
				case R.id.level_2_button:
					v.setBackgroundDrawable(ActivityConstantsTLN
							.getDrawableForTouchGuesture(
									GameLevelScreenTLN.this,
									R.drawable.level_2_tln));
					break;
				case R.id.instruction_button:
					v.setBackgroundDrawable(ActivityConstantsTLN
							.getDrawableForTouchGuesture(
									GameLevelScreenTLN.this,
									R.drawable.help_button_tln));
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				// The click sound plays only when music is enabled.
				if (MusicPlayerTLN.shouldPlayMusic(GameLevelScreenTLN.this)) {
					MusicPlayerTLN.onClickMusic();
				}
				switch (v.getId()) {
				case R.id.level_1_button:
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.level_1_tln));
					// The level number starts at 1, one above the button index, so button 0
					// selects level 1.
					GameDataTLN.setGameLevel(this, 1);
					levelOpted = true;
					break;
				case R.id.level_2_button:
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.level_2_tln));
					GameDataTLN.setGameLevel(this, 2);
					levelOpted = true;
					break;
				case R.id.btnBack:
					// The lock flag is cleared so the next screen's onResume may resume music; the
					// activity finishes and frees its bitmap before the menu starts.
					GameDataTLN.isOtherScreenLocked = false;
					finish();
					recycleBitmaps();
					startActivity(new Intent(this, MenuScreen.class));
					break;
				case R.id.btnFullVersion:
					// Opens the link with ACTION_VIEW in whatever app handles it.
					String moreAppLink = "http://goo.gl/BVr9K";
					Intent intentMoreApps = new Intent(Intent.ACTION_VIEW);
					intentMoreApps.setData(Uri.parse(moreAppLink));
					startActivity(intentMoreApps);
					break;
				case R.id.sound_settings_button:
					// The inverse setting is stored first so updateMusicStatus and the icon both
					// read the new value. For example, if music was on, it is stored as off, music
					// pauses and the icon becomes sound_off_tln.
					MusicPlayerTLN
							.setMusicPlay(this,
									!MusicPlayerTLN.shouldPlayMusic(this));
					updateMusicStatus();
					setSoundSettingButtonDrawable();
					break;
				case R.id.instruction_button:
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.help_button_tln));
					GameDataTLN.isOtherScreenLocked = false;
					finish();
					recycleBitmaps();
					startActivity(new Intent(this,
							InstructionscreenTLN.class));
					break;
				}
				break;
			}
		}
		// Starting the game here, after the switch, runs it once per released level button.
		if (levelOpted){
			levelOpted = false;
			startHiddenObjectGameForThisLevel();
		}

		return true;
	}

	/**
	 * It will be called to start hidden object game for the selected level
	 */
	private void startHiddenObjectGameForThisLevel() {
		/** Delete the saved game data */
		DataSaveRetriveManagerTLN.deleteSavedFile(GameLevelScreenTLN.this);
		// These per-game flags are reset so the game screen starts a fresh round instead of
		// restoring a saved one.
		GameDataTLN.gamePaused = false;
		/** Set screen ID for screen to game screen */
		PlayGameScreenIdManagerTLN.setScreenId(GameLevelScreenTLN.this, ActivityConstantsTLN.SCREEN_ID_PLAY_GAME);
		GameDataTLN.gameScreenLocked = false;
		GameDataTLN.shouldRestoreInstance = false;
		GameDataTLN.restartTimer = false;
		GameDataTLN.isHintButtonEnabled = false;
		GameDataTLN.hintTimerRunning = false;
		GameDataTLN.findUniqueObjectFlag = false;
		/** Delete the saved game data to avoid value retrieval when game gets launched next time */
		DataSaveRetriveManager.deleteSavedFile(GameLevelScreenTLN.this);
		/** Start the game screen */
		startActivity(new Intent(GameLevelScreenTLN.this, PlayingGameScreenTLN.class));
		// The lock flag is cleared before leaving, as on every other exit path.
		GameDataTLN.isOtherScreenLocked = false;
		recycleBitmaps();
		finish();
	}

	private void startSelectedLevel() {
		GameDataTLN.isOtherScreenLocked = false;
		finish();
		recycleBitmaps();
	}

	private void handleBack() {
		GameDataTLN.isOtherScreenLocked = false;
		finish();
		recycleBitmaps();
		/** Go to Main Menu screen */
		startActivity(new Intent(GameLevelScreenTLN.this, MenuScreen.class));
	}

	/**
	 * Back key returns to the menu; only volume keys are passed on
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key not listed stays false and is consumed; for example, the menu key returns true
		// without reaching super.
		boolean passToSuper = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			passToSuper = false;
			if (MusicPlayerTLN.shouldPlayMusic(GameLevelScreenTLN.this)) {
				MusicPlayerTLN.onClickMusic();
			}
			// The back key plays the click sound like a button would, then leaves for the menu.
			handleBack();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			passToSuper = true;
			// The player's volume is updated, and super still handles the key so the system volume
			// changes.
			MusicPlayerTLN.updateVolume();
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			passToSuper = true;
			MusicPlayerTLN.updateVolume();
			break;
		}
		if (passToSuper) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// The ad is torn down before the bitmap is recycled.
		mAdUtility.destroyAd();
		recycleBitmaps();
	}

	private void setSoundSettingButtonDrawable() {
		if (MusicPlayerTLN.shouldPlayMusic(this)) {
			soundSettingButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.sound_on_tln));
		} else {
			soundSettingButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.sound_off_tln));
		}
	}

	private void updateMusicStatus() {
		// Brings playback in line with the stored setting: plays if the setting is on and nothing
		// is playing, and pauses if the setting is off and music is playing.
		if (MusicPlayerTLN.shouldPlayMusic(this)) {
			if (!MusicPlayerTLN.isMusicPlaying()) {
				MusicPlayerTLN.playMusic(this);
			}
		} else {
			if (MusicPlayerTLN.isMusicPlaying()) {
				MusicPlayerTLN.pauseMusic();
			}
		}
	}

	private void initForFirstTime() {
		/**
		 * Open level one only when user starts for the first time
		 */
		GameDataTLN.levelUnlocked[level_1] = true;
		// Clears every level's unlock flag, then reopens level one after the loop. The inner loop
		// runs once per level and zeroes bestTimeTaken[0].
		for (int level = 0; level < GameConstantsTLN.MAX_NO_OF_LEVEL; level++) {
			for (int imageCounter = 0; imageCounter < 1; imageCounter++) {
				GameDataTLN.bestTimeTaken[imageCounter] = 0;
			}
			GameDataTLN.levelUnlocked[level] = false;
		}
		/**
		 * Open Level one when user starts
		 */
		GameDataTLN.levelUnlocked[level_1] = true;
	}

	/** BroadcastReceiver to determine if screen is off */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Screen-off sets the shared lock and pauses music, so a later onResume skips music
			// while the lock is still set. USER_PRESENT clears the lock and resumes music,
			// provided onResume has already cleared gamePaused.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (!GameDataTLN.isOtherScreenLocked) {
					/** Lock the screen so that it will be considered temporary */
					GameDataTLN.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Only a lock set by screen-off is undone here; SCREEN_ON alone changes nothing.
				if (GameDataTLN.isOtherScreenLocked) {
					/** Unlock the temporary locked screen */
					GameDataTLN.isOtherScreenLocked = false;
					// Resume the app
					handleResume();
				}
			}
		}
	}
}
