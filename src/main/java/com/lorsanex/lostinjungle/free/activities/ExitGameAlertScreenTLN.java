/*
 * Shows an alert over a game in progress: one button resumes the saved game and the other opens
 * level selection, and BACK takes the resume path after toggling music. Music is driven from two
 * places, a ScreenReceiver registered at runtime and the activity's onPause/onResume, both going
 * through handlePause and handleResume. They are gated by the shared static
 * GameDataTLN.isOtherScreenLocked flag and the local gamePaused flag. onCreate registers the
 * receiver, builds the views, decodes the background bitmap and starts the banner ad, and
 * onDestroy releases the receiver, the ad and the bitmap.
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

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.free.config.PortingConfigTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.DataSaveRetriveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PlayGameScreenIdManagerTLN;

/**************************************
 * Alert screen with <Resume> and <Menu> buttons. <Resume> (and the BACK key) resumes the previously
 * saved game if there is one, <Menu> goes to the game level selection screen. The background image
 * is loaded from resources and released when the screen is destroyed.
 */
public class ExitGameAlertScreenTLN extends Activity implements  
			View.OnTouchListener
{
	private LinearLayout backgroundLayout;
	@SuppressWarnings("unused")
	private TextView exitAlertTextView;
	private Button resumeButton;
	private Button toMenuButton;
	/**
	 * True from onPause until the next onResume, so resumeMusic will not start music while this
	 * activity is in the background, for example when the user unlocks the device with another app
	 * in front.
	 */
	private Boolean gamePaused = false;
	private RelativeLayout mRelativeLayoutLoadingMsg;
	private ImageView mImageViewExitAlertScreen;
	private Bitmap mBitmapExitAlertScreen;
	private BroadcastReceiver mReceiver;	//broadcast screen ON and OFF event
	private RelativeLayout mRelativeLayoutAdContainer;
	private AdUtility mAdUtility;
	
    
    /**
     * Reacts to screen-off and unlock broadcasts. SCREEN_OFF sets the shared lock flag and pauses
     * music, and USER_PRESENT clears the flag and tries to resume music.
     */
    public class ScreenReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	        // The flag check means a second SCREEN_OFF, or one after another screen already set
	        // the flag, does not pause again.
	        if (!GameDataTLN.isOtherScreenLocked)
	       	{
	        	GameDataTLN.isOtherScreenLocked = true;
	        	handlePause();
	       	}
	        
	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	            // nothing to do until the user unlocks the screen
	       
	        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	        	// Resuming only when the flag is set pairs each unlock with an earlier SCREEN_OFF
	        	// handled here or on another screen.
	        	if (GameDataTLN.isOtherScreenLocked )
	        	{	
	       		GameDataTLN.isOtherScreenLocked = false;
	       		handleResume();
	        	}//End for main if
	        }
	    }
	}
    
    /**
     * Only delegates: resumeMusic checks every condition before playing.
     */
    private void handleResume() 
	{
		resumeMusic();
	}
    
    private void handlePause()
    {
    	if (MusicPlayerTLN.isMusicPlaying())
    	{
    		MusicPlayerTLN.pauseMusic();
    	}
    }
    	
    

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
    mReceiver = new ScreenReceiver();
    // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, so the receiver is
    // registered here and removed in onDestroy.
    registerReceiver(mReceiver, filter); 
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_game_alert_screen_tln);
		
		// Must run before getMatchingStandardScreenSize is used below for the text size and the
		// banner size.
		ScreenDimensionChecker.check(this);
		
		backgroundLayout=(LinearLayout)findViewById(R.id.exit_game_alert_screen_bg);
		exitAlertTextView = (TextView)findViewById(R.id.exit_alert_text);
		mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		mImageViewExitAlertScreen = (ImageView) findViewById(R.id.iv_exit_alert_screen_image);
		
		resumeButton=(Button)findViewById(R.id.resume_button);
		toMenuButton=(Button)findViewById(R.id.dont_resume_button); 
		
		
		resumeButton.setText(R.string.resume_button_text);
		// Touch listeners rather than click listeners let onTouch swap in the pressed drawable on
		// ACTION_DOWN.
		resumeButton.setOnTouchListener(this);
		toMenuButton.setOnTouchListener(this);
		toMenuButton.setText(R.string.menu_button_text);
		exitAlertTextView.setText(R.string.exit_alert_text);
		exitAlertTextView.setTextColor(Color.rgb(255, 159, 0));
		// The base size 20 is passed with the matched standard screen size to get the size for
		// this device.
		exitAlertTextView.setTextSize(PortingConfigTLN
				.getTextSize(ScreenDimensionChecker.getMatchingStandardScreenSize(),
							20));
		
			initBitmap();	
			mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_exit_game_alert_tln_ad_container);
			
			// When the purchase flag is set, the ad container is hidden.
			if (CommonUtil.getPurchaseFlag(this)) 
			{
				mRelativeLayoutAdContainer.setVisibility(View.GONE);
			}
			
			ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
			int bannerSize =
				PortingConfigForAds.getBannerSizeForCurrentScreen(screenSize, this);
			mAdUtility = new AdUtility(this,
					mRelativeLayoutAdContainer,
					RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.CENTER_HORIZONTAL,
					bannerSize,
					false);
			mAdUtility.getAdMob();
			
	}
	
	
	private void initBitmap() 
	{

		try {
			
			// Catching OutOfMemoryError means a failed decode leaves the image view empty instead
			// of ending the activity.
			mBitmapExitAlertScreen = BitmapFactory.decodeResource
					(getResources(), GameConstantsTLN
							.OTHER_IMAGES_NAME1[0]);
		} 
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			mBitmapExitAlertScreen = null;
		}

		if (mBitmapExitAlertScreen != null &&
				!(mBitmapExitAlertScreen.isRecycled())) 
		{
			mImageViewExitAlertScreen.setImageBitmap(mBitmapExitAlertScreen);
		}

	}

	private void recycleBitmap()
	{
		// The loading layout is shown while the background is released.
		mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		
		if(mImageViewExitAlertScreen != null)
		{
			// The view lets go of the bitmap before it is recycled, so it never tries to draw a
			// recycled bitmap.
			mImageViewExitAlertScreen.setImageBitmap(null);
		}

		if(mBitmapExitAlertScreen != null && !(mBitmapExitAlertScreen.isRecycled()))
		{
			mBitmapExitAlertScreen.recycle();
			mBitmapExitAlertScreen = null;
		}

	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event)
	{
		
		// Only the two buttons are handled. Returning true for every event keeps later events,
		// including ACTION_UP, coming to this listener.
		switch(v.getId())
		{
			case R.id.resume_button:
			case R.id.dont_resume_button:
				 
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					
												switch(v.getId())
												{
												case R.id.resume_button:
												case R.id.dont_resume_button:
													v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(this,
														R.drawable.button_medium_tap_tln));
													break;
												}
					break;
					
					
				// On release, the normal drawable is restored, then the resume button calls
				// closeAlert(true) and the menu button calls closeAlert(false).
				case MotionEvent.ACTION_UP:
					
												 switch(v.getId())
												{
												case R.id.resume_button:
												{
													resumeButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_medium_tln));
													closeAlert(true);
													break;
												}
												case R.id.dont_resume_button:
												{
													toMenuButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_medium_tln));
													closeAlert(false);
													break;
												}
												}
					break;
				
				}
				
				break;

		}
		return true;
	}

	
	
	/**
	 * Resume opens PlayingGameScreenTLN only when shouldResumePreviousGame agrees. Otherwise
	 * aIntent stays null and the alert stays open. Menu always opens GameLevelScreenTLN.
	 */
	private void closeAlert(boolean aResume) {
		
		Intent aIntent = null;
		if (aResume)
		{
			if (DataSaveRetriveManagerTLN.shouldResumePreviousGame(this)) 
			{
				// The play screen id is set and the pause and lock flags are cleared before the
				// playing screen starts.
				PlayGameScreenIdManagerTLN.setScreenId(this, ActivityConstantsTLN.SCREEN_ID_PLAY_GAME);
				GameDataTLN.gameScreenLocked = false;
				GameDataTLN.gamePaused = false;
				aIntent = new Intent(ExitGameAlertScreenTLN.this, PlayingGameScreenTLN.class);
			}
		}
		else {
			aIntent = new Intent(this, GameLevelScreenTLN.class);
		}

		if (aIntent != null) {
			startActivity(aIntent);
			// The shared lock flag is cleared for the screen that opens next, before this one
			// finishes.
			GameDataTLN.isOtherScreenLocked = false;
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Music is toggled only when it is enabled. After closeAlert the key event still goes
			// on to super.onKeyDown.
			if (MusicPlayerTLN.shouldPlayMusic(this))
			{
				MusicPlayerTLN.onClickMusic();
			}
			closeAlert(true);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		gamePaused = true;
		if (!GameDataTLN.isOtherScreenLocked)
		{
			handlePause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing gamePaused before handleResume lets the !gamePaused check in resumeMusic pass.
		if (gamePaused) {
			gamePaused = false;
		}
		// While the screen is locked, resuming waits for USER_PRESENT in ScreenReceiver.
		if (!GameDataTLN.isOtherScreenLocked)
		{
			handleResume();
		}
	}
	
	private void resumeMusic()
	{
		// All four conditions must hold. For example, an unlock broadcast that arrives while
		// gamePaused is true leaves the music stopped.
		if (!MusicPlayerTLN.isMusicPlaying() && MusicPlayerTLN.shouldPlayMusic(this)
				&& !GameDataTLN.isOtherScreenLocked && !gamePaused) {
			MusicPlayerTLN.playMusic(this);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Nulling the field after unregistering means a repeat of this block cannot unregister
		// twice.
		if (mReceiver!=null)
		{
		
			unregisterReceiver(mReceiver);
					
			mReceiver=null;
		
		}
		
		// The ad and the bitmap are released only after the receiver, so no broadcast handled here
		// touches them.
		mAdUtility.destroyAd();
		recycleBitmap();
	}
}
