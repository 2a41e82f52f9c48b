/*
 * Builds the game's main menu, wires its buttons to the other game screens and ties background
 * music to the activity lifecycle and the device screen lock. onCreate prepares logging,
 * screen-size checks, the background, saved level data, button visibility and a banner ad. A
 * single touch listener, onTouch, swaps each button's image on press and navigates on release,
 * finishing this activity before starting the next. The shared flag GameData.isOtherScreenLocked
 * is set by ScreenReceiver when the screen turns off and cleared when the user unlocks or leaves
 * the menu, so onPause, onResume and the receiver don't pause or resume music twice.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.MoreGamesInterface;
import com.lorsanex.lostinjungle.free.config.PortingConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

/**
 * Serves as its own touch listener for every menu button, so all button handling goes through
 * onTouch.
 */
public class MenuScreen extends Activity implements View.OnTouchListener{
	
	private static final String TAG=MenuScreen.class.getSimpleName();
	private static final boolean DEBUG = Boolean.FALSE;
	private AudioManager audio;
	private BroadcastReceiver mReceiver;
	/**
	 * Not read or written anywhere in this class.
	 */
	private int indexCounter =0;

	/**
	 * Set true in onPause and cleared in onResume; resumeMusic refuses to play while it is true,
	 * so an unlock broadcast that arrives while the activity is still paused cannot start music
	 * early.
	 */
	private boolean gamePaused=false;
    private ImageView mImageViewActivityBackground;
    private Bitmap mBitmapActivityBackground;
    private ImageView mIvBonusLevelsButton;
    
    private RelativeLayout mRelativeLayoutAdContainer;
    private AdUtility mAdUtility;
	

	 @Override
		   public void onCreate(Bundle savedInstanceState) {
		      super.onCreate(savedInstanceState);
		      // Listens for screen off, screen on and user present (unlock); ScreenReceiver uses
		      // the first and last to pause and resume music.
		      IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		      filter.addAction(Intent.ACTION_SCREEN_OFF);
		      filter.addAction(Intent.ACTION_USER_PRESENT);
		      mReceiver = new ScreenReceiver();
		      registerReceiver(mReceiver, filter);
		      
		      
		      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		      
		      // requestWindowFeature has to run before setContentView, which comes later in this
		      // method.
		      requestWindowFeature(Window.FEATURE_NO_TITLE);
		      
		      //init Logger framework
		      MyLogConfig.initLogger(getApplicationContext(),true,getResources().getString(R.string.app_name));
		      //Logging to be enabled if GameConfig for enabling Log is set
		      MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		      
		      //Enable all logs
		      MyLogConfig.enableAllLogs();
		      
		      //init ScreenDimensionChecker
		      ScreenDimensionChecker.check(this);
		      
		      //initilaize MoreGamesInterface
		      MoreGamesInterface.init(this);

		      setContentView(R.layout.menu_screen);

		      audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		      mImageViewActivityBackground = (ImageView) findViewById(R.id.main_menu_bg);
		      // Loads the sixth entry of the background table as a drawable resource id.
		      setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[5]);
		      
		      // When no level data has been saved yet, level progress is reset and written out;
		      // otherwise the saved file is read back into GameData before the button checks below
		      // use it.
		      if(!GameLevelDataSaveRetrieveManager.shouldRestoreGameLevelData(MenuScreen.this)){
		    	  initForFirstTime();
		      }else{
			      //Retrieve settings and restore
					GameLevelDataSaveRetrieveManager gameLevelDataSaveManager=new GameLevelDataSaveRetrieveManager();
					gameLevelDataSaveManager.retrieveSavedGameLevelDataFromFile(MenuScreen.this);
		      }
		      
			Button btnStart=(Button)findViewById(R.id.start_game_button);
			Button btnStory=(Button)findViewById(R.id.story_button);
			Button btnInstruction =(Button)findViewById(R.id.instruction_button);
			Button btnSoundSettings=(Button)findViewById(R.id.sound_settings_button);
			Button btnResumeOldGame=(Button)findViewById(R.id.resume_old_game_button);
			Button btnMoreGames=(Button)findViewById(R.id.moregames_button);
			
			//Bonus Levels Button
			mIvBonusLevelsButton = (ImageView) findViewById(R.id.iv_bonus_levels);
			// Sizes the bonus button from the matched standard screen size.
			mIvBonusLevelsButton.setLayoutParams(PortingConfig.getLayoutParamsForBonusButton(ScreenDimensionChecker.getMatchingStandardScreenSize()));
			
