/*
 * Shows a game-over prompt with two buttons: Yes opens a web link through ACTION_VIEW, and No,
 * like the back key, returns to the level screen. onCreate registers a screen receiver, lays out
 * the scaled text, wires both buttons and then decodes the background bitmap, which recycleBitmaps
 * releases on leaving and in onDestroy. Music follows the same pause and resume rules as the level
 * screen, using the shared GameDataTLN.isOtherScreenLocked flag to keep music off from screen-off
 * until the user unlocks.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostnumbers.lean.free.config.PortingConfigTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

public class GameOverScreenTLN extends Activity {
	private TextView mGameOverTextView;
	private Button mYesBtn;
	private Button mNoBtn;
	private Bitmap mBitmapGameOverBackground;
	private ImageView mImageViewGameOverBackground;
	/**
	 * True from onPause until the next onResume, and resumeMusic will not play while it is set.
	 */
	private boolean gamePaused = false;
	private RelativeLayout mRelativeLayoutLoadingMsg;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver registered here is unregistered in onDestroy.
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
		setContentView(R.layout.game_over_screen_tln);
		mImageViewGameOverBackground = (ImageView) findViewById(R.id.iv_game_over_background);
		mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		mGameOverTextView = (TextView) findViewById(R.id.game_over_alert_text);
		mGameOverTextView.setText(getString(R.string.play_more_levels));
		// Both the text size, from base value 15, and the layout params come from the matched
		// standard screen size.
		mGameOverTextView
				.setTextSize(PortingConfigTLN.getTextSize(
						ScreenDimensionChecker
								.getMatchingStandardScreenSize(), 15));
		mGameOverTextView
				.setLayoutParams(PortingConfigTLN
						.getLayoutParamsForGameOverTextView(ScreenDimensionChecker
								.getMatchingStandardScreenSize()));
		mYesBtn = (Button) findViewById(R.id.yes_button);
		mNoBtn = (Button) findViewById(R.id.no_button);
		// Touch-down shows the tap art and touch-up restores it and opens the link; returning true
		// keeps the gesture so the ACTION_UP arrives.
		mYesBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(
									GameOverScreenTLN.this,
									R.drawable.button_medium_tap_tln));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.button_medium_tln));
					/** Open the full version link */
					String moreAppLink = "http://goo.gl/BVr9K";
					// Opens the link in whatever app handles ACTION_VIEW, while this screen stays
					// in place.
					Intent intentMoreApps = new Intent(Intent.ACTION_VIEW);
					intentMoreApps.setData(Uri.parse(moreAppLink));
					startActivity(intentMoreApps);
					break;
				}
				return true;
			}
		});
		mNoBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(
									GameOverScreenTLN.this,
									R.drawable.button_medium_tap_tln));
					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.button_medium_tln));
					// Leaves through the same path as the back key.
					goToGameLevelScreen();
					break;
				}
				return true;
			}
		});
		// The background is decoded once here in onCreate, rather than in onStart as on the level
		// screen.
		initBitmaps();
	}

	private void initBitmaps() {
		try {
			// If decoding runs out of memory, the bitmap stays null and the ImageView shows no
			// background.
			mBitmapGameOverBackground = BitmapFactory.decodeResource(
					this.getResources(), GameConstantsTLN.OTHER_IMAGES_NAME1[0]);
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			mBitmapGameOverBackground = null;
		}

		if (mBitmapGameOverBackground != null
				&& !mBitmapGameOverBackground.isRecycled()) {
			mImageViewGameOverBackground
					.setImageBitmap(mBitmapGameOverBackground);
		}
	}

	private void recycleBitmaps() {
		// The loading overlay is shown, then the view is detached from the bitmap before it is
		// recycled, so it never draws a recycled bitmap.
		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		if (mImageViewGameOverBackground != null) {
			mImageViewGameOverBackground.setImageBitmap(null);
		}

		// This guard makes the second call in onDestroy, after goToGameLevelScreen, skip the
		// recycle.
		if (mBitmapGameOverBackground != null
				&& !mBitmapGameOverBackground.isRecycled()) {
			mBitmapGameOverBackground.recycle();
			mBitmapGameOverBackground = null;
		}
	}
	
	/**
	 * Back key returns to the level screen; only volume keys are passed on
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean passToSuper = false;
		switch (keyCode) {
		// The back key is consumed and returns to the level screen.
		case KeyEvent.KEYCODE_BACK:
			passToSuper = false;
			goToGameLevelScreen();
			passToSuper = false;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			passToSuper = true;
			MusicPlayerTLN.updateVolume();
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			passToSuper = true;
			MusicPlayerTLN.updateVolume();
			break;
		}
		if (passToSuper) {
			// Only the volume keys reach super, after the player's volume has been updated.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Clears the lock flag so the next screen may resume music, finishes and frees the bitmap,
	 * then starts a new level screen whose onCreate reruns its restore-or-init step.
	 */
	private void goToGameLevelScreen() {
		GameDataTLN.isOtherScreenLocked = false;
		finish();
		recycleBitmaps();
		startActivity(new Intent(this, GameLevelScreenTLN.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set even when the screen lock skips the music pause, so resumeMusic stays blocked until
		// onResume.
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
		// All four conditions must hold; for example, while screen-off has set
		// isOtherScreenLocked, nothing plays until USER_PRESENT clears it.
		if (!MusicPlayerTLN.isMusicPlaying()
				&& MusicPlayerTLN.shouldPlayMusic(this)
				&& !GameDataTLN.isOtherScreenLocked && !gamePaused) {
			MusicPlayerTLN.playMusic(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only once, because the reference is cleared afterwards.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Reclaim memory
		recycleBitmaps();
	}
	
	/** BroadcastReceiver to determine if screen is off */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Screen-off sets the shared lock and pauses music; onResume then skips music until
			// USER_PRESENT clears the lock and resumes it.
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
