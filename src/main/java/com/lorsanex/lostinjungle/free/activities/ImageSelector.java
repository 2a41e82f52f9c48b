/*
 * Scene picker for the currently selected game level. It shows one thumbnail at a time in an image
 * switcher, lets the player step through the thumbnails with buttons or horizontal swipes, and
 * starts the playing screen for the chosen scene. onCreate wires the views, registers a screen
 * on/off receiver and sets up the banner ad. The scene index lives in currentImagePosition, which
 * showNextImage wraps around and uses to refresh the counter and best-time text. Music pause and
 * resume go through static flags shared via GameData and MusicPlayer, and isOtherScreenLocked
 * stops the lifecycle callbacks from handling music while the device is locked.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.free.util.CommonUtil;

/**
 * Implements OnTouchListener so one onTouch method serves all five interactive views, and
 * ViewFactory so the ImageSwitcher can build its child views through makeView.
 */
public class ImageSelector extends Activity implements View.OnTouchListener, ViewSwitcher.ViewFactory {
	private static final boolean DEBUG = false;
	private static final String TAG = ImageSelector.class.getSimpleName();
	RelativeLayout mainLayout;
	Button selectButton;
	Button menuButton;
	Button nextImageButton;
	Button prevImageButton;
	TextView bestTimeTextView;
	TextView mSceneCompletionTextView;
	TextView mLevelNoTextView;
	ImageSwitcher imageSwitcher;

	/**
	 * Zero-based index into the current level's row of GameConstants.THUMBNAIL_NAME and
	 * GameData.bestTimeTaken. The slide handlers can leave it at -1 or one past the end until
	 * showNextImage wraps it.
	 */
	private int currentImagePosition;
	private boolean gamePaused = false;
	/**
	 * Raw screen coordinates of the ACTION_DOWN on the image switcher; the x value is compared
	 * with the ACTION_UP position to detect a swipe.
	 */
	float rawx;
	float rawy;

	private AudioManager audio;

	/**
	 * Unregistered either in goToGameLevelScreen or in onDestroy. Setting it to null after
	 * unregistering keeps the later of the two from unregistering again.
	 */
	private BroadcastReceiver mReceiver;

	RelativeLayout imageSelectorBg;
	private ImageView mImageViewActivityBackground;
	private Bitmap mBitmapActivityBackground;

	private RelativeLayout mRelativeLayoutAdContainer;
	private AdUtility mAdUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyLogConfig.initLogger(getApplicationContext(), true, getResources().getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();

		// Screen off pauses music and user present (after unlock) resumes it. Screen on alone does
		// nothing, so music stays paused while the lock screen is showing.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which is why it precedes the
		// layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		ScreenDimensionChecker.check(ImageSelector.this);

		setContentView(R.layout.image_selector_screen);

		// Set activity background image
		mImageViewActivityBackground = (ImageView) findViewById(R.id.image_selection_screen_bg);
		setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[7]);

		GameLevelDataSaveRetrieveManager gameLevelDataSaveManager = new GameLevelDataSaveRetrieveManager();
		// Runs before the first showNextImage call, which reads best times from GameData.
		gameLevelDataSaveManager.retrieveSavedGameLevelDataFromFile(ImageSelector.this);