			// The bonus entry appears only once index 9 of levelUnlocked, the tenth level, is
			// unlocked; GONE also removes it from the layout.
			if(GameData.levelUnlocked[9]){
				mIvBonusLevelsButton.setVisibility(View.VISIBLE);
				mIvBonusLevelsButton.setOnTouchListener(this);
				//LostNumbers Intialization code
				MusicPlayerTLN musicPlayerTLN = new MusicPlayerTLN(getApplicationContext());
			}else{
				mIvBonusLevelsButton.setVisibility(View.GONE);
			}
			
			// INVISIBLE, unlike GONE, keeps the resume button's space, so the other buttons stay
			// where they are when there is no saved game.
			if(DataSaveRetriveManager.shouldResumePreviousGame(MenuScreen.this))
			{
				btnResumeOldGame.setVisibility(View.VISIBLE);
				btnResumeOldGame.setOnTouchListener(this);
			}
			else
				btnResumeOldGame.setVisibility(View.INVISIBLE);
			
			
			btnStart.setOnTouchListener(this);
			btnStory.setOnTouchListener(this);
			btnInstruction.setOnTouchListener(this);
			btnSoundSettings.setOnTouchListener(this);
			btnMoreGames.setOnTouchListener(this);
			
			//check whether match found in supported sizes for current size
			ScreenDimensionChecker.STANDARD_SCREEN_SIZE supportedScreenType = ScreenDimensionChecker.getMatchingStandardScreenSize();
			// The warning dialog opens only when the screen matched no standard size and that
			// configuration has not yet been marked as reported.
			if(supportedScreenType==null && !ScreenDimensionChecker.isUnsupportedConfigReported()){
				showScreenNotSupportedDialog();
			}
			
