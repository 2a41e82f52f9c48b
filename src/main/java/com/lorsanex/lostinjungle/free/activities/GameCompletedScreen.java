/*
 * Shows a background image with one menu button. Releasing the button or pressing BACK toggles
 * music when it is enabled and then switches to MenuScreen. Music follows the same scheme as the
 * TLN alert: a runtime ScreenReceiver and onPause/onResume call handlePause and handleResume,
 * gated by the shared GameData.isOtherScreenLocked flag and the local gamePaused flag. onKeyDown
 * consumes every key, so volume keys are passed to AudioManager by hand.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

/**************************************
 * Shown when the user completes all levels of the game. The background image is loaded from
 * resources; the only button (and the BACK key) goes back to the menu screen.
 */
public class GameCompletedScreen extends Activity {
	private final static boolean DEBUG = false;
	private final static String TAG = GameCompletedScreen.class.getSimpleName();
	private Bitmap mBitmapActivityBackground;
	private ImageView mImageViewActivityBackground;
	private AudioManager audio;
	/**
	 * True between onPause and onResume, which keeps resumeMusic from playing while this activity
	 * is hidden.
	 */
	private boolean gamePaused = false;
	private BroadcastReceiver mReceiver;

	/**
	 * SCREEN_OFF sets the shared isOtherScreenLocked flag and pauses the music; USER_PRESENT clears
	 * it and resumes the music.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	        	if (!GameData.isOtherScreenLocked)
	           	{
	        		GameData.isOtherScreenLocked = true;
	        		handlePause();
	           	}
	        
	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	            // nothing to do until the user unlocks the screen
	       
	        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	        	if (GameData.isOtherScreenLocked )
	        	{	
	        		GameData.isOtherScreenLocked = false;
	        		handleResume();
	        	}//End for main if
	        }
	    }
	}
	
	private void handleResume() {
		resumeMusic();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logging is set up with the app name and GameConfig.ENABLE_LOG before any other setup.
		MyLogConfig.initLogger(getApplicationContext(), true,
				getResources().getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
	mReceiver = new ScreenReceiver();
	registerReceiver(mReceiver, filter); 
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ScreenDimensionChecker.check(this);
		setContentView(R.layout.game_over_screen);
		
		mImageViewActivityBackground = (ImageView) findViewById(R.id.game_over_screen_bg);
		// setBackgroundBitmap recycles any earlier bitmap before decoding this resource.
		setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[11]);
		Button toMenuButton = (Button) findViewById(R.id.from_game_over_to_menu);
		toMenuButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {

				case R.id.from_game_over_to_menu:
					// ACTION_DOWN shows the pressed drawable. ACTION_UP restores the normal one,
					// toggles music when it is enabled and leaves for the menu. Returning true
					// keeps ACTION_UP coming to this listener.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.onclick_go_menu));
						break;
					}
					case MotionEvent.ACTION_UP:
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.go_menu));
						if (MusicPlayer.shouldPlayMusic) {
							MusicPlayer.onClickMusic();
						}
						goToMenu();
						break;
					}
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Each call replaces the shown background: the old bitmap is recycled first, then the new
	 * resource is decoded and set on the image view.
	 */
	private void setBackgroundBitmap(int aResourceIdAsBackground) {
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(
				getResources(), aResourceIdAsBackground);
		mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
	}

	private void recycleBackgroundBitmap() {
		// The reference is kept after recycling, and the isRecycled check makes a second call do
		// nothing.
		if (mBitmapActivityBackground != null
				&& !(mBitmapActivityBackground.isRecycled())) {
			mBitmapActivityBackground.recycle();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		if (!GameData.isOtherScreenLocked)
		{
			handlePause();
		}
	}
	
	private void handlePause()
	{
		if (MusicPlayer.isMusicPlaying()) 
		{
			MusicPlayer.pauseMusic();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (gamePaused) {
			gamePaused = false;
		}
		if (!GameData.isOtherScreenLocked)
		{
			handleResume();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because true is returned for every key, the system never sees volume keys, so they are
		// applied to the music stream here. FLAG_SHOW_UI shows the system volume bar.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			goToMenu();
			break;
		}
		return true;
	}

	private void goToMenu() {
		// Clears the shared lock flag, finishes this screen, then starts MenuScreen.
		GameData.isOtherScreenLocked = false;
		finish();
		Intent intentToMenuScreen = new Intent(this, MenuScreen.class);
		startActivity(intentToMenuScreen);
	}
	
	private void resumeMusic() {
		// Plays only when music is stopped, music is enabled, the screen is not locked and the
		// activity is not paused.
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic
				&& !GameData.isOtherScreenLocked && !gamePaused) {
			MusicPlayer.playMusic();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering and nulling removes the runtime receiver only once.
		if (mReceiver!=null)
		{
		
		unregisterReceiver(mReceiver);
			
		mReceiver=null;
		
		}
		
		// Frees the background bitmap last, once the receiver is gone.
		recycleBackgroundBitmap();
		}


}
