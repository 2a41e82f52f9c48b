/*
 * Runs one level of a hidden-object scene as an Android activity. It picks the level's objects
 * from a raw XML resource, shows the scene bitmap inside a two-dimensional scroller, and sends
 * each tap on the scene to GameDataTLN, which tests it against the remaining objects' polygons. A
 * one-second Timer advances the game count, and a second one-second Timer counts the hint
 * cooldown; both run off the UI thread and post view work back with runOnUiThread. Pause flags,
 * paused counts and found lists live in static fields of GameDataTLN and
 * DataSaveRetriveManagerTLN, so the pause, screen-lock, save and restore paths must keep them in
 * step. Completion, time over, exit and low memory all stop the timers, unregister the screen
 * receiver, recycle the bitmap, finish and start another screen.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostinjungle.free.model.Dimension;
import com.lorsanex.lostinjungle.free.model.TwoDScroll;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.DataSaveRetriveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.GameLevelDataSaveRetrieveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PixelParserTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PlayGameScreenIdManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.UniqueObjectsParserTLN;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayingGameScreenTLN extends Activity 
								   implements View.OnTouchListener,
								   ICustomImageCallbacksTLN
								
{

	private Button soundSettingButton;
	private Button pauseButton;
	private Button hintButton;
	private LinearLayout statusLayout;
	private TextView tapButtonForStatusBar;
	private ImageView necessityImageView;
	private ImageView goldImageView;
	private ImageView fruitImageView;
	private ImageView animalImageView;
	private ImageView hintImageView;
	private ImageView sceneImageView;
	private Timer timerForGame;
	private Timer timerForHint;
	private RelativeLayout gamePlayRelativeLayOut;
	private RelativeLayout mRelativeLayoutLoadingMsg;
	private RelativeLayout masterLayout;
	private RelativeLayout scrollableScenesChildRelativeLayout;
	private RelativeLayout mRelativeLayoutAdContainer;
	/**
	 * Set only by initBitMapImage2. onDestroy recycles it and clears it when it is not null.
	 */
	private Bitmap environment_bitmap = null;
	private Bitmap hidingObject_bitmap = null;
	/**
	 * Owns the scene bitmap that sceneImageView shows. Its callbacks into this activity call
	 * showImageBitmap again whenever the bitmap changes.
	 */
	private CustomImageBitmapTLN mCustomImageBitmap;
	private TimerHandlerForGame timerHandlerForGame;
	private TimerHandlerForHint timerHandlerForHint;
	private GameDataTLN playerGameData;
	/**
	 * initBitMapImage2 keeps doubling the sample size while both halved sides stay at or above
	 * this many pixels.
	 */
	private final int REQUIRED_SIZE = 500;
	/**
	 * A power-of-two decode sample size. It keeps its value between calls to initBitMapImage2.
	 */
	private int scale=1;
	/**
	 * onTouch adds the scroller offset to the raw screen tap and stores the result in
	 * xOnImage/yOnImage. handlePlayerTouchOnImage reads that point, and a hint click writes it
	 * directly.
	 */
	private float fImageWidth=0, fImageHeight=0, xOnScreen=0, yOnScreen=0,
				  xOnScroll=0, yOnScroll=0, xOnImage=0, yOnImage=0;
	private TwoDScroll mTwoDScroll;
	/**
	 * Chooses which objects a level uses and which remaining object a hint points at.
	 */
	private Random random=new Random();
	/**
	 * True while the status bar is popped in. It is written to and read back from
	 * DataSaveRetriveManagerTLN so a restored game reopens with the same state.
	 */
	private Boolean isStatusDisplayed=false;
	/**
	 * Top-left of the current hint image in scaled scene pixels. Clicking the hint replays a tap
	 * at this point.
	 */
	private int hintX, hintY;
	/**
	 * Registered in onCreate. Whichever of onDestroy or doBeforeFinishAcitivity runs first
	 * unregisters it and nulls it, so the second does not unregister it again.
	 */
	private BroadcastReceiver mReceiver;
	private AdUtility mAdUtility;
	
	/**
	 * Runs once a second on the game Timer's thread. handleGamePause and
	 * updateBestTimeForThisLevel read currentValue directly.
	 */
	private class TimerHandlerForGame extends TimerTask 
	{
		/**
		 * Seeded by setCurrentTime. run only increments it while it is zero or more, so a negative
		 * seed freezes the count.
		 */
		private int currentValue;
		/**
		 * Posted to the UI thread after each increment.
		 */
		private Runnable writeTimer=new Runnable() 
								   {   
									   @Override
									   public void run() 
									   {
									   }
								   };
		
		/**
		 * Wraps the activity's timeOver so it can be posted to the UI thread.
		 */
		private Runnable timeOver = new Runnable() 
								   {
									   @Override
									   public void run() 
									   {
										   timeOver();
									   }
								   };							   	
		
		@Override
		public void run() 
		{
			// For example, seeded with 120 and scheduled with no delay, the first run makes it 121
			// at once and one more is added each second after that.
			if(currentValue >= 0)
			{
				currentValue++;
				runOnUiThread(writeTimer);
			}		
		}

		public void setCurrentTime(int currentTime)
		{
			this.currentValue = currentTime;
		}
	}
	
	/**
	 * Counts seconds of hint cooldown. When the count reaches HINT_ACTIVATION_TIME it clears the
	 * static hint flags and posts hintTimeOver to re-enable the button.
	 */
	private class TimerHandlerForHint extends TimerTask
	{
		int timerCouner;
		/**
		 * Shows the enabled hint drawable and plays the hint sound only when music is on. It then
		 * cancels the hint Timer through closeTimerForHint, which also stores the final count in
		 * hintTimeWhenPaused.
		 */
		Runnable hintTimeOver =new Runnable() 
								   {
									   @Override
									   public void run() 
									   {
										   hintButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_enabled_tln));
										   if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
										   {
											   MusicPlayerTLN.playHintEnabledMusic(PlayingGameScreenTLN.this);
										   }
										   closeTimerForHint();
									   }
								   };		
		
		/**
		 * Sets the starting count. initHintActivationTimer passes either 0 or the saved
		 * hintTimeWhenPaused.
		 */
		public void setHintTimer(int time)
		{
			timerCouner = time;
		}
		
		public int getHintTimer()
		{
			return timerCouner;
		}
		
		@Override
		public void run()
		{
			// Seeded at 0 with no initial delay, the first run makes the count 1, so the limit is
			// reached about HINT_ACTIVATION_TIME - 1 seconds after the timer starts.
			timerCouner++;
			if (timerCouner >= GameConstantsTLN.HINT_ACTIVATION_TIME)
			{
				// At the limit both flags become false, and onTouch reads that as permission to
				// start a new hint on the next button tap.
				GameDataTLN.isHintButtonEnabled= false;
				GameDataTLN.hintTimerRunning = false;
				runOnUiThread(hintTimeOver);					
			}else
			{
				// While counting, both flags stay true. onTouch treats that as a hint already in
				// progress, and handleHint resumes the countdown instead of showing a new image.
				GameDataTLN.isHintButtonEnabled= true;
				GameDataTLN.hintTimerRunning = true;
			}
		}
	}
	
	/**
	 * Marks a found object with a tick. run only creates a Timer that fires every 200 ms. The
	 * handler's constructor queues creation of a 30 by 30 pixel tick view at (left, top) in the
	 * scene container, and that view stays after the timer stops.
	 */
	private class FoundObjectAnimation extends Thread
	{
		private Timer timerForFoundObject=null;
		private int timerCounter;
		private int left, top;
		private TimerHandlerForFoundObject timerHandlerForFoundObject=null;
		
		public FoundObjectAnimation(int left, int top)
		{
			this.closeFoundObjectMarkTimer();
			this.left=left;
			this.top=top;	
			mCustomImageBitmap.getCurrentScaledBitmapDimension();
			this.timerCounter=0;
		}
		@Override
		public void run()
		{
			// run returns at once; the ticks happen on the Timer's own thread and post their view
			// work to the UI thread.
			this.timerForFoundObject = new Timer();
			this.timerHandlerForFoundObject = new TimerHandlerForFoundObject();
			this.timerForFoundObject.schedule(this.timerHandlerForFoundObject, 0, 200);
		}		
		/**
		 * Cancels and drops this animation's Timer. It does nothing when no Timer exists, so
		 * repeated calls are harmless.
		 */
		private void closeFoundObjectMarkTimer()
		{
			if(this.timerForFoundObject != null)
			{
				this.timerForFoundObject.cancel();
				this.timerForFoundObject = null;
			}
		}
		
		private class TimerHandlerForFoundObject extends TimerTask 
		{
			/**
			 * Set on the UI thread by initObjectFoundMarkIV. The constructor posts that runnable
			 * before the timer's first run posts showObjectFoundMark, and runnables posted from
			 * one background thread run in order, so the view exists before it is redrawn.
			 */
			private  ImageView foundObjectMarkIV;
			
			Runnable initObjectFoundMarkIV=new Runnable() 
			   		 {   
						@Override
					 	public void run() 
					 	{
							foundObjectMarkIV = new ImageView(PlayingGameScreenTLN.this);
							foundObjectMarkIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.tick_tln));
							
							// Sizes are raw pixels, not density-scaled. The margins place the
							// tick's top-left corner at the given point in scene-container
							// coordinates.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30,30);
							layoutParams.leftMargin=left;
							layoutParams.topMargin=top;
							foundObjectMarkIV.setLayoutParams(layoutParams);
							scrollableScenesChildRelativeLayout.addView(foundObjectMarkIV);
					 	}
					 };
			
			Runnable showObjectFoundMark = new Runnable() 
								   {
									   @Override
									   public void run() 
									   {
										   Drawable drawable = getResources().getDrawable(R.drawable.tick_tln);
										   foundObjectMarkIV.setBackgroundDrawable(drawable);
									   }
								   };
			
		   Runnable removeObjectFoundMark = new Runnable() 
									  	 {
												@Override
												public void run() 
												{
													scrollableScenesChildRelativeLayout.removeView(foundObjectMarkIV);
													closeFoundObjectMarkTimer();
												}
									   	 };
								   
			/**
			 * Runs on the FoundObjectAnimation thread inside run. It resets the outer counter and
			 * queues creation of the mark view.
			 */
			public TimerHandlerForFoundObject()
			{
				 timerCounter=0;
				 runOnUiThread(initObjectFoundMarkIV);
			}				
								   
			@Override
			public void run() 
			{
				timerCounter++;
				// The tick stays on the scene. Its timer stops on the sixth tick, about 1 s in.
				if(timerCounter < 6)
				{
					runOnUiThread(showObjectFoundMark);
				}else
				{
					runOnUiThread(showObjectFoundMark);
					closeFoundObjectMarkTimer();
				}		
			}
			
		}	
	}
	
	/**
	 * Shows a cross at a missed tap. It uses the same Timer pattern as FoundObjectAnimation, but
	 * the mark is removed again after the fourth tick.
	 */
	private class ObjectNotFoundAnimation extends Thread
	{
		private Timer timerForObjectNotFound=null;
		private int timerCounter;
		private int left, top;
		private TimerHandlerForObjectNotFound timerHandlerForObjectNotFound=null;
		
		public ObjectNotFoundAnimation(int left, int top)
		{
			this.closeObjectNotFoundMarkTimer();
			this.left=left;
			this.top=top;	
			this.timerCounter=0;
		}
		@Override
		public void run()
		{
			// The 200 ms period sets the cross's lifetime. Runs at 0, 200 and 400 ms redraw it,
			// and the run at about 600 ms removes it.
			this.timerForObjectNotFound = new Timer();
			this.timerHandlerForObjectNotFound = new TimerHandlerForObjectNotFound();
			this.timerForObjectNotFound.schedule(this.timerHandlerForObjectNotFound, 0, 200);
		}		
		private void closeObjectNotFoundMarkTimer()
		{
			if(this.timerForObjectNotFound != null)
			{
				this.timerForObjectNotFound.cancel();
				this.timerForObjectNotFound = null;
			}
		}
		
		/**
		 * Its constructor posts creation of the cross view. Later ticks redraw it and finally post
		 * removeWrongTouchMark.
		 */
		private class TimerHandlerForObjectNotFound extends TimerTask 
		{
			private  ImageView objectNotFoundMarkIV;
			
			Runnable initObjectNotFoundMarkIV=new Runnable() 
			   		 {   
						@Override
					 	public void run() 
					 	{
							objectNotFoundMarkIV = new ImageView(PlayingGameScreenTLN.this);
							objectNotFoundMarkIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.wrong_tap_tln));
							
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30,30);
							layoutParams.leftMargin=left;
							layoutParams.topMargin=top;
							objectNotFoundMarkIV.setLayoutParams(layoutParams);
							scrollableScenesChildRelativeLayout.addView(objectNotFoundMarkIV);
					 	}
					 };
			
			Runnable showWrongTouchMark = new Runnable() 
								   {
									   @Override
									   public void run() 
									   {
										   Drawable drawable = getResources().getDrawable(R.drawable.wrong_tap_tln);
										   drawable.mutate().setAlpha(1000*timerCounter); 
										   objectNotFoundMarkIV.setBackgroundDrawable(drawable);
									   }
								   };
			
		   Runnable removeWrongTouchMark = new Runnable() 
									  	 {
												@Override
												public void run() 
												{
													// Takes the cross off the scene and cancels the
													// Timer, so no further runs follow the removal.
													scrollableScenesChildRelativeLayout.removeView(objectNotFoundMarkIV);
													closeObjectNotFoundMarkTimer();
												}
									   	 };
								   
			public TimerHandlerForObjectNotFound()
			{
				 timerCounter=0;
				 runOnUiThread(initObjectNotFoundMarkIV);
			}				
								   
			@Override
			public void run() 
			{
				timerCounter++;
				// The counter is the outer class's field, reset by the constructor, so each miss
				// gets its own count from 1 to 4.
				if(timerCounter < 4)
				{
					runOnUiThread(showWrongTouchMark);
				}else
				{
					runOnUiThread(removeWrongTouchMark);
				}		
			}
			
		}	
	}
	
	/**
	 * Scheduled once, one second after the last object is found, so the tick can show before the
	 * screen changes.
	 */
	private class GameCompletedTask extends TimerTask
	{

		@Override
		public void run() 
		{
			runOnUiThread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					// updateBestTimeForThisLevel must run while the game Timer still exists.
					// handleLevelCompletion ends in doBeforeFinishAcitivity, which closes that
					// Timer, so this order cannot be swapped.
					closeTimerForHint();
					updateBestTimeForThisLevel();
					handleLevelCompletion();
				}
			});
		}
	}
	
	/**
	 * Moves showUniqueObjectAlert onto the UI thread when a Timer fires it.
	 */
	private class ShowUniqueObjAlertTask extends TimerTask
	{

		@Override
		public void run() 
		{
			runOnUiThread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					showUniqueObjectAlert();
				}
			});
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Screen on, screen off and user present broadcasts drive ScreenReceiver's lock and unlock
		// handling.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		// The window flags and the no-title feature are set before setContentView, because the
		// platform only accepts a window feature before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_game_screen_tln);

		ScreenDimensionChecker.check(this);
       
		ScreenDimensionChecker.check(PlayingGameScreenTLN.this);
		mRelativeLayoutLoadingMsg = (RelativeLayout)findViewById(R.id.rl_loading_layout);
		
       	masterLayout = (RelativeLayout)findViewById(R.id.master_layout);
       	
       	Display display = getWindowManager().getDefaultDisplay(); 
       	// Stores the display size in static fields that other classes can read.
       	ActivityConstantsTLN.SCREEN_WIDTH = display.getWidth();
		ActivityConstantsTLN.SCREEN_HEIGHT = display.getHeight();
		
		this.initializeViews();
		
		//init different views
		this.mCustomImageBitmap =  new CustomImageBitmapTLN(this, GameConstantsTLN.SCENE_NAME1[GameDataTLN.getGameLevel(this) - 1]);
		this.mCustomImageBitmap.setCustomImageCallbackListener(this);
		this.mCustomImageBitmap.initialise();
		
		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_play_game_tln_ad_container);
		// When the purchase flag is set, the ad container is hidden. The ad utility is still built
		// afterward with that container.
		if (CommonUtil.getPurchaseFlag(this))
		{
			mRelativeLayoutAdContainer.setVisibility(View.GONE);
		}
		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchingScreenSize = ScreenDimensionChecker.getMatchingStandardScreenSize();
		// Chooses the banner size from the standard screen size that matches this device.
		int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchingScreenSize, this);
		mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, true);
		mAdUtility.getAdMob();
	}
	
	/**
	 * Runs on every start, not only the first. initPlayGameScreenView builds a fresh GameDataTLN
	 * each time, so returning from the background rebuilds the level either as a new game or from
	 * the saved file.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		 
		this.initializeViews();

		initPlayGameScreenView();

	}
	
	/**
	 * Looks up the views and routes all their touches to this activity's onTouch, which tells them
	 * apart by view id.
	 */
	private void initializeViews()
	{
		this.gamePlayRelativeLayOut=(RelativeLayout)this.findViewById(R.id.play_game_relative_layout);
	
		this.soundSettingButton=(Button)this.findViewById(R.id.music_small_button);
		this.setSoundSettingButtonDrawable();
		
		this.pauseButton=(Button)this.findViewById(R.id.pause_game_button);
		
		this.hintButton=(Button)this.findViewById(R.id.hint_button);
	
		this.statusLayout=(LinearLayout)this.findViewById(R.id.status_layout);
		
		this.tapButtonForStatusBar=(TextView)this.findViewById(R.id.tap_for_status_bar);
		
		this.mTwoDScroll = (TwoDScroll) this.findViewById(R.id.scene_scroller);
		
		this.scrollableScenesChildRelativeLayout = (RelativeLayout) this.findViewById(R.id.scene_container);

		this.statusLayout.setOnTouchListener(this);
		this.pauseButton.setOnTouchListener(this);
		this.hintButton.setOnTouchListener(this);
		this.soundSettingButton.setOnTouchListener(this);
		this.tapButtonForStatusBar.setOnTouchListener(this);
}
	
	/**
	 * Pauses first so that gameTimeWhenPaused and hintTimeWhenPaused hold the current counts
	 * before anything is written to the file.
	 */
	private void handleSaveInstance()
	{
		
		this.handleGamePause();
		DataSaveRetriveManagerTLN dataSaveRetriveManager = new DataSaveRetriveManagerTLN();
		
		DataSaveRetriveManagerTLN.isStatusDisplayed=this.isStatusDisplayed;
		
		// In unique-object mode the object and position lists are stored as null. Otherwise the
		// static fields end up referring to the player's own lists, not to copies, because the new
		// ArrayLists are replaced on the next line.
		if(!GameDataTLN.findUniqueObjectFlag)
		{
			DataSaveRetriveManagerTLN.objectList=new ArrayList<>();
			DataSaveRetriveManagerTLN.objectList=this.playerGameData.pixelList;
			DataSaveRetriveManagerTLN.positionList=new ArrayList<>();
			DataSaveRetriveManagerTLN.positionList=this.playerGameData.foundObjectsPostionList;
		}else
		{
			DataSaveRetriveManagerTLN.objectList = null;
			DataSaveRetriveManagerTLN.positionList= null;
		}
		
		// save in file
		dataSaveRetriveManager.saveDataToFile(PlayingGameScreenTLN.this);
		
		// save all levels
		saveGameLevelInfo();
		
	}

	/**
	 * Writes every level's data, such as unlocks and best times, through
	 * GameLevelDataSaveRetrieveManagerTLN.
	 */
	private void saveGameLevelInfo()
	{
		GameLevelDataSaveRetrieveManagerTLN gameLevelDataSaveRetrieveManager = new GameLevelDataSaveRetrieveManagerTLN();
		gameLevelDataSaveRetrieveManager.saveGameLevelDataToFile(PlayingGameScreenTLN.this);
	}
	
	/**
	 * Reloads level data from file only when that manager reports there is something to restore.
	 */
	private void restoreGameLevelInfo()
	{
		if (GameLevelDataSaveRetrieveManagerTLN.shouldRestoreGameLevelData(PlayingGameScreenTLN.this) == true)
	    {
		    GameLevelDataSaveRetrieveManagerTLN gameLevelDataSaveRetrieveManager = new GameLevelDataSaveRetrieveManagerTLN();
		    gameLevelDataSaveRetrieveManager.retrieveSavedGameLevelDataFromFile(PlayingGameScreenTLN.this);
	    }
	}
	
	/**
	 * Order matters here. showImageBitmap empties the scene container, so it has to run before
	 * showFoundObjects re-adds the ticks. The game timer restarts from the saved count. The saved
	 * file is deleted at the end, so the next start begins a new game unless the game is saved
	 * again.
	 */
	private void handleRestoreInstance()
	{
		this.restoreGameLevelInfo();

		DataSaveRetriveManagerTLN dataSaveRetriveManager = new DataSaveRetriveManagerTLN();
		dataSaveRetriveManager.retriveSavedDataFromFile(this);
		this.isStatusDisplayed = DataSaveRetriveManagerTLN.isStatusDisplayed;
		this.showImageBitmap();
			
		playerGameData.pixelList = new ArrayList<>();
		playerGameData.pixelList = DataSaveRetriveManagerTLN.objectList;
		
		playerGameData.foundObjectsPostionList=new ArrayList<>();
		playerGameData.foundObjectsPostionList=DataSaveRetriveManagerTLN.positionList;
		
		this.setObjectToFindList();
		
		this.showFoundObjects();
		
		this.closeTimerForGame();
		this.setGameTimer(GameDataTLN.gameTimeWhenPaused);
		
		if(GameDataTLN.isHintButtonEnabled)
		{
			this.handleHint();
		}
		
		// Sets the flag false and runs the pop-out animation, so a status bar that was open when
		// saved comes back closed, with the flag and the layout in agreement.
		if(isStatusDisplayed)
		{
			this.isStatusDisplayed = false;
			this.startStatusAnimationPopOut();
		}
		DataSaveRetriveManagerTLN.deleteSavedFile(this);
	}

	/**
	 * Redraws a 30 by 30 tick for each recorded find at the stored tap point. The tap point is
	 * used here, not the polygon centre that FoundObjectAnimation uses.
	 */
	private void showFoundObjects()
	{
		for (int i = 0; i < playerGameData.foundObjectsPostionList.size(); i++) 
		{
			// Positions are kept as Float values in a Hashtable, so they are read back by parsing
			// their string form.
			float x = Float.parseFloat((playerGameData.foundObjectsPostionList.get(i).points.get("X")).toString());
			float y = Float.parseFloat((playerGameData.foundObjectsPostionList.get(i).points.get("Y")).toString());

			ImageView foundImageView = new ImageView(PlayingGameScreenTLN.this);
			foundImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tick_tln));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30, 30);
			layoutParams.leftMargin = (int) x;
			layoutParams.topMargin = (int) y;
			foundImageView.setLayoutParams(layoutParams);
			scrollableScenesChildRelativeLayout.addView(foundImageView);
		}
	}

	
	/**
	 * Slides the status bar out. Once the animation ends, the bar keeps a negative bottom margin:
	 * specific values for three device models, and -48 pixels for all others.
	 */
	private void startStatusAnimationPopOut() 
	{
		Animation popOutAnimation = AnimationUtils.loadAnimation(PlayingGameScreenTLN.this,R.anim.bottom_out);
		popOutAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						
				
				if( Build.MODEL.equalsIgnoreCase("Nexus 7") )
				{
					param.bottomMargin = -66;
				}else if ( Build.MODEL.equalsIgnoreCase("GT-S7562") )
				{
					param.bottomMargin = -60;
				}else if ( Build.MODEL.equalsIgnoreCase("GT-I9300") )
				{
					param.bottomMargin = -90;
				}else
				{
					param.bottomMargin = -48;
				}
							
				statusLayout.setLayoutParams(param);
			}
		});
		this.statusLayout.clearAnimation();
		this.statusLayout.startAnimation(popOutAnimation);
	}

	/**
	 * Slides the status bar in. The bottom margin is reset to 0 when the animation starts, so the
	 * bar animates from its full position.
	 */
	private void startStatusAnimationPopIn() 
	{
		Animation popInAnimation = AnimationUtils.loadAnimation(PlayingGameScreenTLN.this,R.anim.bottom_in);
		
		popInAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.bottomMargin = 0;
				statusLayout.setLayoutParams(param);
			}

			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{
			}
		});
		this.statusLayout.clearAnimation();
		this.statusLayout.startAnimation(popInAnimation);
	}
	
	/**
	 * Does nothing while the screen is locked. Otherwise it builds a handler seeded with the given
	 * count and cancels any running game Timer before starting a new one, so only one count is
	 * ever advancing.
	 */
	private void setGameTimer(int second)
	{
		if(!GameDataTLN.gameScreenLocked)
		{
			this.timerHandlerForGame = null;
			this.timerHandlerForGame = new TimerHandlerForGame();
			this.timerHandlerForGame.setCurrentTime(second);
			this.closeTimerForGame();
			this.timerForGame = new Timer();
			this.timerForGame.schedule(this.timerHandlerForGame, 0, 1000);
		}
	}
	
	/**
	 * Builds a new level's object list. It parses the level's XML, then picks
	 * MAX_OBJECTS_TO_FIND_PER_LEVEL items by removing a random index from the parsed list each
	 * time, so no item is chosen twice.
	 */
	private void prepareObjectsList()
	{
		//Clear list if it already has some object.
		playerGameData.pixelList = null;
		playerGameData.pixelList = new ArrayList<>();
		playerGameData.foundObjectsPostionList = null;
		playerGameData.foundObjectsPostionList = new ArrayList<>();
		
		Resources r = this.getResources();
		int xmlId = GameConstantsTLN.GENERAL_OBJECT_XML_NAME1[GameDataTLN.getGameLevel(this) - 1];
		InputStream inputStream = r.openRawResource(xmlId);
		try
		{
			PixelParserTLN pp = new PixelParserTLN();
			pp.parse(inputStream);
			
			int counter	=0;
			PixelParserTLN.RssFeed rssFeed = pp.getFeed();
			//Random Items Select Algo here
			ArrayList<PixelParserTLN.Item> tempPixelList = rssFeed.getItems();

			// If the feed has fewer items than the maximum, nextInt(0) throws once the list is
			// empty. The catch then leaves pixelList holding the items picked so far, and a parse
			// failure leaves it empty.
			while ( counter < GameConstantsTLN.MAX_OBJECTS_TO_FIND_PER_LEVEL )
			{
				counter++;
				playerGameData.pixelList.add(tempPixelList.remove(random.nextInt(tempPixelList.size())));
			}
			
		}catch (Exception ex) 
		{
		}finally
		{
			try
			{
				inputStream.close();
			}catch (IOException e)
			{
			}
		}
	}
	
	/**
	 * Decodes the level's scene at a reduced size. The first pass reads only the bounds; then the
	 * sample size doubles while both halved sides stay at least 500. For example, 2400 by 1600
	 * gives scale 2, because at 4 the height would be 400, and the decode is 1200 by 800.
	 */
	private void initBitMapImage2()
	{
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		 bfOptions.inJustDecodeBounds = true;
		 BitmapFactory.decodeResource(getResources(), GameConstantsTLN.SCENE_NAME1[GameDataTLN.getGameLevel(PlayingGameScreenTLN.this) - 1], bfOptions);
		 
		 while(true)
		 {
			if (bfOptions.outWidth/scale/2 >= REQUIRED_SIZE && bfOptions.outHeight/scale/2 >= REQUIRED_SIZE)
				scale *= 2;
			else
				break;
		 }
		 
		 bfOptions = new BitmapFactory.Options();
		 bfOptions.inSampleSize = scale;
		 this.environment_bitmap = BitmapFactory.decodeResource(getResources() ,GameConstantsTLN.SCENE_NAME1[GameDataTLN.getGameLevel(PlayingGameScreenTLN.this) - 1],bfOptions);
			
		 this.fImageWidth = this.environment_bitmap.getWidth();
		 this.fImageHeight = this.environment_bitmap.getHeight();
	}
	
	/**
	 * Removes every child of the scene container, including ticks, crosses, the hint image and any
	 * unique-object button. It then re-adds the scene image at the current scaled size, under the
	 * id that onTouch treats as a scene tap.
	 */
	private void showImageBitmap()
	{
		Dimension currentImageDimen = this.mCustomImageBitmap.getCurrentScaledBitmapDimension();
		if(this.scrollableScenesChildRelativeLayout != null)
		{
			this.scrollableScenesChildRelativeLayout.removeAllViews();
		}
		RelativeLayout.LayoutParams layoutParamForImageView = new RelativeLayout.LayoutParams(currentImageDimen.width, currentImageDimen.heght);
		if(this.sceneImageView == null)
		{	
			this.sceneImageView = new ImageView(PlayingGameScreenTLN.this);
		}
		this.sceneImageView.setLayoutParams(layoutParamForImageView);	
		this.sceneImageView.setImageBitmap(this.mCustomImageBitmap.getBitmap());
		this.scrollableScenesChildRelativeLayout.addView(this.sceneImageView);
		this.sceneImageView.setOnTouchListener(this);
		this.sceneImageView.setEnabled(true);
		this.sceneImageView.setId(ActivityConstantsTLN.IMAGE_VIEW_ID);
	}

	/**
	 * Rebuilds the status bar's list. There is one bold yellow name, 40 dp wide, per entry in
	 * pixelList, or a single entry in unique-object mode, where "Unique Number" is used when no
	 * name is set.
	 */
	private void setObjectToFindList()
	{
		LinearLayout scrollableLinearLayout=(LinearLayout)this.findViewById(R.id.layout_for_status_scroll);
		if(scrollableLinearLayout.getChildCount() >0)
		{
			scrollableLinearLayout.removeAllViews();
		}
		RelativeLayout.LayoutParams objectLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Adds 5 dp of space below each entry, turned into pixels by getDIP.
		objectLayoutParams.bottomMargin = getDIP(5);
		if(!GameDataTLN.findUniqueObjectFlag)
			{
				for(int i=0;i< playerGameData.pixelList.size();i++)
				{
					String objectName = playerGameData.pixelList.get(i).lists.get("Name").toString();
					LinearLayout objectLinearLayout = new LinearLayout(PlayingGameScreenTLN.this);
					objectLinearLayout.setOrientation(LinearLayout.VERTICAL);
					TextView objectNameTextView =new TextView(PlayingGameScreenTLN.this);
					RelativeLayout.LayoutParams textViewParam=new RelativeLayout.LayoutParams(getDIP(40),RelativeLayout.LayoutParams.WRAP_CONTENT);
					SpannableString spannableString=	new SpannableString(objectName);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,spannableString.length(),0);
					objectNameTextView.setText(spannableString);
					objectNameTextView.setTextColor(Color.rgb(247, 222, 89));
					objectNameTextView.setTextSize(17);
					ImageView objectImageView = new ImageView(PlayingGameScreenTLN.this);
					RelativeLayout.LayoutParams imageViewParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					objectLinearLayout.addView(objectNameTextView,textViewParam);
					
					scrollableLinearLayout.addView(objectLinearLayout,objectLayoutParams);	
				}	
		}else
		{
			LinearLayout objectLinearLayout = new LinearLayout(PlayingGameScreenTLN.this);
			objectLinearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView objectNameTextView =new TextView(PlayingGameScreenTLN.this);
			RelativeLayout.LayoutParams textViewParam=new RelativeLayout.LayoutParams(getDIP(40),RelativeLayout.LayoutParams.WRAP_CONTENT);
			SpannableString spannableString= new SpannableString("Unique Number");
			if(GameDataTLN.uniqueObjectName != null)
			spannableString= new SpannableString(GameDataTLN.uniqueObjectName);
			
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,spannableString.length(),0);
			objectNameTextView.setText(spannableString);
			objectNameTextView.setTextColor(Color.rgb(247, 222, 89));
			ImageView objectImageView = new ImageView(PlayingGameScreenTLN.this);
			RelativeLayout.LayoutParams imageViewParam= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
			scrollableLinearLayout.addView(objectLinearLayout,objectLayoutParams);	
		}
	}
	
	/**
	 * Applies an identity scale with the MATRIX scale type, so the bitmap is drawn at its own size
	 * from the view's top-left.
	 */
	private void SetImageMatrix()
	{
		Matrix mtrx = new Matrix();
		mtrx.postScale(1.0f, 1.0f);
		sceneImageView.setImageMatrix(mtrx);
		sceneImageView.setScaleType(ImageView.ScaleType.MATRIX);
		sceneImageView.invalidate();
	}
			
	/**
	 * The flag is inverted from its name: true passes the key to super. Volume keys adjust the
	 * game's volume and still reach the system handler, while back and every other key are
	 * consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean preventDefault = false;
		switch (keyCode) 
		{
		// Back plays the click sound when music is on, then goes through the same pause, save and
		// exit path as the pause button.
		case KeyEvent.KEYCODE_BACK:
				preventDefault = false;
				if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
					MusicPlayerTLN.onClickMusic();
				onSelectBackFromGameScreen();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			preventDefault = true;
			MusicPlayerTLN.updateVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			preventDefault = true;
			MusicPlayerTLN.updateVolume();
			break;
		default:
			break;
		}
		
		return preventDefault ? super.onKeyDown(keyCode, event) : true; 
	}

	/**
	 * The Bundle is not used and super is not called. State goes to files and static fields
	 * instead, and the flag lets onRestoreInstanceState restore only once.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		GameDataTLN.shouldRestoreInstance = true;
		this.handleSaveInstance();
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) 
	{
		// The flag is cleared after restoring, so a later restore call without a new save does
		// nothing.
		if(GameDataTLN.shouldRestoreInstance)
		{
			this.handleRestoreInstance();
			GameDataTLN.shouldRestoreInstance = false;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Stops both timers and unregisters the receiver if doBeforeFinishAcitivity has not already
	 * done so. It then releases the scene bitmaps and the ad.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.closeTimerForGame();
		this.closeTimerForHint();
		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		if (environment_bitmap != null)
		{
			environment_bitmap.recycle();
			environment_bitmap = null;
		}
		mAdUtility.destroyAd();
		recycleBitmap();
	}
	
	/**
	 * Makes playback match the stored preference: it starts music when music is wanted but not
	 * playing, and pauses it in the reverse case.
	 */
	private void updateMusicStatus()
	{
		if(MusicPlayerTLN.shouldPlayMusic(this))
		{
			if(!MusicPlayerTLN.isMusicPlaying())
			{
				MusicPlayerTLN.playMusic(this);
			}
		}else 
		{
			if(MusicPlayerTLN.isMusicPlaying())
			{
				MusicPlayerTLN.pauseMusic();
			}
		}
	}
	private void setSoundSettingButtonDrawable()
	{
		if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
		{
			this.soundSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_small_on_tln));
		}else
		{
			this.soundSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_small_off_tln));
		}
	}

	/**
	 * When the screen is locked, ScreenReceiver has already paused the game and the music, so this
	 * pauses them only for an ordinary leave.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		GameDataTLN.gamePaused = true;
		
		//if screen is not locked at time to exit from game screen
		if(!GameDataTLN.gameScreenLocked)
		{
			this.handleGamePause();
			
			if(MusicPlayerTLN.isMusicPlaying())
			{
				MusicPlayerTLN.pauseMusic();
			}
		}
	}
	
	/**
	 * Acts only while the screen id says gameplay. It saves the game count and, during a hint, the
	 * hint count, then cancels both timers. It also removes any hint image and sets restartTimer
	 * so the next resume restarts the timers.
	 */
	private void handleGamePause()
	{	
		if(PlayGameScreenIdManagerTLN.getScreenId(this) == ActivityConstantsTLN.SCREEN_ID_PLAY_GAME)
		{
			GameDataTLN.restartTimer= true;
			if(this.timerForGame !=null)
			{
				GameDataTLN.gameTimeWhenPaused=this.timerHandlerForGame.currentValue;
				this.closeTimerForGame();
			}
			
			if(GameDataTLN.isHintButtonEnabled)
			{
				if(this.hintImageView != null)
				{
					this.scrollableScenesChildRelativeLayout.removeView(this.hintImageView);
					this.hintImageView = null;
				}
				if(this.timerForHint !=null)
				{
					GameDataTLN.hintTimeWhenPaused = this.timerHandlerForHint.getHintTimer();
					this.closeTimerForHint();
				}
			}
		}
	}
	
	/**
	 * gamePaused is cleared before handleGameResume checks it, so an ordinary resume does restart
	 * the game.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(GameDataTLN.gamePaused)
		{
			GameDataTLN.gamePaused = false;
		}
		
		if(!GameDataTLN.gameScreenLocked)
		{
			this.handleGameResume();
		}
	}
	
	/**
	 * Starts music only if it is wanted, not already playing, and the game is neither locked nor
	 * paused.
	 */
	private void resumeMusic()
	{
		if(!MusicPlayerTLN.isMusicPlaying() && MusicPlayerTLN.shouldPlayMusic(this) && !GameDataTLN.gameScreenLocked && !GameDataTLN.gamePaused)
			{
				MusicPlayerTLN.playMusic(this);
			}
	}
	
	/**
	 * restartTimer limits this to one timer restart per pause. The game timer resumes from
	 * gameTimeWhenPaused, and handleHint brings back either the hint cooldown or the hint image.
	 */
	private void handleGameResume()
	{
		if(!GameDataTLN.gamePaused)
		{
			resumeMusic();
			
			if(PlayGameScreenIdManagerTLN.getScreenId(this) == ActivityConstantsTLN.SCREEN_ID_PLAY_GAME)
			{
				if(GameDataTLN.restartTimer && !GameDataTLN.gameScreenLocked)
				{
					GameDataTLN.restartTimer= false;
					this.setGameTimer(GameDataTLN.gameTimeWhenPaused);
					
					if(GameDataTLN.isHintButtonEnabled)
					{
						this.handleHint();
					}
				}
			}
		}
	}

	/**
	 * Every listed view is handled in two phases. ACTION_DOWN only swaps the pause button's
	 * pressed drawable; ACTION_UP performs the action. The method returns true for every view and
	 * action.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch(v.getId())
		{
		// 999 is the id given to the scene image view
		case ActivityConstantsTLN.IMAGE_VIEW_ID:
		case R.id.status_layout:
		case R.id.tap_for_status_bar:
		case R.id.hint_button:
		case R.id.pause_game_button:
		case R.id.music_small_button:
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				switch(v.getId())
				{
				case R.id.pause_game_button:
					pauseButton.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(PlayingGameScreenTLN.this,R.drawable.pause_button_tln));
					break;
				case R.id.hint_button:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch(v.getId())
				{
				case ActivityConstantsTLN.IMAGE_VIEW_ID:
					if (playerGameData != null) 
					{
						// For example, a raw tap at (100, 200) with the scroller scrolled to (300,
						// 50) gives the scene point (400, 250).
						xOnScreen = event.getRawX();
						yOnScreen = event.getRawY();
						xOnScroll = this.mTwoDScroll.getScrollX();
						yOnScroll = this.mTwoDScroll.getScrollY();
						xOnImage = xOnScroll + xOnScreen;
						yOnImage = yOnScroll + yOnScreen;
						
						// In unique-object mode, taps on the scene image are ignored and only the
						// placed button or the hint image counts.
						if(!GameDataTLN.findUniqueObjectFlag)
						{
							this.handlePlayerTouchOnImage();
						}
					}
					break;
				case R.id.tap_for_status_bar:
					if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
						MusicPlayerTLN.onClickMusic();
					this.handleStatusPopUpWindowDispaly();
					break;
				case R.id.hint_button:
					// A hint starts only when no hint or cooldown is in progress. The enabled
					// drawable is applied either way.
					if(!GameDataTLN.isHintButtonEnabled)
					{
						if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
							MusicPlayerTLN.onClickMusic();
						GameDataTLN.isHintButtonEnabled=true;
						this.handleHint();
					}
					v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(PlayingGameScreenTLN.this,R.drawable.hint_enabled_tln));
					break;
				case R.id.pause_game_button:
					if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
						MusicPlayerTLN.onClickMusic();
					pauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause_button_tln));
					this.onSelectBackFromGameScreen();
					break;
				case R.id.music_small_button:
					if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
						MusicPlayerTLN.onClickMusic();
					// The click sound follows the setting as it was before the toggle, so turning
					// music off still clicks and turning it on does not.
					MusicPlayerTLN.setMusicPlay(PlayingGameScreenTLN.this, !MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this));
					this.updateMusicStatus();
					this.setSoundSettingButtonDrawable();
					break;
			default:
				break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Always closes the status bar first. If a cooldown was running, as after a restore or resume,
	 * it continues the countdown. Otherwise it shows a hint image on a random remaining object or
	 * on the unique point.
	 */
	private void handleHint()
	{
		if(this.isStatusDisplayed)
		{
			this.isStatusDisplayed = false;
			this.startStatusAnimationPopOut();
		}
		
		if(GameDataTLN.hintTimerRunning)
		{
			this.initHintActivationTimer();
		}else
		{
			if(this.hintImageView != null)
			{
				this.scrollableScenesChildRelativeLayout.removeView(this.hintImageView);
				this.hintImageView = null;
			}
			if(GameDataTLN.findUniqueObjectFlag)
			{
				this.initHintImageForUniqueObject();
			}else
			{
				this.initHintImageForGeneralObject();
			}
			
			// Clicking the hint removes it, starts a fresh cooldown, and then counts as finding
			// the object: directly in unique mode, or as a tap at the hint's corner otherwise, so
			// the polygon test still decides.
			this.hintImageView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					scrollableScenesChildRelativeLayout.removeView(hintImageView);
					PlayingGameScreenTLN.this.initHintActivationTimer();
					if(GameDataTLN.findUniqueObjectFlag)
					{
						handleUniqueNumberFoundEvent();
					}else
					{
						xOnImage = hintX ;
						yOnImage = hintY ;
						handlePlayerTouchOnImage();
					}
				}
			});
		}
	}
	
	/**
	 * uniqueObjectPoint is already in scaled scene pixels. It is offset by 15 dp and then passed
	 * through getDIP again. At density 2, x = 100 gives getDIP(100 - 30) = 140.
	 */
	private void initHintImageForUniqueObject() 
	{
		this.hintImageView = new ImageView(PlayingGameScreenTLN.this);
		RelativeLayout.LayoutParams hintImageViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		hintImageViewParam.leftMargin = getDIP(playerGameData.uniqueObjectPoint.x - getDIP(15));
		hintImageViewParam.topMargin = getDIP(playerGameData.uniqueObjectPoint.y - getDIP(15));
		this.hintImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_image_tln));
		this.scrollableScenesChildRelativeLayout.addView(this.hintImageView,hintImageViewParam);
	}
	
	private void initHintImageForGeneralObject()
	{
		// pixelList must not be empty, since nextInt(0) throws. The four corners are read, but
		// only the first corner places the image.
		PixelParserTLN.Item item = playerGameData.pixelList.get(random.nextInt(playerGameData.pixelList.size()));
		int x1 = Integer.parseInt(item.lists.get("x1").toString());
		int x2 = Integer.parseInt(item.lists.get("x2").toString());
		int x3 = Integer.parseInt(item.lists.get("x3").toString());
		int x4 = Integer.parseInt(item.lists.get("x4").toString());
		int y1 = Integer.parseInt(item.lists.get("y1").toString());
		int y2 = Integer.parseInt(item.lists.get("y2").toString());
		int y3 = Integer.parseInt(item.lists.get("y3").toString());
		int y4 = Integer.parseInt(item.lists.get("y4").toString());

		this.hintImageView = new ImageView(PlayingGameScreenTLN.this);
		
		Dimension dimenOfScaledImage = this.mCustomImageBitmap.getCurrentScaledBitmapDimension();
		// Scales each corner from the size the XML points were measured against to the current
		// scaled bitmap. For example, with a reference width of 1000 and a scaled width of 1500,
		// x1 = 200 becomes 300.
		x1 = (int) ((x1/(float) GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.width);
		x2 = (int) ((x2/(float) GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.width);
		x3 = (int) ((x3/(float) GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.width);
		x4 = (int) ((x4/(float) GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.width);
		
		y1 = (int) ((y1/(float) GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.heght);
		y2 = (int) ((y2/(float) GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.heght);
		y3 = (int) ((y3/(float) GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.heght);
		y4 = (int) ((y4/(float) GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.heght);
		
		RelativeLayout.LayoutParams hintImageViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		hintImageViewParam.leftMargin = x1;
		hintImageViewParam.topMargin = y1;
		hintX = x1;
		hintY = y1;
		this.hintImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_image_tln));
		this.scrollableScenesChildRelativeLayout.addView(this.hintImageView,hintImageViewParam);
		
	}

	/**
	 * Drops the hint image reference and closes any running hint Timer, which stores its count in
	 * hintTimeWhenPaused. A running cooldown therefore continues from its current count, while a
	 * new one starts at 0 and sets hintTimerRunning.
	 */
	private void initHintActivationTimer()
	{
		this.hintImageView = null;
		this.closeTimerForHint();
		this.timerForHint = new Timer();
		this.timerHandlerForHint = new TimerHandlerForHint();
		if(GameDataTLN.hintTimerRunning)
		{
			this.timerHandlerForHint.setHintTimer(GameDataTLN.hintTimeWhenPaused);
		}else
		{
			GameDataTLN.hintTimerRunning = true;
			this.timerHandlerForHint.setHintTimer(0);
		}
		this.timerForHint.schedule(this.timerHandlerForHint, 0, 1000);
	}
	
	/**
	 * Toggles the status bar, keeping isStatusDisplayed in step with the animation that runs.
	 */
	private void handleStatusPopUpWindowDispaly()
	{
		if(this.isStatusDisplayed)
		{
			this.isStatusDisplayed = false;
			this.startStatusAnimationPopOut();
		}else
		{
			this.isStatusDisplayed = true;
			this.startStatusAnimationPopIn();
		}
	}
	
	/**
	 * Tests the tap against the polygons scaled to the current bitmap size. A hit puts a tick at
	 * the average of the four vertices; for example, x values 10, 30, 30 and 10 give 20. The tap
	 * point is recorded and the list rebuilt. A miss shows a cross at the tap point.
	 */
	private void handlePlayerTouchOnImage()
	{
		Dimension currentScaledImageDimen = this.mCustomImageBitmap.getCurrentScaledBitmapDimension();
		GameDataTLN.Polygon foundPolygon = playerGameData.varifyObjectFoundOrNot((int) xOnImage, (int) yOnImage,currentScaledImageDimen.width,currentScaledImageDimen.heght);
	
		if (foundPolygon != null) 
		{
			if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
				MusicPlayerTLN.onObjFoundMusic();
			//Animate found
			FoundObjectAnimation fdObjectAnimation = new FoundObjectAnimation(((foundPolygon.vertices[0].x 
										+foundPolygon.vertices[1].x 
										+ foundPolygon.vertices[2].x
										+ foundPolygon.vertices[3].x)/4),(foundPolygon.vertices[0].y
										+foundPolygon.vertices[1].y
										+foundPolygon.vertices[2].y
										+foundPolygon.vertices[3].y)/4);
			fdObjectAnimation.start();
			//store found objects position in List
			FoundObjectPosition fop =new FoundObjectPosition((xOnImage), (yOnImage));
			playerGameData.foundObjectsPostionList.add(fop);
			this.setObjectToFindList();
			
			// When no objects remain, completion is scheduled one second later on a new Timer.
			if(playerGameData.pixelList.size() <= 0)
			{
					new Timer().schedule(new GameCompletedTask(),1000);
			}
		}else
		{
			(new ObjectNotFoundAnimation((int) xOnImage, (int) yOnImage)).start();
		}
	}
	
	/**
	 * Acts only while the game Timer exists. The score is the puzzle bonus minus the current
	 * count. A slot holding 0 counts as empty, and otherwise the larger score is kept. The game
	 * Timer is closed afterward.
	 */
	private void updateBestTimeForThisLevel()
	{
		int gameLevel = GameDataTLN.getGameLevel(this);
		if(this.timerForGame !=null)
		{
			GameDataTLN.currentBestTime=GameDataTLN.getPuzzleBonusForThisLevel(this) + 0 - this.timerHandlerForGame.currentValue;
			if(GameDataTLN.bestTimeTaken[gameLevel-1] == 0)
			{
					GameDataTLN.bestTimeTaken[gameLevel-1] = GameDataTLN.currentBestTime;
			}else if(GameDataTLN.bestTimeTaken[gameLevel-1] < GameDataTLN.currentBestTime)
			{
					GameDataTLN.bestTimeTaken[gameLevel-1] = GameDataTLN.currentBestTime;
			}
			this.closeTimerForGame();
		}
	}
	
	/**
	 * Deletes the saved game so a later start does not resume the expired level, then leaves for
	 * the time-over screen.
	 */
	private void timeOver()
	{
		this.doBeforeFinishAcitivity();
		DataSaveRetriveManagerTLN.deleteSavedFile(PlayingGameScreenTLN.this);
		recycleBitmap();
		this.finish();
		Intent mIntent = new Intent(this, TimeOverAlertScreenTLN.class);
		startActivity(mIntent);
	}
	
	/**
	 * Does nothing when no game Timer exists, so the many paths that call it can overlap.
	 */
	public void closeTimerForGame()
	{
		if(this.timerForGame != null)
		{
				this.timerForGame.cancel();
				this.timerForGame = null;
		}
	}
	
	/**
	 * Records the hint count before cancelling, so pause, resume and restart paths can continue
	 * from it.
	 */
	private void closeTimerForHint()
	{
		if(this.timerForHint != null)
		{
			GameDataTLN.hintTimeWhenPaused=this.timerHandlerForHint.getHintTimer();
			this.timerForHint.cancel();
			this.timerForHint = null;
		}
	}
	
	private void exitPlayGame()
	{
		this.doBeforeFinishAcitivity();
		recycleBitmap();
		this.finish();
		Intent resultView = new Intent(this, MenuScreenTLN.class);
		startActivity(resultView);
	}
	
	/**
	 * Shared teardown before leaving the screen. It stops both timers and nulls playerGameData, so
	 * later taps on the scene are ignored by onTouch's null check. It also unregisters the
	 * receiver and clears isOtherScreenLocked.
	 */
	private void doBeforeFinishAcitivity()
	{
		this.closeTimerForGame();
		this.closeTimerForHint();
		playerGameData = null;
		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		GameDataTLN.isOtherScreenLocked =false;
	}
	
	/**
	 * Clears the completion and unique flags before deciding. On the last level it sets
	 * gameCompleted; otherwise it unlocks the next level at the index equal to the current 1-based
	 * level, so finishing level 3 sets levelUnlocked[3], the fourth slot. Progress is saved before
	 * the activity finishes.
	 */
	private void handleLevelCompletion()
	{
		GameDataTLN.gameCompleted = false;
		GameDataTLN.findUniqueObjectFlag = false;

		int CompletedSceneCounter =1;

		if(CompletedSceneCounter == 1)
		{
			if (GameDataTLN.getGameLevel(this) == GameConstantsTLN.MAX_NO_OF_LEVEL)
			{
				GameDataTLN.gameCompleted = true;
			} else
			{
				GameDataTLN.levelUnlocked[GameDataTLN.getGameLevel(this)] = true;
			}
		}

		// save data
	    saveGameLevelInfo();
		
	    this.doBeforeFinishAcitivity();
		recycleBitmap();
		this.finish();
		startActivity(new Intent(this, GameCompletionAlertScreenTLN.class));
	}
	
	/**
	 * Switches to unique-object mode. It picks a random point from the unique-object feed and
	 * scales it to the current bitmap, then places a button there whose click counts as finding
	 * it. The status list is rebuilt to show the unique name.
	 */
	private void setUniqueObject()
	{
		GameDataTLN.findUniqueObjectFlag = true;
		InputStream inputStream = null;
		UniqueObjectsParserTLN parseUniqueObjects= new UniqueObjectsParserTLN();
		parseUniqueObjects.parse(inputStream);
		int position = random.nextInt(parseUniqueObjects.getFeed().getPoints().size());
		playerGameData.uniqueObjectPoint = parseUniqueObjects.getFeed().getPoints().get(position);
		Button uniqueObjectButton = new Button(PlayingGameScreenTLN.this);
		GameDataTLN.uniqueObjectName =parseUniqueObjects.getFeed().getUniqueObjectName();
		RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		Dimension dimenOfScaledImage = this.mCustomImageBitmap.getCurrentScaledBitmapDimension();
		// Scales the point in the same way initHintImageForGeneralObject scales corners. The
		// scaled value is written back into uniqueObjectPoint, which the hint and the tick later
		// use.
		playerGameData.uniqueObjectPoint.x = (int) ((playerGameData.uniqueObjectPoint.x/(float) GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.width);
		playerGameData.uniqueObjectPoint.y = (int) ((playerGameData.uniqueObjectPoint.y/(float) GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * dimenOfScaledImage.heght);
		param.topMargin = playerGameData.uniqueObjectPoint.y;
		param.leftMargin = playerGameData.uniqueObjectPoint.x;
		uniqueObjectButton.setLayoutParams(param);
		this.scrollableScenesChildRelativeLayout.addView(uniqueObjectButton);
		uniqueObjectButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				handleUniqueNumberFoundEvent();
			}
		});
		this.setObjectToFindList();
	}
	
	 /**
	  * Shows a tick at the unique point and schedules level completion one second later, the same
	  * way as the last general find.
	  */
	 private void handleUniqueNumberFoundEvent()
	 {
		 if(MusicPlayerTLN.shouldPlayMusic(PlayingGameScreenTLN.this))
			 MusicPlayerTLN.onObjFoundMusic();
		 FoundObjectAnimation fdObjectAnimation = new FoundObjectAnimation(playerGameData.uniqueObjectPoint.x,playerGameData.uniqueObjectPoint.y);
		 fdObjectAnimation.start();
		 new Timer().schedule(new GameCompletedTask(),1000);
	}
	 
	/**
	 * Saves the game, then changes the screen id away from gameplay, so handleGamePause and
	 * handleGameResume stop touching the timers.
	 */
	private void showUniqueObjectAlert()
	{
		
		this.handleSaveInstance();
		PlayGameScreenIdManagerTLN.setScreenId(PlayingGameScreenTLN.this, ActivityConstantsTLN.SCREEN_ID_FIND_UNIQUE_OBJ_ALERT);
	}
	
	/**
	 * Rounds to the nearest pixel. For example, 15 at density 1.5 gives 22.5 + 0.5, which
	 * truncates to 23.
	 */
	private int getDIP(float rawpixelValue)
	{
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (rawpixelValue * scale + 0.5f);
	}
	
	/**
	 * Leaves for the exit-game alert screen after the shared teardown and bitmap release.
	 */
	private void initExitGameAlertView()
	{
		//start New Activity
		this.doBeforeFinishAcitivity();
		recycleBitmap();
		this.finish();
		Intent resultIntent = new Intent(this, ExitGameAlertScreenTLN.class);
		startActivity(resultIntent);
	}
	
	//Prepare and Init corresponding view to show
	private void initPlayGameScreenView()
	{
		// A new GameDataTLN is made on every start. Without a saved game, it picks objects, starts
		// the count at the level's puzzle bonus, shows the scene and clears both hint flags. With
		// a saved game, it restores and resumes. Either way the status bar starts closed and the
		// list is rebuilt.
		this.gamePlayRelativeLayOut.setVisibility(View.VISIBLE);

			playerGameData = new GameDataTLN();

			if (DataSaveRetriveManagerTLN.shouldResumePreviousGame(this) == false)
			{
				this.prepareObjectsList();
				this.setGameTimer(GameDataTLN.getPuzzleBonusForThisLevel(PlayingGameScreenTLN.this) + 0);
				this.showImageBitmap();
	
				GameDataTLN.isHintButtonEnabled=false;
				GameDataTLN.hintTimerRunning = false;
			}else
			{
				this.handleRestoreInstance();
				GameDataTLN.gamePaused = false;
				this.handleGameResume();
			}
		
		this.isStatusDisplayed=false;	
		this.startStatusAnimationPopOut();
		this.setObjectToFindList();
	}
	
	/**
	 * handleSaveInstance pauses again, but by then the timers are already closed, so the stored
	 * counts stay as the first pause left them.
	 */
	private void onSelectBackFromGameScreen()
	{
		this.handleGamePause();
		this.handleSaveInstance();
		this.initExitGameAlertView();
	}
	
	/**
	 * After the final level it goes to the game-over screen; otherwise it goes to the level
	 * screen.
	 */
	private void onContinueFromLevelCompletionAlert()
	{
		this.doBeforeFinishAcitivity();
		GameDataTLN.isOtherScreenLocked =false;
		recycleBitmap();
		this.finish();
		Intent resultView;
		if (GameDataTLN.getGameLevel(this) == GameConstantsTLN.MAX_NO_OF_LEVEL)
		{
			resultView = new Intent(this, GameOverScreenTLN.class);
		} else
		{
			resultView = new Intent(this, GameLevelScreenTLN.class);
		}
		startActivity(resultView);
	}
	
	/**
	 * For example, 3725 seconds gives 62 minutes and 1 hour, leaving 2 minutes and 5 seconds, so
	 * "01:02:05". Values of 10 and above get no leading zero, so 100 hours or more prints three
	 * digits.
	 */
	private	String getTimeInHHMMSSFormat(int second)
	{
			int sec=second;
			int min=sec/60;
			int hour=min/60;
			min=min-(hour*60);
			sec=(sec-(min*60) -(hour*60*60));
			return ((hour > 9)?"":"0")+hour +":" +((min > 9)?"":"0")+min + ":" +((sec > 9)?"":"0")+sec;
	}
	
	/**
	 * Screen-off locks and pauses the game. Screen-on does nothing, so the game stays paused until
	 * the user-present broadcast after unlocking, which clears the lock and resumes.
	 */
	public class ScreenReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Screen off marks the game as locked and pauses it as onPause does, since onPause
			// skips that while the game is locked.
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				if(!GameDataTLN.gameScreenLocked)
				{
					GameDataTLN.gameScreenLocked = true;
					handleGamePause();
					MusicPlayerTLN.pauseMusic();
				}
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				
			}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				if(GameDataTLN.gameScreenLocked)
				{
					GameDataTLN.gameScreenLocked = false;
					handleGameResume();
				}
			}
		}
	}

	/**
	 * Each bitmap callback clears the scene container and re-adds only the scene image with the
	 * current bitmap.
	 */
	@Override
	public void onBitmapInitialization() 
	{
		this.showImageBitmap();
	}

	@Override
	public void onBitmapZoomInCompletion() 
	{
		this.showImageBitmap();
	}

	@Override
	public void onBitmapZoomOutCompletion() 
	{
		this.showImageBitmap();
	}
	/**
	 * Shows a dialog that cannot be cancelled. Either OK or back saves progress, tears down,
	 * releases the bitmap and goes to the menu; other keys are left unhandled.
	 */
	@Override
	public void onRunningOutOfMemory()
	{
		AlertDialog outOfMemoryAlertDialog = (new AlertDialog.Builder(PlayingGameScreenTLN.this)).create();
		outOfMemoryAlertDialog.setTitle(R.string.oom_alert_title);
		outOfMemoryAlertDialog.setMessage(getResources().getString(R.string.oom_alert_message));
		outOfMemoryAlertDialog.setCancelable(false);
		outOfMemoryAlertDialog.setCanceledOnTouchOutside(false);
		outOfMemoryAlertDialog.setButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				handleSaveInstance();
				doBeforeFinishAcitivity();
				recycleBitmap();
				finish();
				startActivity(new Intent(PlayingGameScreenTLN.this, MenuScreenTLN.class ));
			}
		});
		outOfMemoryAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				boolean handled;
				switch (keyCode) 
				{
				case KeyEvent.KEYCODE_BACK:
					dialog.dismiss();
					handleSaveInstance();
					doBeforeFinishAcitivity();
					recycleBitmap();
					finish();
					startActivity(new Intent(PlayingGameScreenTLN.this, MenuScreenTLN.class ));
					handled = true;
				    break;
				default:
					handled = false;
				}
				
				return handled;
			}
		});
		outOfMemoryAlertDialog.show();		
	}
	
	/**
	 * Shows the loading overlay and detaches the bitmap from the image view before recycling it,
	 * because the platform throws if a view draws a recycled bitmap.
	 */
	private void recycleBitmap()
	{
		this.mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);
		if(this.sceneImageView != null)
		{
			this.sceneImageView.setImageBitmap(null);
		}
		if(this.mCustomImageBitmap != null)
		{
			this.mCustomImageBitmap.recycleBitmap();
		}
	}
	
	/**
	 * One recorded find. It uses a raw Hashtable with keys "X" and "Y" holding Float tap
	 * coordinates in scene pixels, which showFoundObjects parses back.
	 */
	public static class FoundObjectPosition
	{
		public Hashtable points = new Hashtable();

		public FoundObjectPosition(float x, float y)
		{
			this.points.put("X",new Float(x));
			this.points.put("Y",new Float(y));
		}

	}
}
