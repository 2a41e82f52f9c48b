/*
 * Shows the two instruction pages of the TLN mode, with previous, next and return buttons; the
 * return button goes to GameLevelScreenTLN. onCreate fills instructionsImages with two resource
 * ids and shows page 0. Button touches move index, setNewInstruction wraps it, and initBitmaps
 * decodes the new page into the image view. Music pauses on onPause or screen-off and resumes on
 * onResume or unlock, and GameDataTLN.isOtherScreenLocked keeps the receiver and lifecycle paths
 * from both acting. On leaving or destroy, the bitmap is recycled and a loading message is shown.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

public class InstructionscreenTLN extends Activity implements View.OnTouchListener {

	private Button nextButton;
	private Button prevButton;
	private Button toMenuButton;

	/**
	 * Only its length is read here. It bounds index and the button visibility to the two pages.
	 */
	private Drawable[] instructionBackGround;

	private int index = 0;

	private boolean gamePaused = false;

	private BroadcastReceiver mReceiver;
	private RelativeLayout mRelativeLayoutAdContainer;

	private RelativeLayout mRelativeLayoutLoadingMsg;
	private ImageView mImageViewInstructionsImage;
	private Bitmap mBitmapInstructions;
	/**
	 * Resource ids of the instruction pages, read at position index by initBitmaps.
	 */
	private int[] instructionsImages;
	private AdUtility mAdUtility;
	private LinearLayout instructionBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.instruction_screen_tln);

		RelativeLayout ivrl = (RelativeLayout) findViewById(R.id.instruction_main_bg);
		ivrl.setBackgroundColor(Color.BLACK);

		mImageViewInstructionsImage = (ImageView) findViewById(R.id.iv_instructions_image);

		prevButton = (Button) findViewById(R.id.prev_inst_button);
		nextButton = (Button) findViewById(R.id.next_inst_button);
		toMenuButton = (Button) findViewById(R.id.return_to_menu_button);
		mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);

		prevButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
		toMenuButton.setOnTouchListener(this);

		// Set help background
		this.initInstructionImages();
		// Runs after initInstructionImages because setNewInstruction and
		// setNextPrevButtonVisibility read the arrays it creates.
		index = 0;
		this.setNewInstruction();
		this.setNextPrevButtonVisibility();

		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_instructions_tln_container);
		if (CommonUtil.getPurchaseFlag(InstructionscreenTLN.this)) {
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

	private void initInstructionImages() {
		// Both arrays have length 2, so index runs 0..1. The Drawable array's length must match
		// instructionsImages, or initBitmaps would index past its end.
		instructionBackGround = new Drawable[2];
		instructionsImages = new int[2];
		// instruction screen images
		instructionsImages[0] = GameConstantsTLN.OTHER_IMAGES_NAME1[5];
		instructionsImages[1] = GameConstantsTLN.OTHER_IMAGES_NAME1[6];
	}

	/**
	 * This method sets the visibility of Next and Previous button according to
	 * the current background
	 */
	private void setNextPrevButtonVisibility() {
		// With two pages, index 0 shows only next and index 1 shows only prev.
		if (index <= 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (index >= instructionBackGround.length - 1) {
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
		// Set before the lock check so resumeMusic cannot restart music while the activity is in
		// the background.
		gamePaused = true;
		if (!GameDataTLN.isOtherScreenLocked) {
			handlePause();
		}
	}

	private void handlePause() {
		if (MusicPlayerTLN.isMusicPlaying()) {
			MusicPlayerTLN.pauseMusic();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gamePaused) {
			gamePaused = false;
		}
		if (!GameDataTLN.isOtherScreenLocked) {
			handleResume();
		}
	}

	private void handleResume() {
		resumeMusic();
	}

	private void resumeMusic() {
		// Music starts only if it is not already playing, is enabled for this context, the screen
		// is unlocked and the activity is not paused.
		if (!MusicPlayerTLN.isMusicPlaying()
				&& MusicPlayerTLN.shouldPlayMusic(this)
				&& !GameDataTLN.isOtherScreenLocked && !gamePaused) {
			MusicPlayerTLN.playMusic(InstructionscreenTLN.this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.prev_inst_button:
		case R.id.next_inst_button:
		case R.id.return_to_menu_button:
			switch (event.getAction()) {
			// Only finger-up counts as a click. Other actions fall through and are consumed by the
			// true return.
			case MotionEvent.ACTION_UP:
				if (MusicPlayerTLN.shouldPlayMusic(this)) {
					MusicPlayerTLN.onClickMusic();
				}
				switch (v.getId()) {
				case R.id.prev_inst_button:
					index--;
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
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setNewInstruction() {
		// Wraps out-of-range values, so index 2 becomes 0 and -1 becomes 1.
		if (index >= this.instructionBackGround.length) {
			index = 0;
		} else if (index < 0) {
			index = this.instructionBackGround.length - 1;
		}
		this.setNextInstructionBg();
	}

	private void setNextInstructionBg() {
		initBitmaps();
	}

	/**
	 * initialize bitmaps
	 */
	private void initBitmaps() {
		try {
			// A low-memory decode failure is caught and leaves mBitmapInstructions null, so the
			// image view keeps whatever it showed before.
			mBitmapInstructions = BitmapFactory.decodeResource(getResources(),
					instructionsImages[index]);
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			mBitmapInstructions = null;
		}

		if (mBitmapInstructions != null && !mBitmapInstructions.isRecycled()) {
			mImageViewInstructionsImage.setImageBitmap(mBitmapInstructions);
		}
	}

	/**
	 * Recycle bitmaps
	 */
	private void recycleBitmaps() {
		// Shows the loading message while the page is released. The image view drops its bitmap
		// before the recycle so it never draws a recycled bitmap.
		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		if (mImageViewInstructionsImage != null) {
			mImageViewInstructionsImage.setImageBitmap(null);
		}
		
		if (mBitmapInstructions != null && !mBitmapInstructions.isRecycled()) {
			mBitmapInstructions.recycle();
			mBitmapInstructions = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callBase = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			callBase = false;
			onClickBack();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// After updateVolume, the volume keys go on to the base handler so the system still
			// changes the volume.
			callBase = true;
			MusicPlayerTLN.updateVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			callBase = true;
			MusicPlayerTLN.updateVolume();
			break;
		}
		if (callBase) {
			return super.onKeyDown(keyCode, event);
		}
		// Back and all unlisted keys are consumed.
		return true;
	}

	private void onClickBack() {
		if (MusicPlayerTLN.shouldPlayMusic(this)) {
			MusicPlayerTLN.onClickMusic();
		}
		GameDataTLN.isOtherScreenLocked = false;
		// finish only schedules teardown, so the bitmap recycling and the start of the level
		// screen below still run in this call.
		finish();
		recycleBitmaps();
		startActivity(new Intent(InstructionscreenTLN.this,
				GameLevelScreenTLN.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Releases the receiver, the ad and the page bitmap.
		mAdUtility.destroyAd();
		recycleBitmaps();
	}

	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (!GameDataTLN.isOtherScreenLocked) {
					// The flag is set first so that the following onPause skips its own pause.
					GameDataTLN.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Only unlocking resumes music. SCREEN_ON alone is ignored because the lock screen
				// may still be showing.
				if (GameDataTLN.isOtherScreenLocked) {
					GameDataTLN.isOtherScreenLocked = false;
					handleResume();
				}
			}
		}
	}
}