		selectButton = (Button) findViewById(R.id.select_image_button);
		menuButton = (Button) findViewById(R.id.back_to_level_button);
		prevImageButton = (Button) findViewById(R.id.previous_image_button);
		nextImageButton = (Button) findViewById(R.id.next_image_button);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.image_viewer);

		bestTimeTextView = (TextView) findViewById(R.id.best_time_textview);
		bestTimeTextView.setTextColor(Color.rgb(255, 159, 0));

		mSceneCompletionTextView = (TextView) findViewById(R.id.scene_completion);

		mSceneCompletionTextView.setTextColor(Color.rgb(255, 159, 0));

		// The factory must be set before showNextImage calls setImageDrawable, because the
		// switcher builds its child views through makeView.
		imageSwitcher.setFactory(this);
		mLevelNoTextView = (TextView) findViewById(R.id.level_no);
		mLevelNoTextView.setTextColor(Color.rgb(255, 159, 0));

		currentImagePosition = 0;
		// Position 0 needs no wrapping. No in or out animations are set yet, so the first
		// thumbnail appears without sliding.
		showNextImage();

		selectButton.setOnTouchListener(this);
		menuButton.setOnTouchListener(this);
		prevImageButton.setOnTouchListener(this);
		nextImageButton.setOnTouchListener(this);
		imageSwitcher.setOnTouchListener(this);

		// Following code is added for Ads
		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_image_selector_ad_container);
		// Only the container is hidden here; the AdUtility below is still created and still asked
		// for an ad.
		if (CommonUtil.getPurchaseFlag(ImageSelector.this)) {
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}

		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
		int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchinhScreenSize, ImageSelector.this); 
		mAdUtility = new AdUtility(ImageSelector.this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, false);
		mAdUtility.getAdMob();
		// Ads code over
	}

	private void setBackgroundBitmap(int id) {

		// Recycles the previous bitmap before decoding the replacement so two full backgrounds are
		// never held together.
		recycleBackgroundBitmap();

		mBitmapActivityBackground = BitmapFactory.decodeResource(this.getResources(), id);
		mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
	}

	private void recycleBackgroundBitmap() {

		if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
			mBitmapActivityBackground.recycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		GameData.gamePaused = true;
		// When the screen-off receiver has already paused music, the pause is not repeated here.
		// onResume likewise skips, leaving the resume to USER_PRESENT.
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

		if (GameData.gamePaused) {
			GameData.gamePaused = false;
		}
		if (!GameData.isOtherScreenLocked) {
			handleResume();
		}
	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// Music restarts only if it is not already playing, the player has music enabled, the
		// device is unlocked and this activity's own gamePaused flag is false.
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic && !GameData.isOtherScreenLocked && !gamePaused) {
			MusicPlayer.playMusic();
		}
	}

	private void showNextImage() {
		try {
			int selectedLevel = GameData.getGameLevel(ImageSelector.this);
			// Wrap the position around at both ends of the level's scene list
			if (currentImagePosition < 0) {
				// Example with four thumbnails: going back from 0 makes the index -1, which
				// becomes 3 here. Going forward from 3 makes it 4, which the check below turns
				// into 0.
				currentImagePosition = (GameConstants.THUMBNAIL_NAME[selectedLevel - 1].length) - 1;
			} else {
				if (currentImagePosition >= GameConstants.THUMBNAIL_NAME[selectedLevel - 1].length) {
					currentImagePosition = 0;
				}
			}
		} catch (ArrayIndexOutOfBoundsException ae) {

		} catch (Exception e) {

		}

		// The switch plays whatever in and out animations the slide handlers set last.
		imageSwitcher.setImageDrawable(getResources().getDrawable(GameConstants.THUMBNAIL_NAME[GameData.getGameLevel(ImageSelector.this) - 1][currentImagePosition]));

		// Shows the one-based position over a fixed total, so index 2 displays "3/4".
		mLevelNoTextView.setText("" + (currentImagePosition + 1) + "/4");

		setBestTime();
	}

	private void setBestTime() {
		int sec = GameData.bestTimeTaken[GameData.getGameLevel(ImageSelector.this) - 1][currentImagePosition];
		// A stored best time of zero means the scene has not been completed yet. The prompt text
		// is shown instead and the completion label is hidden.
		if (sec == 0) {
			bestTimeTextView.setText(R.string.explore_this_text);
			mSceneCompletionTextView.setVisibility(View.INVISIBLE);
		} else {
			int min = 0;
			int hour = 0;

			min = sec / 60;
			hour = min / 60;
			min = min - (hour * 60);
			// Example: 3725 seconds gives min 62, hour 1, then min 2 and sec 3725 - 120 - 3600 =
			// 5, displayed as "01:02:05".
			sec = sec - (min * 60) - (hour * 60 * 60);
			bestTimeTextView.setText(R.string.best_time_text);

			// Each field gets a leading zero when it is 9 or less. Values of 10 and above print as
			// they are, so 100 hours would show three digits.
			bestTimeTextView.append(" " + ((hour > 9) ? "" : "0") + hour + ":" + ((min > 9) ? "" : "0") + min + ":" + ((sec > 9) ? "" : "0") + sec);
			mSceneCompletionTextView.setVisibility(View.VISIBLE);
			mSceneCompletionTextView.setText(R.string.scene_completion);
		}
	}

	/**
	 * Called by the ImageSwitcher for each child view it needs. The black background fills the
	 * space left around a FIT_CENTER image.
	 */
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		super.onTouchEvent(event);
		// The empty cases fall through, so all five views share the action switch below. Touches
		// on any other view are ignored apart from the final return.
		switch (v.getId()) {
		case R.id.back_to_level_button:

		case R.id.next_image_button:

		case R.id.previous_image_button:

		case R.id.image_viewer:

		case R.id.select_image_button:

			switch (event.getAction()) {
			// On press, only the button face changes to its pressed drawable, or the swipe start
			// point is recorded for the image viewer.
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.select_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_select));
					break;

				case R.id.back_to_level_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_back));
					break;
				case R.id.next_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_next));
					break;
				case R.id.previous_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_previous));
					break;
				case R.id.image_viewer:
					rawx = event.getRawX();
					rawy = event.getRawY();
					break;
				}
				break;
			// On release, the click sound plays for any of these views, including a tap on the
			// image that is too short to count as a swipe. Then the normal drawable is restored
			// and the action runs.
			case MotionEvent.ACTION_UP:
				if(MusicPlayer.shouldPlayMusic) {
					MusicPlayer.onClickMusic();
				}
				switch (v.getId()) {
				case R.id.select_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_button));
					setselectImageAnimation();
					break;

				case R.id.back_to_level_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_button));
					goToGameLevelScreen();
					break;
				case R.id.next_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_button));
					handleSlideToLeft();
					break;
				case R.id.previous_image_button:
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.previous_button));
					handleSlideToRight();
					break;
				case R.id.image_viewer:
					// Horizontal swipe of more than 10 pixels changes the image
					if (rawx - event.getRawX() < -10) {
						handleSlideToRight();
					} else if (rawx - event.getRawX() > 10) {
						handleSlideToLeft();
					}
					break;
				}
				break;
			}
			break;
		}
		// Returning true consumes every event, so the views' own touch and click handling never
		// runs.
		return true;
	}

	/**
	 * Advances the index so the new image enters from the right. Animations are set before
	 * showNextImage so this switch is animated.
	 */
	private void handleSlideToLeft() {
		currentImagePosition++;
		imageSwitcher.clearAnimation();
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_right));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_to_left));
		showNextImage();
	}

	private void handleSlideToRight() {
		currentImagePosition--;
		imageSwitcher.clearAnimation();
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_left));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_to_right));
		showNextImage();
	}

	/**
	 * The scene is chosen only after the top_out animation ends. At that point the switcher is
	 * hidden and onSelectImage starts the playing screen.
	 */
	private void setselectImageAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				imageSwitcher.setVisibility(View.INVISIBLE);
				onSelectImage();
			}
		});

		imageSwitcher.clearAnimation();
		imageSwitcher.startAnimation(animation);

	}

	/**
	 * Stores the chosen position and clears GameData's restore, timer and lock flags. It also
	 * calls deleteSavedFile before starting PlayingGameScreen, so that screen begins a new scene
	 * rather than a restored one.
	 */
	private void onSelectImage() {
		GameData.setScenePosition(ImageSelector.this, currentImagePosition);
		GameData.gameScreenLocked = false;
		GameData.shouldRestoreInstance = false;
		GameData.restartTimer = false;
		GameData.activateHintTimer = false;

		DataSaveRetriveManager.deleteSavedFile(ImageSelector.this);

		Intent i = new Intent(this, PlayingGameScreen.class);
		startActivity(i);
		// Cleared so a lock state recorded on this screen does not carry over through the shared
		// static flag.
		GameData.isOtherScreenLocked = false;
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:

			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			// Static flag read by SoundSettingsScreen to know it was opened from here.
			SoundSettingsScreen.fromImageSeletionScreen = true;
			GameData.isOtherScreenLocked = false;
			this.finish();

			Intent i = new Intent(this, SoundSettingsScreen.class);
			startActivity(i);
			break;

		case KeyEvent.KEYCODE_BACK:

			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			goToGameLevelScreen();
			break;

		// onKeyDown returns true for these keys, so volume is adjusted here by hand on the music
		// stream, with the system volume panel shown.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		}
		// Returns true for every key code, including ones not handled above, so none reach the
		// default Activity handling.
		return true;
	}

	/**
	 * Returns to the game level screen.
	 */
	private void goToGameLevelScreen() {

		// Unregistering here as well as in onDestroy stops the receiver as soon as the player
		// leaves, before the destroy callback arrives.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		GameData.isOtherScreenLocked = false;
		this.finish();
		Intent intent = new Intent(this, GameLevelScreen.class);
		startActivity(intent);
	}

	/**
	 * Non-static inner class so it can call the activity's handlePause and handleResume.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				if (!GameData.isOtherScreenLocked) {
					// The flag is set before pausing, so the onPause that follows a screen-off
					// skips its own handling.
					GameData.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

				if (GameData.isOtherScreenLocked) {
					GameData.isOtherScreenLocked = false;
					// Cleared before handleResume because resumeMusic refuses to play while the
					// flag is set.
					handleResume();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mAdUtility is always assigned in onCreate, so it is not null here.
		mAdUtility.destroyAd();

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		// Recycled last, once the activity is being destroyed and its background view no longer
		// needs the bitmap.
		recycleBackgroundBitmap();
	}

}
