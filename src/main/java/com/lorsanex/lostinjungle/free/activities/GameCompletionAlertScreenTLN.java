/*
 * Shows the end-of-level alert as a full-screen activity: onCreate reads the shared GameDataTLN
 * state and shows either an unlock notice for the next level or the best time as HH:MM:SS. The
 * continue button and the back key each clear lock flags, finish, recycle the background bitmap
 * and start the next screen. Music follows the activity lifecycle and a screen-state receiver,
 * which share the static isOtherScreenLocked flag: screen-off sets it and pauses music,
 * user-present clears it and resumes. The receiver is registered in onCreate and unregistered in
 * onDestroy.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostnumbers.lean.free.config.PortingConfigTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

public class GameCompletionAlertScreenTLN extends Activity implements View.OnTouchListener{
	private Bitmap mBitmapGameCompleteBackground;
	private ImageView mImageViewGameCompleteBackground;
	private RelativeLayout mRelativeLayoutLoadingMsg;
	private Button continueButton;
	private LinearLayout mLinearLayout;
	private TextView mTextView;
	private TextView mTextViewMsg;
	private BroadcastReceiver mReceiver;
	/**
	 * Set true in onPause and cleared in onResume; resumeMusic will not start music while it is
	 * true.
	 */
	private Boolean gamePaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		// Registered before any content is set up; onDestroy unregisters it and nulls the field so
		// it is not unregistered twice.
		registerReceiver(mReceiver, filter);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_completion_alert_tln);
		ScreenDimensionChecker.check(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.alert_linear_layout);
		mImageViewGameCompleteBackground = (ImageView)findViewById(R.id.iv_game_complete_background_image);
		mRelativeLayoutLoadingMsg = (RelativeLayout)findViewById(R.id.rl_loading_layout);
		// Must run after the image view is looked up, because initBitmap calls setImageBitmap on
		// it without a null check.
		initBitmap();
        continueButton = (Button)findViewById(R.id.continue_alert_button);
        continueButton.setOnTouchListener(this);
		mTextView = (TextView)findViewById(R.id.game_completion_time_textview);
		mTextViewMsg = (TextView)findViewById(R.id.game_completion_message_textview);
		mTextViewMsg.setTextSize(PortingConfigTLN.getTextSize(ScreenDimensionChecker.getMatchingStandardScreenSize(), 18));
		mTextView.setTextSize(PortingConfigTLN.getTextSize(ScreenDimensionChecker.getMatchingStandardScreenSize(), 14));
		mTextView.setLayoutParams(PortingConfigTLN.getLayoutParamsForGameOverTextView(ScreenDimensionChecker.getMatchingStandardScreenSize()));
		mTextViewMsg.setText(getString(R.string.congrats_text));
		// Levels are numbered from 1, so the best-time table is read at level minus one. The score
		// kept there is minus the seconds played, so its negation is the time taken.
		int gameTimeTaken = -GameDataTLN.bestTimeTaken[GameDataTLN.getGameLevel(this)-1];
		String levelCompleteText = getResources().getString(R.string.completed_in_best_time_text)+" "+ getTimeInHHMMSSFormat(gameTimeTaken);
		// The last level, MAX_NO_OF_LEVEL, never reports an unlock, and closeAlert sends it to the
		// game-over screen instead.
		if(GameDataTLN.getGameLevel(this)!=GameConstantsTLN.MAX_NO_OF_LEVEL){
			// Indexed by the level itself rather than level minus one, so this reads the next
			// level's flag: at level 3 it checks levelUnlocked[3] and reports level 4.
			if(GameDataTLN.levelUnlocked[GameDataTLN.getGameLevel(this)]){
				String msg = getResources().getString(R.string.level_text)+" "+(GameDataTLN.getGameLevel(this)+1)+" "+
				             getResources().getString(R.string.is_unlocked_now_text);
				mTextView.setText(msg);
			} else {
				mTextView.setText(levelCompleteText);
			}
		} else{
			mTextView.setText(levelCompleteText);
		}		
	}

	/**
	 * On OutOfMemoryError the bitmap stays null and the image view is left unset, so the alert
	 * still opens without its background.
	 */
	private void initBitmap() {
		try {
			mBitmapGameCompleteBackground = BitmapFactory.decodeResource(
					getResources(), GameConstantsTLN.OTHER_IMAGES_NAME1[0]);
		} catch (OutOfMemoryError ome) {
			ome.printStackTrace();
			mBitmapGameCompleteBackground = null;
		}
		if (mBitmapGameCompleteBackground != null
				&& !mBitmapGameCompleteBackground.isRecycled()) {
			mImageViewGameCompleteBackground
					.setImageBitmap(mBitmapGameCompleteBackground);
		}
	}

	/**
	 * Shows the loading layout, then detaches the bitmap from the view before recycling it so the
	 * view never draws a recycled bitmap; nulling the field makes a second call, from onDestroy
	 * after closeAlert, do nothing further.
	 */
	private void recycleBitmaps() {
		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		if (mImageViewGameCompleteBackground != null) {
			mImageViewGameCompleteBackground
					.setImageBitmap(null);
		}
		if (mBitmapGameCompleteBackground != null
				&& !mBitmapGameCompleteBackground.isRecycled()) {
			mBitmapGameCompleteBackground.recycle();
			mBitmapGameCompleteBackground = null;
		}
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, zero-padding values under 10: 3725 gives
	 * mins 62, hours 1, mins 2, secs 5, so "01:02:05". Hours above 99 print with more digits.
	 */
	private String getTimeInHHMMSSFormat(int gameTimer) {
		int secs = gameTimer;
		int mins = secs / 60;
		int hours = mins / 60;
		mins = mins - (hours * 60);
		secs = secs - (hours * 60 * 60) - (mins * 60);
		String formattedTime = "" + ((hours > 9) ? "" : "0") + hours + ":"
				+ ((mins > 9) ? "" : "0") + mins + ":"
				+ ((secs > 9) ? "" : "0") + secs;
		return formattedTime;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(MusicPlayerTLN.shouldPlayMusic(this)) {
				MusicPlayerTLN.onClickMusic();
			}
			// Cleared so that the pause that follows finish lets handlePause run; the back key
			// always returns to the level screen, even after the last level.
			GameDataTLN.isOtherScreenLocked = false;
			finish();
			recycleBitmaps();
			startActivity(new Intent(this, GameLevelScreenTLN.class));
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for every event, so the button's own click handling never runs. ACTION_DOWN
	 * shows the pressed drawable; ACTION_UP restores the normal one and leaves through closeAlert.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.continue_alert_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.continue_alert_button:
					continueButton.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(this, R.drawable.button_large_tap_tln));
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.continue_alert_button:
					continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_large_tln));
					closeAlert();
					break;
				default:
					break;
				}
				break;
			}
		}
		return true;
	}
	
	private void closeAlert() {
		// Clears all four game flags before leaving. The last level goes to the game-over screen,
		// and any other level goes to level selection.
		GameDataTLN.isOtherScreenLocked = false;
		GameDataTLN.gameScreenLocked = false;
		GameDataTLN.shouldRestoreInstance = false;
		GameDataTLN.restartTimer = false;
		finish();
		recycleBitmaps();
        Intent resultView = null;
        if (GameDataTLN.getGameLevel(this) == GameConstantsTLN.MAX_NO_OF_LEVEL) {
            resultView = new Intent(this, GameOverScreenTLN.class);
        } else {
        	resultView = new Intent(this, GameLevelScreenTLN.class);
        }
        startActivity(resultView);
	}
	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		// Skipped when the screen is locked, since the receiver has already paused the music on
		// screen-off.
		if (!GameDataTLN.isOtherScreenLocked) {
			handlePause();
		}
	}

	private void handlePause() {
		if(MusicPlayerTLN.isMusicPlaying()) {
			MusicPlayerTLN.pauseMusic();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared before handleResume because resumeMusic refuses to play while gamePaused is
		// true.
		if(gamePaused)
			gamePaused = false;
		if(!GameDataTLN.isOtherScreenLocked) {
            handleResume();
        }
	}
	
	private void handleResume() {
        resumeMusic();
	}
	
   private void resumeMusic() {
	   // Plays only when nothing is playing, music is enabled, the screen is not locked and the
	   // activity is not paused.
	   if (!MusicPlayerTLN.isMusicPlaying() && MusicPlayerTLN.shouldPlayMusic(this) && !GameDataTLN.isOtherScreenLocked && !gamePaused) {

			MusicPlayerTLN.playMusic(this);
		}
   }
	
	@Override
	public void onDestroy(){
     super.onDestroy();
     if(mReceiver != null){
    	 unregisterReceiver(mReceiver);
    	 mReceiver = null;
     }
     recycleBitmaps();
	}
	/**
	 * SCREEN_OFF locks and pauses; USER_PRESENT, sent on unlock, clears the lock and resumes.
	 * SCREEN_ON is registered but falls through both branches, so music waits until the user
	 * unlocks. A USER_PRESENT that arrives while the activity is paused clears the flag but plays
	 * nothing, because gamePaused is still true.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (!GameDataTLN.isOtherScreenLocked) {
					GameDataTLN.isOtherScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (GameDataTLN.isOtherScreenLocked) {
					GameDataTLN.isOtherScreenLocked = false;
                    handleResume();
				}
			}
		}
	}

}
