/*
 * Runs one hidden-object scene: the player scrolls and zooms a scene bitmap, taps to find listed
 * objects, and is timed by a per-second clock until every object is found or the time limit
 * passes. The object boxes come from a raw pixel-data resource for a new game, or from a save file
 * when resuming. Every redraw goes through showImageBitmap, which rebuilds the found markers, the
 * new-find animation and the blinking hint from playerGameData's lists. The clock, the hint
 * countdown, the hint blink and the found animation each run as a java.util.Timer task off the UI
 * thread and post their work back through runOnUiThread. Pause, screen-off, back and menu paths
 * copy the clock and hint countdown into static GameData and DataSaveRetriveManager fields before
 * cancelling timers, and the resume paths restart the timers from those values.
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
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.model.Dimension;
import com.lorsanex.lostinjungle.free.model.TwoDScroll;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.free.parser.ParsePixels;
import com.lorsanex.lostinjungle.free.util.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnTouchListener for every button and for the scene image, and
 * ICustomImageCallbacks so CustomImageBitmap can ask for a redraw after it loads or rescales the
 * scene.
 */
public class PlayingGameScreen extends Activity implements View.OnTouchListener,
		ICustomImageCallbacks {

	private static final String TAG = PlayingGameScreen.class.getSimpleName();
	/**
	 * Guards every MyLogController debug call in this class; while it is false those branches
	 * never run.
	 */
	private static final Boolean DEBUG = false;

	private TextView timerTextView;
	private TextView fruitStatusTextView;
	private TextView animalStatusTextView;
	private TextView necessityStatusTextView;
	private TextView goldStatusTextView;
	private Button menuButton;
	private Button hintButton;

	private Button tapButtonForStatusBar;
	private LinearLayout zoomButtonsLayout;
	/**
	 * Static, so it is shared by all instances. setNextHint resets it to 0, and drawCircleForHint
	 * scrolls to the hint only while it is 0 and then raises it, so each hint scrolls the view
	 * once.
	 */
	static int HINT_ANIMATION_COUNT = 0;
	private Button zoomInButton;
	private Button zoomOutButton;
	private TwoDScroll twoDScrollView;
	private RelativeLayout imageHolderRelativeLayout;
	private LinearLayout statusLayout;
	private ImageView fruitImageView;
	private ImageView animalImageView;
	private ImageView necessityImageView;
	private ImageView goldImageView;
	/**
	 * Marker bitmap drawn over each found object. Its width and height are read once in
	 * initHidingImage; they size every marker and centre it on the object's box.
	 */
	private Bitmap hidingObject_bitmap = null;
	private int hImageWidth = 0;
	private int hImageHeight = 0;

	private Animation showStatusAnimation;
	private Animation hideStatusAnimation;

	/**
	 * Game clock with one tick per second. It is null whenever it is not running, and
	 * handleSaveInstance, handlePause and handleSingleTap test for that before reading
	 * timerHandler.currentValue.
	 */
	private Timer timer;
	private Timer timerForTap;
	private Timer timerForHintDisplay;
	private Timer timerForHint;
	private Timer timerForFoundObjAnim;

	private TimerHandler timerHandler;
	private TimerHandlerForTap timerHandlerForTap;
	private TimerHandlerForHintDisplay timerHandlerForHintDisplay;
	private TimerHandlerForHint timerHandlerForHint;
	private TimerHandlerForFoundObjAnim timerHandlerForFoundObjAnim;

	private GameData playerGameData;
	private ImageView hintImageView;
	private ImageView mMenuBarImageView;
	private ImageView sceneImageView;
	private AudioManager audio;
	private BroadcastReceiver mReceiver;
	private Bitmap mBitmapMenuBackground = null;
	private CustomImageBitmap mCustomImageBitmap;
	private AdUtility mAdUtility;

	/**
	 * Frames of the found-object animation. drawAnimForNewFoundObj shows foundObjAnim[index] and
	 * then advances index; startAnimForNewFoundObj resets index to 0.
	 */
	private int[] foundObjAnim = { R.drawable.new_found1,
			R.drawable.new_found2, R.drawable.new_found3, R.drawable.new_found4,
			R.drawable.new_found5, R.drawable.new_found1, R.drawable.new_found2, };
	/**
	 * Last tap on the scene: its raw screen position, the scroller's offset at that moment, and
	 * their sum. The sum is the position inside the scaled scene bitmap that is passed to
	 * varifyObjectFoundOrNot.
	 */
	private float xOnScreen = 0f;
	private float yOnScreen = 0f;
	private float xOnScroll = 0f;
	private float yOnScroll = 0f;
	private float xOnImage = 0f;
	private float yOnImage = 0f;

	/**
	 * Drawable ids of the four object icons, chosen by setObjectsResource from the object names
	 * held in playerGameData.
	 */
	private int fruitId;
	private int animalId;
	private int necessityId;
	private int goldId;
	/**
	 * Index into playerGameData.pixelList of the unfound object the current hint points at.
	 * setNextHint sets it and drawCircleForHint reads it.
	 */
	private int hintObjPos;
	private RelativeLayout mRelativeLayoutAdContainer;
	private Random random = new Random();
	/**
	 * True while the bottom status bar is slid in. It starts false and only toggleStatusBar
	 * changes it.
	 */
	private Boolean statusDisplayed = false;
	/**
	 * True while a hint blinks. showImageBitmap then draws the hint frame and makes the scene
	 * image non-focusable.
	 */
	private Boolean displayHint = false;
	private Boolean touchMoving = false;
	/**
	 * Flips on each hint redraw so that consecutive frames alternate between the two hint images.
	 */
	private Boolean hintVisible;
	/**
	 * True while the found animation runs. Item 0 of the found list is then drawn as an animation
	 * frame instead of a static marker.
	 */
	private Boolean newFoundObject = false;
	/**
	 * Set when the game pauses while the hint blink timer is running. On resume the hint is ended
	 * rather than continued.
	 */
	private Boolean pausedWhileHint = false;
	/**
	 * Lets a hint-button tap start a countdown only while the button is enabled. onClickHint
	 * clears it and activateHintButton sets it again.
	 */
	private Boolean hintActive = true;
	private int index = 0;
	private boolean adstart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLogConfig.initLogger(getApplicationContext(), true, getResources()
				.getString(R.string.app_name));
		MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
		MyLogConfig.enableAllLogs();

		// Screen-off and user-present broadcasts drive ScreenReceiver. The receiver is
		// unregistered either in doBeforeFinishAcitivity or in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		// Fullscreen and keep-screen-on flags are set on the window before the content view is
		// attached.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ScreenDimensionChecker.check(this);
		setContentView(R.layout.play_game_screen);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The screen size is stored in static ActivityConstants fields that initializeViews reads,
		// so this must run before initializeViews.
		Display display = getWindowManager().getDefaultDisplay();
		ActivityConstants.SCREEN_WIDTH = display.getWidth();
		ActivityConstants.SCREEN_HEIGHT = display.getHeight();

		if (DEBUG)
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"SCREEN => Height: " + ActivityConstants.SCREEN_HEIGHT
							+ ";   Width: " + ActivityConstants.SCREEN_WIDTH);

		playerGameData = new GameData();
		initializeViews();

		// The top bar bitmap is decoded here and released again when the status bar slides out. A
		// failed decode leaves the bar image empty instead of ending the activity.
		mMenuBarImageView = (ImageView) findViewById(R.id.iv_topbar);

		try {
			mBitmapMenuBackground = BitmapFactory.decodeResource(
					getResources(), R.drawable.top_bar);
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			mBitmapMenuBackground = null;
		}
		if (mBitmapMenuBackground != null
				&& !mBitmapMenuBackground.isRecycled()) {
			mMenuBarImageView.setImageBitmap(mBitmapMenuBackground);
		}

		// The scene name is picked by the level, turned into a 0-based row, and by the scene
		// position; level 1 with scene 0 uses SCENE_NAME[0][0]. initHidingImage runs before any
		// redraw because the markers take their size from its bitmap.
		mCustomImageBitmap = new CustomImageBitmap(PlayingGameScreen.this,
				GameConstants.SCENE_NAME[GameData.getGameLevel(this) - 1][GameData
						.getScenePosition(this)]);
		mCustomImageBitmap.setCustomImageCallbackListener(this);
		initHidingImage();

		// A new game parses the object boxes and starts the clock at 0. A resumed game loads the
		// lists, counts and elapsed time from the save file instead.
		if (!DataSaveRetriveManager.shouldResumePreviousGame(this)) {
			parsePixel();
			setTimer(0);
			timerHandlerForTap = new TimerHandlerForTap();
			displayHint = false;
		} else {
			handleRestoreInstance();
		}

		// initialise prepares the scene bitmap, and its onBitmapInitialization callback redraws
		// the scene. The zoom buttons are then set for the current zoom level and the status bar
		// slides out of view.
		mCustomImageBitmap.initialise();
		evaluateZoomButtonVisibilityState();
		startStatusAnimationPopOut();

		mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_play_game_ad_container);
		// With the purchase flag set, the ad container is hidden; AdUtility is still built below
		// either way.
		if (CommonUtil.getPurchaseFlag(this))
			mRelativeLayoutAdContainer.setVisibility(View.GONE);

		ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker
				.getMatchingStandardScreenSize();
		int bannerSize = PortingConfigForAds
				.getBannerSizeForCurrentScreen(matchinhScreenSize,
						PlayingGameScreen.this);
		mAdUtility = new AdUtility(PlayingGameScreen.this,
				mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL, bannerSize, true);
		mAdUtility.getAdMob();
	}

	/**
	 * Looks up the views and loads the status bar animations. Every button sends its touches to
	 * this activity's onTouch, which dispatches on the view id.
	 */
	private void initializeViews() {
		showStatusAnimation = AnimationUtils.loadAnimation(PlayingGameScreen.this,
				R.anim.push_up_in);
		hideStatusAnimation = AnimationUtils.loadAnimation(PlayingGameScreen.this,
				R.anim.push_up_out);

		timerTextView = (TextView) findViewById(R.id.timer_text_view);
		menuButton = (Button) findViewById(R.id.menu_button);
		hintButton = (Button) findViewById(R.id.hint_button);
		twoDScrollView = (TwoDScroll) findViewById(R.id.scene_scroller);
		imageHolderRelativeLayout = (RelativeLayout) findViewById(R.id.scene_container);
		statusLayout = (LinearLayout) findViewById(R.id.status_layout);

		fruitImageView = (ImageView) findViewById(R.id.found_object_image1);
		animalImageView = (ImageView) findViewById(R.id.found_object_image2);
		necessityImageView = (ImageView) findViewById(R.id.found_object_image3);
		goldImageView = (ImageView) findViewById(R.id.found_object_image4);

		fruitStatusTextView = (TextView) findViewById(R.id.found_object_text1);
		animalStatusTextView = (TextView) findViewById(R.id.found_object_text2);
		necessityStatusTextView = (TextView) findViewById(R.id.found_object_text3);
		goldStatusTextView = (TextView) findViewById(R.id.found_object_text4);

		RelativeLayout.LayoutParams zoomlayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zoomlayoutParam.leftMargin = ActivityConstants.SCREEN_WIDTH - 50;
		zoomlayoutParam.topMargin = ActivityConstants.SCREEN_HEIGHT - 100;
		zoomInButton = (Button) findViewById(R.id.zoom_in);
		zoomOutButton = (Button) findViewById(R.id.zoom_out);
		tapButtonForStatusBar = (Button) findViewById(R.id.tap_for_status_bar);

		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, ActivityConstants.SCREEN_HEIGHT);

		menuButton.setOnTouchListener(this);
		hintButton.setOnTouchListener(this);
		zoomInButton.setOnTouchListener(this);
		zoomOutButton.setOnTouchListener(this);
		tapButtonForStatusBar.setOnTouchListener(this);
	}

	/**
	 * Stops all timers and writes the game to the save file. Each value is read before its timer
	 * is closed. The clock second goes into GameData.timeWhenPaused. The hint countdown goes into
	 * GameData.counterForHintTime unless a hint is on screen; in that case pausedWhileHint is set
	 * instead, so the hint is dropped on resume.
	 */
	private void handleSaveInstance() {
		if (timer != null) {
			GameData.restartTimer = true;
			GameData.timeWhenPaused = timerHandler.currentValue;
		}
		closeTimer();

		if (timerForHintDisplay != null) {
			pausedWhileHint = true;
		}

		if (timerForHint != null && !pausedWhileHint) {
			GameData.activateHintTimer = true;
			GameData.counterForHintTime = timerHandlerForHint.counter;
		}

		closeTimerForHint();
		closeTimerForHintDisplay();

		DataSaveRetriveManager savedData = new DataSaveRetriveManager(
				PlayingGameScreen.this);

		DataSaveRetriveManager.pausedWhileHintFlag = pausedWhileHint;
		DataSaveRetriveManager.zoomCount = mCustomImageBitmap
				.getCurrentZoomCounter();

		DataSaveRetriveManager.maxObjectCount = playerGameData.totalObjectsToFind;
		DataSaveRetriveManager.fruitVal = playerGameData.fruitValue;
		DataSaveRetriveManager.animalVal = playerGameData.animalValue;
		DataSaveRetriveManager.necessVal = playerGameData.necessityValue;
		DataSaveRetriveManager.goldVal = playerGameData.goldValue;

		DataSaveRetriveManager.fruitCount = playerGameData.fruitCount;
		DataSaveRetriveManager.animCount = playerGameData.animalCount;
		DataSaveRetriveManager.necesCount = playerGameData.necessityCount;
		DataSaveRetriveManager.goldCount = playerGameData.goldCount;

		// These assign the list objects themselves to the static fields that saveDataToFile reads.
		DataSaveRetriveManager.notFoundObjList = playerGameData.pixelList;
		DataSaveRetriveManager.foundObjList = playerGameData.foundObjectPixelList;

		savedData.saveDataToFile();
	}

	/**
	 * Counterpart of handleSaveInstance. It reads the save file into DataSaveRetriveManager's
	 * static fields and copies them into playerGameData. It then restarts the clock at
	 * GameData.timeWhenPaused, redraws, refreshes the counts, and deletes the file.
	 */
	private void handleRestoreInstance() {
		DataSaveRetriveManager dataRetriveManager = new DataSaveRetriveManager(
				PlayingGameScreen.this);
		dataRetriveManager.retriveSavedDataFromFile();

		pausedWhileHint = DataSaveRetriveManager.pausedWhileHintFlag;
		// The zoom level is restored before showImageBitmap so that the markers are scaled for the
		// saved zoom.
		mCustomImageBitmap.setCurrentZoomCounter(DataSaveRetriveManager.zoomCount);

		playerGameData.pixelList = null;
		playerGameData.foundObjectPixelList = null;
		playerGameData.pixelList = new ArrayList<>();
		playerGameData.foundObjectPixelList = new ArrayList<>();

		playerGameData.pixelList = DataSaveRetriveManager.notFoundObjList;
		playerGameData.foundObjectPixelList = DataSaveRetriveManager.foundObjList;

		playerGameData.fruitValue = DataSaveRetriveManager.fruitVal;
		playerGameData.animalValue = DataSaveRetriveManager.animalVal;
		playerGameData.necessityValue = DataSaveRetriveManager.necessVal;
		playerGameData.goldValue = DataSaveRetriveManager.goldVal;
		playerGameData.totalObjectsToFind = DataSaveRetriveManager.maxObjectCount;

		playerGameData.fruitCount = DataSaveRetriveManager.fruitCount;
		playerGameData.animalCount = DataSaveRetriveManager.animCount;
		playerGameData.necessityCount = DataSaveRetriveManager.necesCount;
		playerGameData.goldCount = DataSaveRetriveManager.goldCount;

		closeTimer();
		setTimer(GameData.timeWhenPaused);
		showImageBitmap();
		setFoundObjectStatus();
		DataSaveRetriveManager.deleteSavedFile(this);
		GameData.shouldRestoreInstance = false;
	}

	/**
	 * After the slide-out, a negative bottom margin keeps the status bar off screen, 130 dp on one
	 * device model and 120 dp on the rest. The top bar bitmap is then released. toggleStatusBar
	 * decodes it again when the bar comes back.
	 */
	private void startStatusAnimationPopOut() {
		Animation animation = AnimationUtils.loadAnimation(PlayingGameScreen.this,
				R.anim.bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (Build.MODEL.equalsIgnoreCase("GT-I9300"))
					param.bottomMargin = (int) (-130 * getResources()
							.getDisplayMetrics().density);
				else
					param.bottomMargin = (int) (-120 * getResources()
							.getDisplayMetrics().density);

				statusLayout.setLayoutParams(param);
				if (mMenuBarImageView != null)
					mMenuBarImageView.setImageBitmap(null);

				if (mBitmapMenuBackground != null
						&& !mBitmapMenuBackground.isRecycled()) {
					mBitmapMenuBackground.recycle();
					mBitmapMenuBackground = null;
				}
			}
		});

		statusLayout.clearAnimation();
		statusLayout.startAnimation(animation);
	}

	/**
	 * At the start of the slide the negative margin left by the pop-out is cleared, so the bar
	 * comes to rest fully on screen.
	 */
	private void startStatusAnimationPopIn() {
		Animation animationIn = AnimationUtils.loadAnimation(PlayingGameScreen.this,
				R.anim.bottom_in);
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				param.bottomMargin = 0;
				statusLayout.setLayoutParams(param);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		statusLayout.clearAnimation();
		statusLayout.startAnimation(animationIn);
	}

	/**
	 * Starts the game clock from the given second, and does nothing while the screen is locked.
	 * The old timer is cancelled first so only one clock ticks. The first tick runs at once, so
	 * setTimer(0) shows 00:00:01 immediately.
	 */
	private void setTimer(int second) {
		if (!GameData.gameScreenLocked) {
			timerHandler = null;
			timerHandler = new TimerHandler();
			timerHandler.setCurrentTime(second);
			closeTimer();
			timer = new Timer();
			timer.schedule(timerHandler, 0, 1000);
		}
	}

	/**
	 * Reads this scene's object boxes, the four object names and the target count from the
	 * PIXEL_DATA raw resource chosen by level and scene. Exceptions from opening or parsing are
	 * swallowed, and any field not yet assigned keeps its earlier value; the lists stay as the
	 * empty ones created here.
	 */
	private void parsePixel() {
		playerGameData.pixelList = null;
		playerGameData.foundObjectPixelList = null;
		playerGameData.pixelList = new ArrayList<>();
		playerGameData.foundObjectPixelList = new ArrayList<>();
		Resources r = this.getResources();
		InputStream is = null;
		try {
			is = r.openRawResource(GameConstants.PIXEL_DATA[GameData.getGameLevel(this) - 1][GameData
					.getScenePosition(this)]);
		} catch (ArrayIndexOutOfBoundsException ae) {

		} catch (Exception ae) {

		}
		try {
			ParsePixels pp = new ParsePixels();
			pp.parse(is);
			ParsePixels.RssFeed rssFeed = pp.getFeed();
			playerGameData.pixelList = rssFeed.getItems();
			playerGameData.fruitValue = rssFeed.getFruit();
			playerGameData.animalValue = rssFeed.getAnimal();
			playerGameData.necessityValue = rssFeed.getNecessity();
			playerGameData.goldValue = rssFeed.getGold();
			playerGameData.totalObjectsToFind = rssFeed.getCount();
		} catch (Exception e) {
			if (DEBUG)
				MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
						"Exception in NewGame>parsePerson()");
		}
	}

	/**
	 * Decodes the marker from BACKGROUNDS_NAME[8] and records its size, which is used to centre
	 * markers on object boxes.
	 */
	private void initHidingImage() {
		if (DEBUG)
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"In Method: initHidingImage()");
		try {
			hidingObject_bitmap = BitmapFactory.decodeResource(getResources(),
					GameConstants.BACKGROUNDS_NAME[8]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		hImageWidth = hidingObject_bitmap.getWidth();
		hImageHeight = hidingObject_bitmap.getHeight();
	}

	/**
	 * Rebuilds the whole scene overlay on every call. It clears the holder and re-adds the scene
	 * image at the current scaled size, then adds the found markers, the new-find frame and the
	 * hint frame in that order, so each later one is drawn on top. Timer redraws, zoom callbacks
	 * and taps all go through here, so each call also advances a running found animation and flips
	 * a running hint frame.
	 */
	private void showImageBitmap() {
		final boolean focusable = true;
		setObjectsImages();
		setFoundObjectStatus();

		Dimension currentImageDimen = mCustomImageBitmap
				.getCurrentScaledBitmapDimension();

		// Removing every child first keeps markers from earlier redraws from piling up.
		imageHolderRelativeLayout.removeAllViews();

		RelativeLayout.LayoutParams layoutParamForImageHolder = new RelativeLayout.LayoutParams(
				currentImageDimen.width, currentImageDimen.heght);
		RelativeLayout.LayoutParams layoutParamForImageView = new RelativeLayout.LayoutParams(
				currentImageDimen.width, currentImageDimen.heght);

		// The scene ImageView is reused across redraws. Its id IMAGE_VIEW_ID is what onTouch
		// matches to handle scene taps.
		if (sceneImageView == null) {
			sceneImageView = new ImageView(this);
		}
		sceneImageView.setLayoutParams(layoutParamForImageView);
		sceneImageView.setImageBitmap(mCustomImageBitmap.getBitmap());

		imageHolderRelativeLayout.addView(sceneImageView,
				layoutParamForImageHolder);
		sceneImageView.setOnTouchListener(this);
		sceneImageView.setEnabled(true);
		// While a hint shows, the scene image is made non-focusable.
		sceneImageView.setFocusable(displayHint ? false : focusable);
		sceneImageView.setId(ActivityConstants.IMAGE_VIEW_ID);

		drawCircleToFoundObjects();
	}

	private void setObjectsImages() {
		setObjectsResource();
		fruitImageView.setImageDrawable(getResources().getDrawable(fruitId));
		animalImageView.setImageDrawable(getResources().getDrawable(animalId));
		necessityImageView.setImageDrawable(getResources().getDrawable(
				necessityId));
		goldImageView.setImageDrawable(getResources().getDrawable(goldId));
	}

	/**
	 * Maps each object name from the pixel data to its drawable, ignoring case. A name with no
	 * match leaves the id set by the previous call.
	 */
	private void setObjectsResource() {
		if (playerGameData.fruitValue.equalsIgnoreCase("Grapes")) {
			fruitId = R.drawable.grapes;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("Mango")) {
			fruitId = R.drawable.mango;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("StrawBerry")) {
			fruitId = R.drawable.strawberry;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("Guava")) {
			fruitId = R.drawable.gauva;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("GreenApple")) {
			fruitId = R.drawable.green_apple;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("RedApple")) {
			fruitId = R.drawable.red_apple;
		} else if (playerGameData.fruitValue.equalsIgnoreCase("Banana")) {
			fruitId = R.drawable.banana;
		}

		if (playerGameData.animalValue.equalsIgnoreCase("Sparrow")) {
			animalId = R.drawable.sparrow;
		} else if (playerGameData.animalValue.equalsIgnoreCase("Chameleon")) {
			animalId = R.drawable.chameleon;
		} else if (playerGameData.animalValue.equalsIgnoreCase("Rabbit")) {
			animalId = R.drawable.rabbit;
		} else if (playerGameData.animalValue.equalsIgnoreCase("Parrot")) {
			animalId = R.drawable.parrot;
		} else if (playerGameData.animalValue.equalsIgnoreCase("Squirrel")) {
			animalId = R.drawable.squirrel;
		}

		if (playerGameData.necessityValue.equalsIgnoreCase("Sword")) {
			necessityId = R.drawable.sword;
		} else if (playerGameData.necessityValue.equalsIgnoreCase("Arrow")) {
			necessityId = R.drawable.arrow;
		} else if (playerGameData.necessityValue.equalsIgnoreCase("Knife")) {
			necessityId = R.drawable.knife;
		} else if (playerGameData.necessityValue.equalsIgnoreCase("Rope")) {
			necessityId = R.drawable.rope;
		} else if (playerGameData.necessityValue.equalsIgnoreCase("Axe")) {
			necessityId = R.drawable.axe;
		}

		if (playerGameData.goldValue.equalsIgnoreCase("PearlRing")) {
			goldId = R.drawable.pearl_ring;
		} else if (playerGameData.goldValue.equalsIgnoreCase("GoldRing")) {
			goldId = R.drawable.gold_ring;
		} else if (playerGameData.goldValue.equalsIgnoreCase("YelloGems")) {
			goldId = R.drawable.yellow_gem;
		} else if (playerGameData.goldValue.equalsIgnoreCase("GreenGems")) {
			goldId = R.drawable.green_gem;
		} else if (playerGameData.goldValue.equalsIgnoreCase("BlueGems")) {
			goldId = R.drawable.blue_gem;
		} else if (playerGameData.goldValue.equalsIgnoreCase("BrownGems")) {
			goldId = R.drawable.brown_gem;
		} else if (playerGameData.goldValue.equalsIgnoreCase("Diamonds")) {
			goldId = R.drawable.diamond;
		}

	}

	/**
	 * Each label reads found/total after a tab; for example, fruitCount 3 and totalObjectsToFind 5
	 * give 3/5. All four labels share the same total.
	 */
	private void setFoundObjectStatus() {
		fruitStatusTextView.setText("\t" + playerGameData.fruitCount + "/"
				+ playerGameData.totalObjectsToFind);
		animalStatusTextView.setText("\t" + playerGameData.animalCount + "/"
				+ playerGameData.totalObjectsToFind);
		necessityStatusTextView.setText("\t" + playerGameData.necessityCount
				+ "/" + playerGameData.totalObjectsToFind);
		goldStatusTextView.setText("\t" + playerGameData.goldCount + "/"
				+ playerGameData.totalObjectsToFind);

		fruitStatusTextView.setTextColor(Color.rgb(235, 255, 25));
		animalStatusTextView.setTextColor(Color.rgb(235, 255, 25));
		necessityStatusTextView.setTextColor(Color.rgb(235, 255, 25));
		goldStatusTextView.setTextColor(Color.rgb(235, 255, 25));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}

			onSelectBack();
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		// The game is saved to file before the activity finishes and the sound settings screen
		// opens; fromGameScreen is set before that screen starts.
		case KeyEvent.KEYCODE_MENU:
			if (MusicPlayer.shouldPlayMusic) {
				MusicPlayer.onClickMusic();
			}
			handleSaveInstance();
			doBeforeFinishAcitivity();
			finish();
			SoundSettingsScreen.fromGameScreen = true;
			startActivity(new Intent(this,
					SoundSettingsScreen.class));
			break;
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		GameData.shouldRestoreInstance = true;
		handleSaveInstance();
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		try {
			if (GameData.shouldRestoreInstance) {
				handleRestoreInstance();
				GameData.shouldRestoreInstance = false;
				startStatusAnimationPopOut();
			}
		} catch (NullPointerException e1) {
			if (DEBUG)
				MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
						"Bundle instance is null please check it out ");
			e1.printStackTrace();
		} catch (Exception e) {

		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		closeTimer();
		closeTimerForHintDisplay();
		closeTimerForHint();
		mAdUtility.destroyAd();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mCustomImageBitmap != null)
			mCustomImageBitmap.recycleBitmap();
	}

	@Override
	public void onPause() {
		super.onPause();
		GameData.gamePaused = true;
		if (!GameData.gameScreenLocked) {
			handlePause();
		}
	}

	/**
	 * Captures timer state the same way handleSaveInstance does, but writes no file. The clock
	 * value, and the hint countdown if no hint is on screen, go into GameData before the timers
	 * are cancelled. Music is paused.
	 */
	private void handlePause() {
		if (timer != null) {
			GameData.restartTimer = true;
			GameData.timeWhenPaused = timerHandler.currentValue;
		}
		closeTimer();

		if (timerForHintDisplay != null) {
			pausedWhileHint = true;
		}

		if (timerForHint != null && !pausedWhileHint) {
			GameData.activateHintTimer = true;
			GameData.counterForHintTime = timerHandlerForHint.counter;
		}

		closeTimerForHint();
		closeTimerForHintDisplay();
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
		if (!GameData.gameScreenLocked) {
			handleResume();
		}
	}

	/**
	 * Starts the game music only when music is enabled and not already playing, and only while the
	 * game is neither locked nor paused.
	 */
	private void resumeMusic() {
		if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic
				&& !GameData.gameScreenLocked && !GameData.gamePaused) {
			MusicPlayer.playGameMusic();
		}
	}

	/**
	 * Restarts the clock from the captured second. A hint cut off mid-display is ended: its flags
	 * are cleared, the button is enabled again and the scene is redrawn without it. Otherwise, a
	 * saved hint countdown is continued through onClickHint, which reads
	 * GameData.counterForHintTime.
	 */
	private void handleResume() {
		if (!GameData.gamePaused) {
			resumeMusic();
			if (GameData.restartTimer && !GameData.gameScreenLocked) {
				GameData.restartTimer = false;
				setTimer(GameData.timeWhenPaused);
			}
			if (pausedWhileHint) {
				pausedWhileHint = false;
				GameData.activateHintTimer = false;
				GameData.counterForHintTime = 0;
				hintVisible = false;
				displayHint = false;
				activateHintButton();
				setUpOnEveryHintEnd();
			}

			if (GameData.activateHintTimer && !GameData.gameScreenLocked) {
				onClickHint();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case ActivityConstants.IMAGE_VIEW_ID:
		case R.id.tap_for_status_bar:
		case R.id.zoom_in:
		case R.id.zoom_out:
		case R.id.menu_button:
		case R.id.hint_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.zoom_in:
					zoomInButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.onclick_plus));
					break;

				case R.id.zoom_out:
					zoomOutButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.onclick_minus));
					break;

				case R.id.menu_button:
					menuButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.onclick_back_arrow));
					break;
				}
				break;

			case MotionEvent.ACTION_UP:
				switch (v.getId()) {

				case ActivityConstants.IMAGE_VIEW_ID:

					// The raw screen position plus the scroll offset gives the tap's position in
					// the scaled scene. For example, a tap at raw (120, 300) with scroll (400, 50)
					// checks the point (520, 350).
					xOnScreen = event.getRawX();
					yOnScreen = event.getRawY();

					xOnScroll = twoDScrollView.getScrollX();
					yOnScroll = twoDScrollView.getScrollY();

					/** X and Y of bitmap originally */
					xOnImage = (xOnScroll + xOnScreen);
					yOnImage = (yOnScroll + yOnScreen);

					handleSingleTap();
					break;

				case R.id.tap_for_status_bar:
					toggleStatusBar();
					break;

				case R.id.zoom_in:
					if (MusicPlayer.shouldPlayMusic) {
						MusicPlayer.onClickMusic();
					}
					// A running found animation is stopped before zooming; stopping it also
					// redraws the scene without the animation frame.
					closeTimerForFoundObj();
					zoomInButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.plus));
					mCustomImageBitmap.zoomIn();
					evaluateZoomButtonVisibilityState();
					break;

				case R.id.zoom_out:
					if (MusicPlayer.shouldPlayMusic) {
						MusicPlayer.onClickMusic();
					}
					closeTimerForFoundObj();
					zoomOutButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.minus));
					mCustomImageBitmap.zoomOut();
					evaluateZoomButtonVisibilityState();
					break;

				case R.id.menu_button:
					if (MusicPlayer.shouldPlayMusic) {
						MusicPlayer.onClickMusic();
					}
					menuButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back_arrow));
					onSelectBack();
					break;

				case R.id.hint_button:
					if (MusicPlayer.shouldPlayMusic) {
						MusicPlayer.onClickMusic();
					}
					// Taps are ignored while a countdown runs. onClickHint clears the flag again
					// as well.
					if (hintActive) {
						hintActive = false;
						onClickHint();
					}
					break;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * When the bar is shown, it slides out and its bitmap is freed. Otherwise the top bar bitmap
	 * is decoded again and the bar slides in. statusDisplayed flips before the animation starts,
	 * and a failed decode still lets the bar slide in without its image.
	 */
	private void toggleStatusBar() {
		if (statusDisplayed) {
			statusDisplayed = false;
			startStatusAnimationPopOut();
		} else {
			statusDisplayed = true;
			try {
				mBitmapMenuBackground = BitmapFactory.decodeResource(
						getResources(), R.drawable.top_bar);
			} catch (OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
				mBitmapMenuBackground = null;
			}
			if (mBitmapMenuBackground != null
					&& !mBitmapMenuBackground.isRecycled()) {
				mMenuBarImageView.setImageBitmap(mBitmapMenuBackground);
			}
			startStatusAnimationPopIn();
		}
	}

	/**
	 * Starts or continues the hint countdown. A fresh hint (activateHintTimer false) hides the
	 * status bar and zoom buttons and starts the count at HINT_ACTIVATION_TIME. A resumed hint
	 * starts from GameData.counterForHintTime instead. The flag is cleared at the end, so a saved
	 * counter is used only once. The button stays inactive until the count reaches 0.
	 */
	private void onClickHint() {
		if (!GameData.activateHintTimer) {
			if (statusDisplayed) {
				toggleStatusBar();
			}
		}
		hintActive = false;
		hintButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hint_inactive));

		if (!GameData.activateHintTimer) {
			setUpOnEveryHintStart();
		}

		// Any earlier countdown is cancelled so that only one hint timer runs.
		if (timerForHint != null) {
			timerForHint.cancel();
			timerForHint = null;
			timerHandlerForHint = null;
		}
		timerHandlerForHint = new TimerHandlerForHint();
		if (GameData.activateHintTimer) {
			timerHandlerForHint.counter = GameData.counterForHintTime;
		} else {
			timerHandlerForHint.counter = ActivityConstants.HINT_ACTIVATION_TIME;
		}
		timerForHint = new Timer();
		timerForHint.schedule(timerHandlerForHint, 0, 1000);
		GameData.activateHintTimer = false;
	}

	/**
	 * Shows the active hint drawable and lets the next hint tap through.
	 */
	private void activateHintButton() {
		hintButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hint_active));
		hintActive = true;
	}

	private void closeTimerForHint() {
		if (timerForHint != null) {
			timerForHint.cancel();
			timerForHint = null;
		}
	}

	/**
	 * The zoom buttons are hidden while a hint runs. setUpOnEveryHintEnd shows them again
	 * according to the zoom state.
	 */
	private void setUpOnEveryHintStart() {
		zoomInButton.setVisibility(View.INVISIBLE);
		zoomOutButton.setVisibility(View.INVISIBLE);
	}

	private void setUpOnEveryHintEnd() {
		showImageBitmap();
		evaluateZoomButtonVisibilityState();
	}

	/**
	 * Picks a random unfound object and starts the blink timer, which redraws every 500 ms.
	 * HINT_ANIMATION_COUNT is reset so the first redraw scrolls to the object. When no objects are
	 * left, the hint countdown is closed instead.
	 */
	private void setNextHint() {
		if (playerGameData.pixelList.size() > 0) {
			closeTimerForFoundObj();
			displayHint = true;
			HINT_ANIMATION_COUNT = 0;

			// When more than one object remains, the hint position falls in 0 to size-1. For
			// example, 5 remaining objects give 0 to 4. With one object left it is 0.
			int temp = playerGameData.pixelList.size() - 1;
			if (temp > 0) {
				hintObjPos = random.nextInt(temp + 1);
			} else {
				hintObjPos = 0;
			}

			if (timerForHintDisplay != null) {
				timerForHintDisplay.cancel();
				timerForHintDisplay = null;
				timerHandlerForHintDisplay = null;
			}

			// Setting hintVisible to true makes this first redraw use hint_image1.
			hintVisible = true;
			showImageBitmap();

			timerHandlerForHintDisplay = new TimerHandlerForHintDisplay();
			timerForHintDisplay = new Timer();
			timerForHintDisplay.schedule(timerHandlerForHintDisplay, 0, 500);

		} else {
			closeTimerForHint();
		}
	}

	private void closeTimerForHintDisplay() {
		if (timerForHintDisplay != null) {
			timerForHintDisplay.cancel();
			timerForHintDisplay = null;
		}
	}

	/**
	 * Ignored while a hint blinks. varifyObjectFoundOrNot checks the tap against the current
	 * scaled size; on a hit the counts are refreshed and the found animation starts. Once
	 * pixelList is empty, the clock second is kept as the best time when it is the first or a
	 * faster one. The clock then stops and the scene completes.
	 */
	private void handleSingleTap() {
		if (timerForHintDisplay == null) {
			Dimension dimen = mCustomImageBitmap
					.getCurrentScaledBitmapDimension();
			Boolean objectFound = playerGameData.varifyObjectFoundOrNot(
					(int) xOnImage, (int) yOnImage, dimen.width, dimen.heght);

			if (objectFound) {
				if (MusicPlayer.shouldPlayMusic) {
					MusicPlayer.onObjFoundMusic();
				}
				setFoundObjectStatus();
				startAnimForNewFoundObj();

				if (playerGameData.pixelList.size() <= 0) {
					if (timer != null) {
						int gameLevel = GameData.getGameLevel(this);
						int scenePosition = GameData.getScenePosition(this);

						GameData.currentBestTime = timerHandler.currentValue;

						// A stored 0 means no time yet. For example, stored 0 and current 250
						// stores 250; stored 300 and current 250 stores 250; stored 200 keeps 200.
						if (GameData.bestTimeTaken[gameLevel - 1][scenePosition] == 0) {
							GameData.bestTimeTaken[gameLevel - 1][scenePosition] = GameData.currentBestTime;
						} else if (GameData.bestTimeTaken[gameLevel - 1][scenePosition] > GameData.currentBestTime) {
							GameData.bestTimeTaken[gameLevel - 1][scenePosition] = GameData.currentBestTime;
						}

						timer.cancel();
						timer = null;
					}

					foundAllObjects();
				}
			} else {
				newFoundObject = false;
			}
		}
	}

	/**
	 * Restarts the new-find animation with frame index 0 and a 500 ms redraw timer. newFoundObject
	 * is set so item 0 of the found list is drawn as a frame.
	 */
	private void startAnimForNewFoundObj() {
		closeTimerForFoundObj();
		newFoundObject = true;
		index = 0;
		timerForFoundObjAnim = new Timer();
		timerHandlerForFoundObjAnim = new TimerHandlerForFoundObjAnim();
		timerForFoundObjAnim.schedule(timerHandlerForFoundObjAnim, 0, 500);
	}

	/**
	 * Stops the animation and redraws once so that item 0 gets its static marker. Does nothing
	 * when no animation timer exists.
	 */
	private void closeTimerForFoundObj() {
		if (timerForFoundObjAnim != null) {
			timerForFoundObjAnim.cancel();
			timerForFoundObjAnim = null;
			newFoundObject = false;
			showImageBitmap();
		}
	}

	/**
	 * Puts a marker on each found box. The box corners are stored at the pixel data's reference
	 * size and scaled to the current bitmap size, and the marker is centred on the box midpoint.
	 * For example, if the current width is twice the reference width, xMin 100 and xMax 140 become
	 * 200 and 280. The centre is then 240, and a marker 40 wide gets a left margin of 220.
	 */
	private void drawCircleToFoundObjects() {
		if (playerGameData.foundObjectPixelList.size() > 0) {
			int length = playerGameData.foundObjectPixelList.size();

			for (int i = 0; i < length; i++) {
				ParsePixels.Item item = playerGameData.foundObjectPixelList.get(i);
				// Item 0 is skipped while the found animation runs, because drawAnimForNewFoundObj
				// draws it.
				if ((i == 0) && newFoundObject) {

				} else {

					float xMin = Integer.parseInt(item.lists.get("xMin")
							.toString());
					float yMin = Integer.parseInt(item.lists.get("yMin")
							.toString());
					float xMax = Integer.parseInt(item.lists.get("xMax")
							.toString());
					float yMax = Integer.parseInt(item.lists.get("yMax")
							.toString());
					if (DEBUG) {
						MyLogController.processLog(DUMP_TO.CONSOLE,
								LOG_TYPE.DEBUG, TAG, "xMin For Found  :" + xMin);
						MyLogController.processLog(DUMP_TO.CONSOLE,
								LOG_TYPE.DEBUG, TAG, "xMax For Found  :" + xMax);
						MyLogController.processLog(DUMP_TO.CONSOLE,
								LOG_TYPE.DEBUG, TAG, "yMin For Found  :" + yMin);
						MyLogController.processLog(DUMP_TO.CONSOLE,
								LOG_TYPE.DEBUG, TAG, "yMax For Found  :" + yMax);
					}

					Dimension dimen = mCustomImageBitmap
							.getCurrentScaledBitmapDimension();

					int intxMax = (int) (xMax / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);
					int intxMin = (int) (xMin / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);

					int intyMax = (int) (yMax / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);
					int intyMin = (int) (yMin / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);

					// The integer division happens before the float conversion, so an odd sum
					// loses its half pixel: 201 + 280 gives 240.
					float xCircleCenter = ((intxMax + intxMin) / 2);
					float yCircleCenter = ((intyMax + intyMin) / 2);

					int markerLeft = (int) ((xCircleCenter) - (hImageWidth / 2));
					int markerTop = (int) ((yCircleCenter) - (hImageHeight / 2));

					ImageView hidingImageView = new ImageView(this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							hImageWidth, hImageHeight);
					layoutParams.setMargins(markerLeft, markerTop, 0, 0);
					hidingImageView.setImageBitmap(hidingObject_bitmap);
					hidingImageView.setEnabled(true);
					imageHolderRelativeLayout.addView(hidingImageView,
							layoutParams);
				}
			}
		}

		// The animation frame and the hint are added after the markers, so they are drawn above
		// them.
		if (newFoundObject) {
			drawAnimForNewFoundObj();
		}

		if (displayHint) {
			drawCircleForHint();
		}
	}

	/**
	 * Uses the same box-to-centre mapping for item 0 of the found list and draws it with the
	 * current frame. index then moves on, so each redraw during the animation shows the next
	 * frame.
	 */
	private void drawAnimForNewFoundObj() {
		ParsePixels.Item item = playerGameData.foundObjectPixelList.get(0);
		float xMin = Integer.parseInt(item.lists.get("xMin").toString());
		float yMin = Integer.parseInt(item.lists.get("yMin").toString());
		float xMax = Integer.parseInt(item.lists.get("xMax").toString());
		float yMax = Integer.parseInt(item.lists.get("yMax").toString());

		Dimension dimen = mCustomImageBitmap.getCurrentScaledBitmapDimension();

		int intxMax = (int) (xMax / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);
		int intxMin = (int) (xMin / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);

		int intyMax = (int) (yMax / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);
		int intyMin = (int) (yMin / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);

		float xCircleCenter = ((intxMax + intxMin) / 2);
		float yCircleCenter = ((intyMax + intyMin) / 2);

		int markerLeft = (int) ((xCircleCenter) - (hImageWidth / 2));
		int markerTop = (int) ((yCircleCenter) - (hImageHeight / 2));

		hintImageView = new ImageView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				hImageWidth, hImageHeight);
		layoutParams.setMargins(markerLeft, markerTop, 0, 0);
		hintImageView
				.setBackgroundDrawable(getResources().getDrawable(foundObjAnim[index++]));
		hintImageView.setEnabled(true);
		imageHolderRelativeLayout.addView(hintImageView, layoutParams);
	}

	/**
	 * Draws the hint on the chosen unfound object in a fixed 50 by 50 view at the marker offset.
	 * The first redraw of each hint scrolls to the marker's top-left corner. Each redraw switches
	 * between hint_image1 and hint_image2 through hintVisible, which makes the hint blink.
	 */
	private void drawCircleForHint() {
		Log.d(">>>>", "hintObjPos:" + hintObjPos + "size:"
				+ playerGameData.pixelList);
		// With no unfound objects there is nothing to point at, so nothing is drawn.
		if (playerGameData.pixelList.size() > 0) {

			ParsePixels.Item item = playerGameData.pixelList.get(hintObjPos);
			float xMin = Integer.parseInt(item.lists.get("xMin").toString());
			float yMin = Integer.parseInt(item.lists.get("yMin").toString());
			float xMax = Integer.parseInt(item.lists.get("xMax").toString());
			float yMax = Integer.parseInt(item.lists.get("yMax").toString());

			Dimension dimen = mCustomImageBitmap
					.getCurrentScaledBitmapDimension();

			int intxMax = (int) (xMax / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);
			int intxMin = (int) (xMin / GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ * dimen.width);

			int intyMax = (int) (yMax / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);
			int intyMin = (int) (yMin / GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ * dimen.heght);

			float xCircleCenter = ((intxMax + intxMin) / 2);
			float yCircleCenter = ((intyMax + intyMin) / 2);

			int markerLeft = (int) ((xCircleCenter) - (hImageWidth / 2));
			int markerTop = (int) ((yCircleCenter) - (hImageHeight / 2));

			if (HINT_ANIMATION_COUNT == 0) {
				if (DEBUG) {
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "intxMax For Hint :" + intxMax);
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "intxMin For Hint :" + intxMin);
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "intyMax For Hint :" + intyMax);
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "yMax For Found  :" + yMax);
				}
				twoDScrollView.scrollTo(markerLeft, markerTop);
				HINT_ANIMATION_COUNT++;
			}

			hintImageView = new ImageView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					50, 50);
			layoutParams.setMargins(markerLeft, markerTop, 0, 0);

			if (hintVisible) {
				hintVisible = false;
				hintImageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hint_image1));
			} else {
				hintVisible = true;
				hintImageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hint_image2));
			}
			hintImageView.setEnabled(true);
			imageHolderRelativeLayout.addView(hintImageView, layoutParams);
		}
	}

	/**
	 * Counts ticks of timerForTap. On the fourth tick it cancels that timer and runs
	 * handleSingleTap on the UI thread.
	 */
	private class TimerHandlerForTap extends TimerTask {
		private int miliSeconds = 0;

		private Runnable confirmSingleTap = new Runnable() {
			public void run() {
				handleSingleTap();
			}
		};

		@Override
		public void run() {
			miliSeconds++;
			if (miliSeconds > 3) {
				// The timer is cancelled and nulled before the tap is handled, so later ticks
				// cannot handle it again.
				if (timerForTap != null) {
					timerForTap.cancel();
					timerForTap = null;
				}
				runOnUiThread(confirmSingleTap);
			}
		}
	}

	/**
	 * Game clock task. Each tick on the Timer thread adds one to currentValue and posts the text
	 * update to the UI thread. Once currentValue reaches MAX_GAME_TIMER, the next tick cancels the
	 * clock and posts onTimeOver; the timer null check means this happens only once.
	 */
	private class TimerHandler extends TimerTask {
		private int hour;
		private int min;
		private int sec;
		private int currentValue;

		@Override
		public void run() {
			if (GameConstants.MAX_GAME_TIMER > currentValue) {
				currentValue += 1;
				runOnUiThread(writeTimer);
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
					runOnUiThread(timeOver);
				}
			}
		}

		public void setCurrentTime(int currentTime) {
			currentValue = currentTime;
		}

		/**
		 * Splits the seconds into hours, minutes and seconds, padding each to two digits. For
		 * example, 3725 gives min 62 and hour 1; min then becomes 2 and sec becomes 3725 - 120 -
		 * 3600 = 5, so the text is 01:02:05.
		 */
		private Runnable writeTimer = new Runnable() {
			public void run() {
				sec = currentValue;
				min = sec / 60;
				hour = min / 60;
				min = min - (hour * 60);
				sec = sec - (min * 60) - (hour * 60 * 60);
				timerTextView.setText(((hour > 9) ? "" : "0") + hour + ":"
						+ ((min > 9) ? "" : "0") + min + ":"
						+ ((sec > 9) ? "" : "0") + sec);
				timerTextView.setTextColor(Color.WHITE);
			}
		};

		private Runnable timeOver = new Runnable() {
			public void run() {
				onTimeOver();
			}
		};
	}

	/**
	 * Blink task with a 500 ms period. Ticks 1 to 19 redraw the scene, and each redraw flips the
	 * hint frame. Tick 20 comes 9.5 s after the start and ends the hint: it clears the flags and
	 * restores the zoom buttons.
	 */
	private class TimerHandlerForHintDisplay extends TimerTask {
		private int halfSecondCounter = 0;

		@Override
		public void run() {
			halfSecondCounter++;
			if (halfSecondCounter < 20) {
				runOnUiThread(startHintAnim);
			} else {
				runOnUiThread(afterEveryHintEnd);
			}
		}

		private Runnable startHintAnim = new Runnable() {
			public void run() {
				showImageBitmap();
			}
		};

		private Runnable afterEveryHintEnd = new Runnable() {
			public void run() {
				closeTimerForHintDisplay();
				hintVisible = false;
				displayHint = false;
				setUpOnEveryHintEnd();
			}
		};
	}

	/**
	 * Countdown task that loses one each second. A countdown resumed from a saved counter of 59 or
	 * less never meets the 59 case, so no new hint blinks and only the button is enabled again. At
	 * 0 or below, activateHintButton is posted on every tick until the timer is closed.
	 */
	private class TimerHandlerForHint extends TimerTask {
		int counter;

		@Override
		public void run() {
			counter--;
			// first tick after a fresh start of the 60 second hint cycle
			if (counter == 59) {
				runOnUiThread(startNextHint);
			} else if (counter <= 0) {
				runOnUiThread(activateHintButton);
			}
		}

		private Runnable startNextHint = new Runnable() {
			public void run() {
				setUpOnEveryHintStart();
				setNextHint();
			}
		};

		private Runnable activateHintButton = new Runnable() {
			public void run() {
				activateHintButton();
			}
		};
	}

	/**
	 * Ticks every 500 ms. Ticks 1 to 4 redraw, which shows frames foundObjAnim[0] to [3] when
	 * nothing else redraws in between. Tick 5 comes 2 s after the start and stops the animation.
	 */
	private class TimerHandlerForFoundObjAnim extends TimerTask {
		int count = 0;

		@Override
		public void run() {
			count++;
			if (count < 5) {
				runOnUiThread(runAnimForFoundObject);
			} else {
				runOnUiThread(stopThisTimer);
			}
		}

		private Runnable runAnimForFoundObject = new Runnable() {
			public void run() {
				showImageBitmap();
			}
		};

		private Runnable stopThisTimer = new Runnable() {
			public void run() {
				closeTimerForFoundObj();
			}
		};
	}

	/**
	 * Cancels and nulls the game clock. The null checks elsewhere rely on the clock being null
	 * whenever it is not running.
	 */
	public void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Saves the game, unregisters the receiver, finishes, and opens ExitGameAlertScreen.
	 */
	private void onSelectBack() {
		handleSaveInstance();
		doBeforeFinishAcitivity();
		finish();
		startActivity(new Intent(this, ExitGameAlertScreen.class));
	}

	/**
	 * The time limit has been reached. No save is written; the activity finishes and MenuScreen
	 * opens.
	 */
	private void onTimeOver() {
		doBeforeFinishAcitivity();
		finish();
		startActivity(new Intent(this, MenuScreen.class));
	}

	/**
	 * mReceiver is nulled after unregistering so that onDestroy skips a second unregisterReceiver,
	 * which would throw IllegalArgumentException.
	 */
	private void doBeforeFinishAcitivity() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		GameData.isOtherScreenLocked = false;
	}

	/**
	 * Counts the scenes of this level whose best time is above 1. When every scene counts, the
	 * last level marks the game completed and any other level unlocks the next one. levelUnlocked
	 * is indexed by the 1-based level number, so finishing level 2 sets levelUnlocked[2], the
	 * third level's slot. Progress is saved before NextSceneAlertScreen opens.
	 */
	private void foundAllObjects() {

		GameData.gameCompleted = false;

		int CompletedSceneCounter = 0;

		int gameLevel = GameData.getGameLevel(this);

		for (int imageCounter = 0; imageCounter < GameConstants.MAX_NO_OF_IMAGES_PER_LEVEL; imageCounter++) {
			if (GameData.bestTimeTaken[gameLevel - 1][imageCounter] > 1) {
				CompletedSceneCounter++;
			}
		}

		if (CompletedSceneCounter == GameConstants.MAX_NO_OF_IMAGES_PER_LEVEL) {
			if (gameLevel == GameConstants.MAX_NO_OF_LEVEL) {
				GameData.gameCompleted = true;

			} else {
				GameData.levelUnlocked[gameLevel] = true;
			}
		}

		saveGameLevelInfo();
		invokeNextSceneAlert();
	}

	/**
	 * Clears showFoundObjSubmsissionScreen, unregisters the receiver, and moves on to
	 * NextSceneAlertScreen.
	 */
	private void invokeNextSceneAlert() {
		GameData.showFoundObjSubmsissionScreen = false;
		doBeforeFinishAcitivity();
		finish();
		startActivity(new Intent(this, NextSceneAlertScreen.class));
	}

	/**
	 * Writes the level progress held in GameData, including best times and unlocked levels,
	 * through GameLevelDataSaveRetrieveManager.
	 */
	private void saveGameLevelInfo() {
		GameLevelDataSaveRetrieveManager gameLevelDataSaveManager = new GameLevelDataSaveRetrieveManager();
		gameLevelDataSaveManager.saveGameLevelDataToFile(this);
	}

	/**
	 * Screen off locks and pauses the game once. Screen on by itself changes nothing, so the game
	 * stays paused behind the keyguard. User present, which arrives after the device is unlocked,
	 * clears the lock and resumes the game.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DEBUG)
				MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
						"In Method: onReceive()");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "if ACTION_SCREEN_OFF");
				if (!GameData.gameScreenLocked) {
					if (DEBUG)
						MyLogController
								.processLog(
										DUMP_TO.CONSOLE,
										LOG_TYPE.DEBUG,
										TAG,
										"if ACTION_SCREEN_OFF> if(!GameData.gamePaused) ");

					GameData.gameScreenLocked = true;
					handlePause();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "if ACTION_SCREEN_ON");
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (DEBUG)
					MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
							TAG, "if ACTION_USER_PRESENT");
				if (GameData.gameScreenLocked) {
					if (DEBUG)
						MyLogController
								.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
										TAG,
										"if ACTION_USER_PRESENT>if(GameData.gameScreenLocked)");

					if (DEBUG)
						MyLogController
								.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG,
										TAG,
										"if ACTION_USER_PRESENT>if(!GameData.gamePaused)");
					GameData.gameScreenLocked = false;
					handleResume();
				}
			}
		}
	}

	/**
	 * Each CustomImageBitmap callback rebuilds the overlay at the new size, so the markers match
	 * the rescaled scene.
	 */
	@Override
	public void onBitmapInitialization() {
		showImageBitmap();
	}

	@Override
	public void onBitmapZoomInCompletion() {
		showImageBitmap();
	}

	@Override
	public void onBitmapZoomOutCompletion() {
		showImageBitmap();
	}

	/**
	 * Shows a dialog that cannot be cancelled. Both OK and the back key save the game, finish the
	 * activity and return to MenuScreen, so the scene cannot continue after this callback.
	 */
	@Override
	public void onRunningOutOfMemory() {
		AlertDialog outOfMemoryAlertDialog = new AlertDialog.Builder(this)
				.create();
		outOfMemoryAlertDialog.setTitle(R.string.oom_alert_title);
		outOfMemoryAlertDialog.setMessage(getResources().getString(
				R.string.oom_alert_message));

		outOfMemoryAlertDialog.setCancelable(false);
		outOfMemoryAlertDialog.setCanceledOnTouchOutside(false);

		outOfMemoryAlertDialog.setButton(
				getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handleSaveInstance();
						doBeforeFinishAcitivity();
						finish();
						startActivity(new Intent(PlayingGameScreen.this,
								MenuScreen.class));

					}
				});

		outOfMemoryAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					handleSaveInstance();
					doBeforeFinishAcitivity();
					finish();
					startActivity(new Intent(PlayingGameScreen.this,
							MenuScreen.class));
					handled = true;
				}
				return handled;
			}
		});

		outOfMemoryAlertDialog.show();

	}

	/**
	 * INVISIBLE keeps each button's layout space, so showing or hiding one zoom button does not
	 * move the other.
	 */
	private void evaluateZoomButtonVisibilityState() {
		if (mCustomImageBitmap.isFurtherZoomInPossible()) {
			zoomInButton.setVisibility(View.VISIBLE);
		} else {
			zoomInButton.setVisibility(View.INVISIBLE);
		}

		if (mCustomImageBitmap.isFurtherZoomOutPossible()) {
			zoomOutButton.setVisibility(View.VISIBLE);
		} else {
			zoomOutButton.setVisibility(View.INVISIBLE);
		}
	}
}