			this.mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_menu_screen_ad_container);
			//If app is purchase then don't show ads
			if(CommonUtil.getPurchaseFlag(this)){
				this.mRelativeLayoutAdContainer.setVisibility(View.GONE);
			}
			
			//getting banner size for the current screen
			ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
			int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchinhScreenSize,this);
			
			mAdUtility = new AdUtility(MenuScreen.this,this.mRelativeLayoutAdContainer,RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL,bannerSize,false);
			mAdUtility.getAdMob();
	 }

	 
	 /* Show dialog to the user asking to either check or report config*/
	private void showScreenNotSupportedDialog() {
		// Only "Don't show again!" and a successful report mark the configuration as reported;
		// "Let me check first" and the back key just dismiss, so the dialog returns on the next
		// onCreate.
		AlertDialog scrNotSupportedDialog = new AlertDialog.Builder(this).create();
		scrNotSupportedDialog.setTitle("Warning!");
		scrNotSupportedDialog.setMessage("New device configuration!\nGame may not support this screen resolution now!\n" +
				"How would you like to proceed?");
		// Because the dialog cannot be cancelled, the key listener below is what lets back close
		// it.
		scrNotSupportedDialog.setCancelable(false);
		scrNotSupportedDialog.setCanceledOnTouchOutside(false);
		scrNotSupportedDialog.setButton("Don't show again!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	//set report as done and dismiss dialog
            	ScreenDimensionChecker.setUnsupportedConfigReported();
            	dialog.dismiss();
       }});
		scrNotSupportedDialog.setButton2("Report to developer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	//send report to developer
            	sendReportToDeveloper();
            	dialog.dismiss();
       }});
		scrNotSupportedDialog.setButton3("Let me check first", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
       }});
		
		scrNotSupportedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					result = true;
				}				
				return result;
			}
		});
		
		
		scrNotSupportedDialog.show();
		
	}
	
	/* Send the Configuration Report to developer using email for testing and reporting*/
	private void sendReportToDeveloper() {
        Intent intent = new Intent(Intent.ACTION_SEND);  
        intent.setType("text/plain");
        final String[] recepientsAddresses=ScreenDimensionChecker.getMailRecepients();
        intent.putExtra(Intent.EXTRA_EMAIL, recepientsAddresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, ScreenDimensionChecker.getMailTitleToReport());
        intent.putExtra(Intent.EXTRA_TEXT, ScreenDimensionChecker.getMailBodyToReport());
        // Request code 999 must match the check in onActivityResult, which is the only place a
        // sent report is marked done.
        startActivityForResult(Intent.createChooser(intent, "Choose email client.."), 999);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // RESULT_OK is the only result that records the report; any other result leaves the flag
		 // unset. Other request codes go to the superclass.
		 if(requestCode == 999){
        	if(resultCode == RESULT_OK){
        		//Mark report done
        		Toast.makeText(this, "Thank you for reporting. We will process it shortly!", Toast.LENGTH_SHORT).show();
        		ScreenDimensionChecker.setUnsupportedConfigReported();
        	}
        }else{
        	super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	
	/**
	 * Recycles the old bitmap before decoding the new one, so only one background bitmap is held
	 * at a time.
	 */
	private void setBackgroundBitmap(int id){
		recycleBackgroundBitmap();
		mBitmapActivityBackground = BitmapFactory.decodeResource(this.getResources(), id);
		mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
	}
	
	private void recycleBackgroundBitmap(){
		// The null and isRecycled checks let this run more than once, here and again in onDestroy,
		// without recycling the same bitmap twice.
		if(mBitmapActivityBackground!=null && !mBitmapActivityBackground.isRecycled()){
			mBitmapActivityBackground.recycle();
		}
	}
	
	/**
	 * Clears every best time and locks every level, then unlocks only the first level and saves
	 * the result to file.
	 */
	private void initForFirstTime()
	{
		GameData.levelUnlocked[0] = true;
		for(int i=0;i<GameConstants.MAX_NO_OF_LEVEL;i++)
		{
				for(int j=0;j<GameConstants.MAX_NO_OF_IMAGES_PER_LEVEL;j++){
					GameData.bestTimeTaken[i][j]=0;
				}
				GameData.levelUnlocked[i] = false;
		}
		// The loop above also set index 0 to false, so this assignment is what leaves the first
		// level unlocked.
		GameData.levelUnlocked[0] = true;
		saveGameLevelInfo();
		if(DEBUG){
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "ONLY ONCE--settings successfully set for fresh the game");
		}
		
	}
	 /** 
	   * Call this to save Game Level Information to the file
	   */
		private void saveGameLevelInfo()
		{
			GameLevelDataSaveRetrieveManager gameLevelDataSaveManager=new GameLevelDataSaveRetrieveManager();
			gameLevelDataSaveManager.saveGameLevelDataToFile(this);
		}
		@Override
		   public void onPause() {
		      super.onPause();
		      gamePaused=true;
		      // When ScreenReceiver has already paused music for a screen-off, the flag is set and
		      // the pause is skipped here.
		      if(!GameData.isOtherScreenLocked)
		      handlePause();
		   }

		  
		   private void handlePause(){
			   if(MusicPlayer.isMusicPlaying())
			   {
				   MusicPlayer.pauseMusic();
			   }
		   }
		   
		   @Override
		   public void onResume() {
		      super.onResume();      
		       // Clearing gamePaused before handleResume lets resumeMusic's check pass.
		       if(gamePaused)
		    	   gamePaused=false;
		       if(!GameData.isOtherScreenLocked)
		      handleResume();
		   
		   }
		    
		   private void handleResume(){
			  	   if(!GameData.isOtherScreenLocked){
			  		   resumeMusic();
		   }
		   }
		   private void resumeMusic(){
		     
			   // Plays only if music is not already playing, is enabled, the screen is not locked
			   // and the activity is not paused; for example, unlocking while paused sets the lock
			   // flag false but gamePaused is still true, so playback waits for onResume.
			   if(!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic && !GameData.isOtherScreenLocked && !gamePaused)
			   {
				   MusicPlayer.playMusic();
			   }
		   }
		   
		   /**
		    * Always returns true, consuming every touch on these buttons; ACTION_DOWN shows the
		    * pressed image and ACTION_UP restores the normal image and acts. Other actions are
		    * ignored.
		    */
		   public boolean onTouch(View v, MotionEvent event) {
			   	super.onTouchEvent(event);
			   	switch(v.getId())
				{
				   case R.id.sound_settings_button:
				   case R.id.instruction_button:
				   case R.id.iv_bonus_levels:
				   case R.id.start_game_button:
				   case R.id.resume_old_game_button:
				   case R.id.story_button:
				   case R.id.moregames_button:
						   switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The bonus levels button has no pressed image, so nothing changes
								// for it on press.
								switch(v.getId()){
								case R.id.sound_settings_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_music));
									break;
								case R.id.instruction_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_instruction));
									break;
								case R.id.start_game_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_start));
									break;
								case R.id.resume_old_game_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_resume_button));
									break;
								case R.id.story_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_story_button));
									break;
								case R.id.moregames_button:
									
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.moregames2));
									break;
								}
								break;
							case MotionEvent.ACTION_UP:
								// A click sound plays first, and only when music is enabled.
								if(MusicPlayer.shouldPlayMusic)
								{
									MusicPlayer.onClickMusic();
								}
								switch(v.getId()){
								case R.id.sound_settings_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_button));
									onClickSoundSettings();
									break;
								case R.id.instruction_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.instruction_button));
									Instructions.showStory=false;
									// Each screen change clears the lock flag before finish(), so
									// this activity's onPause goes through handlePause and pauses
									// the music.
									GameData.isOtherScreenLocked=false;
									finish();
									Intent instructionIntent=new Intent(this, Instructions.class);
									startActivity(instructionIntent);
									break;
								case R.id.iv_bonus_levels:
									GameDataTLN.isOtherScreenLocked=false;
									finish();
									Intent bonusLevelIntent=new Intent(this, GameLevelScreenTLN.class);
									startActivity(bonusLevelIntent);
									break;
								
								case R.id.start_game_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.start_button));
									GameData.isOtherScreenLocked=false;
									// A new game deletes the saved in-progress game, so the resume
									// button stays hidden the next time the menu is built.
									DataSaveRetriveManager.deleteSavedFile(MenuScreen.this);
									finish();
									Intent gameLevelIntent=new Intent(this, GameLevelScreen.class);
									startActivity(gameLevelIntent);
									break;
								case R.id.resume_old_game_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.resume_button));
									handleResumeOldGame();
									break;
								case R.id.story_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.story_button));
									Instructions.showStory=true;
									GameData.isOtherScreenLocked=false;
									finish();
									Intent storyIntent=new Intent(this, Instructions.class);
									startActivity(storyIntent);
									break;
								case R.id.moregames_button:
									v.setBackgroundDrawable(getResources().getDrawable(R.drawable.moregames1));
									// Opens the more-games URL in whatever app handles
									// ACTION_VIEW; unlike the other buttons this does not finish
									// the menu.
									Intent intentMoreApps=new Intent(Intent.ACTION_VIEW);														
									intentMoreApps.setData(Uri.parse(MoreGamesInterface.getMoreGamesTargetUrl(this)));
									startActivity(intentMoreApps);
								  	break;
								}
								break;
							default:
								break;
						   }
						   break;
				}
				return true;
			}

		/**
		 * Resets the game's pause, lock and restore flags before starting the playing screen so it
		 * starts running rather than paused.
		 */
		private void handleResumeOldGame() {
			GameData.gamePaused=false;
			GameData.gameScreenLocked=false;
			GameData.shouldRestoreInstance=false;
			startActivity(new Intent(this, PlayingGameScreen.class));
			GameData.isOtherScreenLocked=false;
			finish();
		} 

		 /**
		  * Returns true for every key, so the default handling of back and other keys never runs;
		  * back instead plays the click and finishes through handleExit.
		  */
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			    // Volume keys change the music stream and show the system volume bar, whichever
			    // stream would otherwise be chosen.
			    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
			            AudioManager.FLAG_SHOW_UI);
			    break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
			            AudioManager.FLAG_SHOW_UI);
			    break;
			 
			case KeyEvent.KEYCODE_MENU:
				onClickSoundSettings();
				break;
			case KeyEvent.KEYCODE_BACK:
				if(MusicPlayer.shouldPlayMusic)
				{
					MusicPlayer.onClickMusic();
				}
				handleExit();
			}
			return true;
		}
		private void onClickSoundSettings(){
			if(MusicPlayer.shouldPlayMusic)
			{
				MusicPlayer.onClickMusic();
			}
			GameData.isOtherScreenLocked=false;
			finish();
			// Set before the start so the sound settings screen can tell it was opened from this
			// menu.
			SoundSettingsScreen.fromMenuScreen=true;
			startActivity(new Intent(this, SoundSettingsScreen.class));
			
		}
		private void handleExit(){
			GameData.isOtherScreenLocked=false;
			finish();
			return;
		}

		

		@Override
		public void onDestroy() {
			super.onDestroy();
			   // Unregisters once and nulls the field so a repeat call skips it.
			   if( mReceiver!=null){
				   unregisterReceiver( mReceiver);
				   mReceiver =null;
			   }
			   
			   mAdUtility.destroyAd();
			   recycleBackgroundBitmap();
			   
		}
		/**
		 * Pauses music when the screen turns off and resumes it on unlock, using
		 * GameData.isOtherScreenLocked so each happens once per lock.
		 */
		public class ScreenReceiver extends BroadcastReceiver {
				 @Override
			   public void onReceive(Context context, Intent intent) {
			      if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			    	  // Only the first screen-off while unlocked acts; the flag is set before
			    	  // pausing so the onPause that follows skips its own pause.
			    	  if(!GameData.isOtherScreenLocked){
			    	  if(DEBUG){
			    	  MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_SCREEN_OFF>if(!GameData.isOtherScreenLocked)>Calling handlePause().." );
			    	  }
			    	  GameData.isOtherScreenLocked=true;
			    	  handlePause();
			    	 }
			    	  
			      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			    	  if(DEBUG){
			    	  MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_SCREEN_ON" );
			    	  }
			    	
			      } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			    	  if(DEBUG){
			    	  MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "In Method:  ACTION_USER_PRESENT" );
			    	  }
			    	  // Resumes only if this receiver recorded the lock; handleResume still defers
			    	  // to resumeMusic's checks.
			    	  if(GameData.isOtherScreenLocked){
			    		  GameData.isOtherScreenLocked=false;
			    		  handleResume();
			    	  }
			      }
			   }
			};

}
