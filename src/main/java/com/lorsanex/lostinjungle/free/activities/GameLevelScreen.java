/*
 * Shows the level-selection screen: ten level buttons, each drawn locked or unlocked, with a
 * purchase option that unlocks levels 2 to 10 and hides the ad banner. onCreate reads saved level
 * data and the stored "purchasedStatus" preference, applies the locks, sets up the billing helper
 * and the ad, and registers a screen on/off receiver. A touch released on an unlocked button
 * stores the chosen level in GameData and hands over to ImageSelector. The lifecycle callbacks and
 * the receiver share the global GameData.isOtherScreenLocked flag and the local gamePaused flag to
 * decide when background music may pause or resume. Billing results arrive through listener fields
 * and end either in an on-screen alert or in updateUi.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.PortingConfigForBuyImage;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogConfig;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostinjungle.inapputility.IabHelper;
import com.lorsanex.lostinjungle.inapputility.IabResult;
import com.lorsanex.lostinjungle.inapputility.Inventory;
import com.lorsanex.lostinjungle.inapputility.Purchase;

/**
 * Implements View.OnTouchListener itself, so every unlocked level button routes its touches to
 * onTouch, which tells the buttons apart by view id.
 */
public class GameLevelScreen extends Activity implements View.OnTouchListener {
    private static final String TAG = GameLevelScreen.class.getSimpleName();
    private static final boolean DEBUG = true;

    private Button level1;
    private Button level2;
    private Button level3;
    private Button level4;
    private Button level5;
    private Button level6;
    private Button level7;
    private Button level8;
    private Button level9;
    private Button level10;

    int point_total;

    /**
     * Zero-based indices into GameData.levelUnlocked, one per button; level_1 is 0, so button N
     * checks entry N-1 (for example level_3 reads levelUnlocked[2]).
     */
    int level_1 = 0;
    int level_2 = 1;
    int level_3 = 2;
    int level_4 = 3;
    int level_5 = 4;
    int level_6 = 5;
    int level_7 = 6;
    int level_8 = 7;
    int level_9 = 8;
    int level_10 = 9;

    /**
     * Set only by an ACTION_UP on a level button inside onTouch, and read at the end of the same
     * call; it is cleared at the start of each level-button event so a down or move event never
     * launches a level.
     */
    private Boolean levelOpted = false;

    /**
     * Created and registered in onCreate, unregistered and nulled in onDestroy; the null check
     * there keeps it from being unregistered twice.
     */
    private BroadcastReceiver mReceiver;


    private AdUtility mAdUtility;

    private AudioManager audio;

    private ImageView mImageViewActivityBackground;
    private Bitmap mBitmapActivityBackground;

    private ImageView mImageViewBuyImage;
    private RelativeLayout mRelativeLayoutAdContainer;

    private RelativeLayout mRelativeLayoutInAppAlert;
    private TextView mTextViewInAppMessage;
    private Button mButtonInAppDialogOk;

    private String displayText;
    private String currency_name;
    /**
     * True between onPause and the next onResume; resumeMusic refuses to start music while it is
     * set.
     */
    private boolean gamePaused = false;
    boolean update_display_ad = false;
    boolean show_featured_ad_on_resume = false;

    boolean update_text = false;
    private SharedPreferences app_preferencesForAdVisibility;
    private SharedPreferences.Editor editorForAdVisibility;
    private final Handler mHandler = new Handler();

    private IabHelper mHelper;
    /**
     * Snapshot of the "purchasedStatus" preference taken once in onCreate; it is not refreshed
     * after a purchase, so setUpIABHelper's decision to query inventory uses the value from
     * creation time.
     */
    private boolean flag;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyLogConfig.initLogger(getApplicationContext(), true, getResources().getString(R.string.app_name));
        MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
        MyLogConfig.enableAllLogs();

        // init for screen receiver
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // One receiver handles screen off, screen on and user present (unlock), so music can be
        // paused while the device is locked and resumed only after the user unlocks it, not merely
        // when the screen lights up.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

        // Both window changes come before setContentView; Android rejects requestWindowFeature
        // once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Volume key handling
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // checking screen dimentions.................
        ScreenDimensionChecker.check(this);

        setContentView(R.layout.game_level_screen);


        // Must be loaded before setLocksToLevels, which reads "purchasedStatus" from these
        // preferences to decide whether levels 2 to 10 can be unlocked.
        app_preferencesForAdVisibility = PreferenceManager.getDefaultSharedPreferences(this);

        mImageViewActivityBackground = (ImageView) findViewById(R.id.game_level_screen_bg);
        // setBackgroundBitmap decodes the given drawable resource id into a bitmap owned by this
        // activity, which is recycled again in onDestroy.
        setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[6]);

        GameLevelDataSaveRetrieveManager gameLevelDataSaveManager = new GameLevelDataSaveRetrieveManager();
        // Runs before setLocksToLevels, which reads GameData.levelUnlocked to decide which buttons
        // to unlock.
        gameLevelDataSaveManager.retrieveSavedGameLevelDataFromFile(this);

        level1 = (Button) findViewById(R.id.level_1_button);
        level2 = (Button) findViewById(R.id.level_2_button);
        level3 = (Button) findViewById(R.id.level_3_button);
        level4 = (Button) findViewById(R.id.level_4_button);
        level5 = (Button) findViewById(R.id.level_5_button);
        level6 = (Button) findViewById(R.id.level_6_button);
        level7 = (Button) findViewById(R.id.level_7_button);
        level8 = (Button) findViewById(R.id.level_8_button);
        level9 = (Button) findViewById(R.id.level_9_button);
        level10 = (Button) findViewById(R.id.level_10_button);
        // All ten buttons must be looked up first, because initLocks and setLocksToLevels
        // dereference every one of them.
        setLocksToLevels();

        mImageViewBuyImage = (ImageView) findViewById(R.id.iv_buy_image);
        mImageViewBuyImage.setLayoutParams(PortingConfigForBuyImage.getLayoutParamsForBuyImage(ScreenDimensionChecker.getMatchingStandardScreenSize()));

        mRelativeLayoutInAppAlert = (RelativeLayout) findViewById(R.id.rl_in_app_alert);
        // Assigning even a null click listener makes the overlay clickable in Android, so while
        // the alert is showing it absorbs taps instead of letting them reach the level buttons
        // underneath.
        mRelativeLayoutInAppAlert.setOnClickListener(null);
        mTextViewInAppMessage = (TextView) findViewById(R.id.tv_in_app_message);
        mButtonInAppDialogOk = (Button) findViewById(R.id.bt_in_app_dialog_ok);
        mButtonInAppDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelativeLayoutInAppAlert.setVisibility(View.GONE);
            }
        });

        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Reads the same preference key that savePurchasedFlag writes; a missing key counts as not
        // purchased.
        flag = app_preferencesForAdVisibility.getBoolean("purchasedStatus", false);

        // Setup is asynchronous; its callback may run after onCreate returns, so the alert overlay
        // and buy image must already be looked up here, since failures and restores touch them.
        setUpIABHelper();
        mImageViewBuyImage.setOnClickListener(purchaseListener);

        mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_game_level_ad_container);
        // Hides the banner container before the ad is requested when CommonUtil reports a
        // purchase.
        if (CommonUtil.getPurchaseFlag(this)) {
            mRelativeLayoutAdContainer.setVisibility(View.GONE);
        }

        ScreenDimensionChecker.STANDARD_SCREEN_SIZE standard_screen_size = ScreenDimensionChecker.getMatchingStandardScreenSize();

        int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(standard_screen_size, this);

        mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.CENTER_HORIZONTAL, bannerSize, false);
        mAdUtility.getAdMob();

        // With a purchase already stored, updateUi hides the ad container and buy button and
        // reapplies the locks with levels 2 to 10 eligible; the billing helper skips its inventory
        // query in this case.
        if (flag) {
            updateUi();
        }
    }


    /**
     * Recycles any previous bitmap before decoding the new one, so switching backgrounds never
     * leaves two full-size bitmaps in memory at once.
     */
    private void setBackgroundBitmap(int bg) {
        recycleBackgroundBitmap();
        mBitmapActivityBackground = BitmapFactory.decodeResource(getResources(), bg);
        mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
    }


    /**
     * The isRecycled check lets this be called more than once, first by setBackgroundBitmap and
     * again by onDestroy, without recycling the same bitmap twice.
     */
    private void recycleBackgroundBitmap() {
        if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
            mBitmapActivityBackground.recycle();
        }
    }


    /**
     * Marks the activity paused unconditionally, but pauses the music only if the screen-off
     * receiver has not already done so (isOtherScreenLocked false).
     */
    public void onPause() {
        super.onPause();
        gamePaused = true;
        if (!GameData.isOtherScreenLocked) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onPause(),if(!GameData.isOtherScreenLocked)>calling handlePause()..");
            handlePause();
        }
    }

    /**
     * Shared by onPause and the screen-off branch of ScreenReceiver; it only acts when music is
     * currently playing.
     */
    private void handlePause() {
        if (MusicPlayer.isMusicPlaying()) {
            MusicPlayer.pauseMusic();
        }
    }

    /**
     * gamePaused is cleared before handleResume runs, because resumeMusic checks !gamePaused and
     * would otherwise never restart the music.
     */
    public void onResume() {

        super.onResume();
        if (gamePaused) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onResume(),if(this.gamePaused)");
            gamePaused = false;
        }
        // While the device is still locked, music is not restarted here; the USER_PRESENT branch
        // of ScreenReceiver does that after the unlock.
        if (!GameData.isOtherScreenLocked) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onResume(),if(!GameData.isOtherScreenLocked)>Calling handleRsume()..");
            handleResume();
        }
    }

    private void handleResume() {
        resumeMusic();
    }

    /**
     * Music starts only when all of these hold: it is not already playing, the player is enabled
     * (shouldPlayMusic), the device is not locked, and the activity is not paused.
     */
    private void resumeMusic() {
        if (!MusicPlayer.isMusicPlaying()) {
            if (MusicPlayer.shouldPlayMusic && !GameData.isOtherScreenLocked && !gamePaused) {
                MusicPlayer.playMusic();
            }
        }
    }

    /**
     * Every button is first reset to its lock drawable, and then only qualifying buttons get the
     * unlocked drawable and this activity as touch listener; locked buttons have no listener, so
     * touching them does nothing.
     */
    private void setLocksToLevels() {

        initLocks();
        // Level 1 depends only on its saved unlock state and is available without a purchase.
        if (GameData.levelUnlocked[level_1]) {
            level1.setOnTouchListener(this);
            level1.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.level_1));
        }

        // Levels 2 to 10 need both the stored purchase and their own saved unlock entry; for
        // example, after a purchase, level 4 opens only if levelUnlocked[3] is true.
        if (app_preferencesForAdVisibility.getBoolean("purchasedStatus", false)) {
            if (GameData.levelUnlocked[level_2]) {
                level2.setOnTouchListener(this);
                level2.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_2));
            }

            if (GameData.levelUnlocked[level_3]) {
                level3.setOnTouchListener(this);
                level3.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_3));
            }

            if (GameData.levelUnlocked[level_4]) {
                level4.setOnTouchListener(this);
                level4.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_4));
            }

            if (GameData.levelUnlocked[level_5]) {
                level5.setOnTouchListener(this);
                level5.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_5));
            }

            if (GameData.levelUnlocked[level_6]) {
                level6.setOnTouchListener(this);
                level6.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_6));
            }

            if (GameData.levelUnlocked[level_7]) {
                level7.setOnTouchListener(this);
                level7.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_7));
            }

            if (GameData.levelUnlocked[level_8]) {
                level8.setOnTouchListener(this);
                level8.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_8));
            }

            if (GameData.levelUnlocked[level_9]) {
                level9.setOnTouchListener(this);
                level9.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_9));
            }

            if (GameData.levelUnlocked[level_10]) {
                level10.setOnTouchListener(this);
                level10.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.level_10));
            }
        }
    }

    /**
     * Draws all ten buttons with their lock images, so each pass of setLocksToLevels starts from a
     * fully locked screen before unlocking buttons.
     */
    private void initLocks() {

        level1.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_1_lock));
        level2.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_2_lock));
        level3.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_3_lock));
        level4.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_4_lock));
        level5.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_5_lock));
        level6.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_6_lock));
        level7.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_7_lock));
        level8.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_8_lock));
        level9.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_9_lock));
        level10.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.level_10_lock));

    }

    /**
     * Works as a press-and-release button: ACTION_DOWN swaps in the pressed image, and ACTION_UP
     * restores the normal image and chooses the level. It returns true for every event so the view
     * keeps receiving the rest of the gesture, including the ACTION_UP.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // One-based level number handed to GameData.setGameLevel; the default of 1 is used only if
        // levelOpted were set without a matching case.
        int selectedLevel = 1;
        switch (v.getId()) {

            case R.id.level_1_button:
            case R.id.level_2_button:
            case R.id.level_3_button:
            case R.id.level_4_button:
            case R.id.level_5_button:
            case R.id.level_6_button:
            case R.id.level_7_button:
            case R.id.level_8_button:
            case R.id.level_9_button:
            case R.id.level_10_button:

                // Reset on every level-button event, so only the ACTION_UP branch below can leave
                // it true for the check after the switch.
                levelOpted = false;

                switch (event.getAction()) {

                    // The pressed image has no matching reset on ACTION_CANCEL, because only DOWN
                    // and UP are handled here.
                    case MotionEvent.ACTION_DOWN:

                        switch (v.getId()) {
                            case R.id.level_1_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_1));
                                break;
                            case R.id.level_2_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_2));
                                break;
                            case R.id.level_3_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_3));
                                break;
                            case R.id.level_4_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_4));
                                break;
                            case R.id.level_5_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_5));
                                break;
                            case R.id.level_6_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_6));
                                break;
                            case R.id.level_7_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_7));
                                break;
                            case R.id.level_8_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_8));
                                break;
                            case R.id.level_9_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_9));
                                break;
                            case R.id.level_10_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.onclick_level_10));
                                break;

                        }

                        break;

                    // The release both restores the unlocked image and records the level, so the
                    // button looks normal if this activity is still visible for a moment before it
                    // finishes.
                    case MotionEvent.ACTION_UP:

                        // Click sound plays only when the player is enabled.
                        if (MusicPlayer.shouldPlayMusic) {
                            MusicPlayer.onClickMusic();
                        }
                        switch (v.getId()) {
                            case R.id.level_1_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_1));
                                selectedLevel = 1;
                                levelOpted = true;
                                break;
                            case R.id.level_2_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_2));
                                selectedLevel = 2;
                                levelOpted = true;
                                break;
                            case R.id.level_3_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_3));
                                selectedLevel = 3;
                                levelOpted = true;
                                break;
                            case R.id.level_4_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_4));
                                selectedLevel = 4;
                                levelOpted = true;
                                break;
                            case R.id.level_5_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_5));
                                selectedLevel = 5;
                                levelOpted = true;
                                break;
                            case R.id.level_6_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_6));
                                selectedLevel = 6;
                                levelOpted = true;
                                break;
                            case R.id.level_7_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_7));
                                selectedLevel = 7;
                                levelOpted = true;
                                break;
                            case R.id.level_8_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_8));
                                selectedLevel = 8;
                                levelOpted = true;
                                break;
                            case R.id.level_9_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_9));
                                selectedLevel = 9;
                                levelOpted = true;
                                break;
                            case R.id.level_10_button:
                                v.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.level_10));
                                selectedLevel = 10;

                                levelOpted = true;
                                break;

                        }
                        break;
                }
                break;

        }

        // Reached only after an ACTION_UP on a level button; for example, releasing level_7_button
        // stores level 7 and then leaves for ImageSelector.
        if (levelOpted) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , onTouch(),Opted Level:" + selectedLevel);
            // The level is stored before this activity finishes, so ImageSelector can read it when
            // it starts.
            GameData.setGameLevel(this, selectedLevel);

            levelOpted = false;
            GameData.gamePaused = false;
            GameData.isOtherScreenLocked = false;
            // finish() comes before startActivity, so this screen is removed from the back stack,
            // and backing out of ImageSelector does not return here.
            finish();
            startActivity(new Intent(this, ImageSelector.class));
        }
        return true;
    }

    /**
     * An inner, non-static receiver, so it can call this activity's handlePause and handleResume
     * directly; it is registered only between onCreate and onDestroy.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off sets the global lock flag before pausing, which keeps onPause and
            // onResume from touching the music until the user unlocks.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (!GameData.isOtherScreenLocked) {
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onReceive() ,ACTION_SCREEN_OFF,if(!GameData.isOtherScreenLocked)>Calling handlePause()..");
                    // This flag is static in GameData and shared with other screens; the later
                    // screen changes in this class (back, menu, level choice) all clear it again.
                    GameData.isOtherScreenLocked = true;
                    handlePause();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onReceive() ,ACTION_SCREEN_ON");
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // Acts only if this receiver saw the screen go off; the flag is cleared first,
                // because resumeMusic refuses to play while it is set.
                if (GameData.isOtherScreenLocked) {
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , ScreenReceiver ,onReceive() ,ACTION_USER_PRESENT ,if(GameData.isOtherScreenLocked)");
                    GameData.isOtherScreenLocked = false;
                    handleResume();
                }
            }
        }

    }

    /**
     * Clears the lock flag before leaving, so the menu screen does not inherit a locked state,
     * then finishes so this screen is not left on the back stack.
     */
    private void handleBack() {

        GameData.isOtherScreenLocked = false;
        finish();
        startActivity(new Intent(this, MenuScreen.class));
    }

    /**
     * Returns true for every key code, so all key presses are reported as handled, including ones
     * not named in the switch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (MusicPlayer.shouldPlayMusic) {
                    MusicPlayer.onClickMusic();
                }
                handleBack();
                break;
            // Volume keys change the music stream and show the system volume UI, so the keys
            // control game audio rather than the ringer.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            // Menu opens the sound settings in place of this screen, following the same
            // clear-flag, finish, start order used for back and level choice.
            case KeyEvent.KEYCODE_MENU:
                if (MusicPlayer.shouldPlayMusic) {
                    MusicPlayer.onClickMusic();
                }
                // Set before the new activity starts, so SoundSettingsScreen can read it once it
                // runs.
                SoundSettingsScreen.fromGameLevelScreen = true;
                GameData.isOtherScreenLocked = false;
                finish();
                startActivity(new Intent(this, SoundSettingsScreen.class));
                break;
        }

        return true;

    }


    /**
     * Releases what onCreate acquired: the ad, the screen receiver and the background bitmap.
     */
    public void onDestroy() {
        super.onDestroy();
        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside GameLevelScreen , onDestroy()");
        mAdUtility.destroyAd();
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // Safe to repeat because recycleBackgroundBitmap skips a bitmap that is already recycled.
        recycleBackgroundBitmap();
    }



    // In-app billing

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failure shows the message for the result code and stops. On success only the expected
        // SKU counts, and it shows the success message and unlocks the levels; any other SKU is
        // ignored.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Error purchasing: " + result);
                myComplain(result.getResponse());
                return;
            } else {
                MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Revoked SKU :" + purchase.getSku());
                if (purchase.getSku().equals("com.lorsanex.buymorejungles")) {
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Congratulating user. In App Item Purchased Successfully");
                    // On success the response code is the one myComplain maps to the
                    // purchase-successful string.
                    myComplain(result.getResponse());
                    updateUi();
                }


            }

        }
    };

    /**
     * On a failed query the error message is shown. On success, an owned purchase of the level SKU
     * restores the unlocked state by saving the flag and updating the UI; if none is owned, the
     * screen stays as it is.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Query inventory finished.");
            if (result.isFailure()) {
                myComplain(result.getResponse());
                return;
            } else {
                MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Query inventory was successful.");

                // Checking For Purchases locally
                Purchase mPurchase = inventory.getPurchase("com.lorsanex.buymorejungles");
                // Checks both that a purchase was returned and that its SKU matches (ignoring
                // case) before treating it as a restore.
                if ((mPurchase != null) && mPurchase.getSku().equalsIgnoreCase("com.lorsanex.buymorejungles")) {
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Successful Restore:");

                    // updateUi also saves the flag, so this write happens twice on a restore; both
                    // write the same true value.
                    savePurchasedFlag();
                    updateUi();
                }
                MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Initial inventory query finished; enabling main UI.");
            }

        }
    };

    /**
     * Starts the purchase UI for the level SKU; the outcome comes back through onActivityResult,
     * which passes it to mHelper, and the helper then calls mPurchaseFinishedListener.
     */
    private void initiatePurchase() {
        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Initiating Purchase()");


        try {
            // The request code is the number onActivityResult later receives and hands to
            // mHelper.handleActivityResult to recognise this purchase.
            mHelper.launchPurchaseFlow(this, "com.lorsanex.buymorejungles", 10001, mPurchaseFinishedListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Attached to the buy image in onCreate; each tap starts a new purchase flow.
     */
    private View.OnClickListener purchaseListener = new View.OnClickListener() {
        public void onClick(View view) {

            initiatePurchase();
        }
    };


    /**
     * Maps each billing response code to a string resource and shows it in the alert overlay.
     * Codes not listed here, such as 2, show nothing. Code 100 is not a billing response;
     * setUpIABHelper passes it when there is no network.
     */
    void myComplain(int mResCode) {
        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside myComplain Somu res code :" + mResCode);

        // Zero is the success code; both purchase-finished handling and any other caller passing
        // zero end up showing the purchase-successful text.
        if (mResCode == 0) {
            alert(getResources()
                    .getString(R.string.purchase_successful));
        } else if (mResCode == 1) {
            alert(getResources()
                    .getString(R.string.user_cancelled));

        } else if (mResCode == 3) {
            alert(getResources()
                    .getString(R.string.billing_not_supported));

        } else if (mResCode == 4) {
            alert(getResources()
                    .getString(R.string.requested_item_not_available));

        } else if (mResCode == 5) {
            alert(getResources()
                    .getString(R.string.developer_eror));

        } else if (mResCode == 6) {
            alert(getResources()
                    .getString(R.string.result_error));

        } else if (mResCode == 7) {
            alert(getResources()
                    .getString(R.string.item_already_purchased));

        } else if (mResCode == 8) {
            alert(getResources()
                    .getString(R.string.item_not_available_for_purchase));

        } else if (mResCode == -1000) {
            alert(getResources()
                    .getString(
                            R.string._1000_error_base));

        } else if (mResCode == -1001) {
            alert(getResources()
                    .getString(
                            R.string._1001_remote_exception));

        } else if (mResCode == -1002) {
            alert(getResources()
                    .getString(
                            R.string._1002_bad_response));

        } else if (mResCode == -1003) {
            alert(getResources()
                    .getString(
                            R.string._1003_verification_failed));

        } else if (mResCode == -1004) {
            alert(getResources()
                    .getString(
                            R.string._1004_send_intent_failed));

        } else if (mResCode == -1005) {
            alert(getResources()
                    .getString(
                            R.string._1005_user_Cancelled));

        } else if (mResCode == -1006) {
            alert(getResources()
                    .getString(R.string._1006_unkonown_purchase_response));

        } else if (mResCode == -1007) {
            alert(getResources()
                    .getString(R.string._1007_missing_token));

        } else if (mResCode == -1008) {
            alert(getResources()
                    .getString(
                            R.string._1008_unknown_error));

        } else if (mResCode == 100) {
            // Used for the no-connectivity check in setUpIABHelper.
            alert(getResources()
                    .getString(
                            R.string._100_no_internet));
        }
    }


    /**
     * Makes the overlay visible and sets its message; the overlay stays up until its OK button
     * sets it back to GONE.
     */
    void alert(String purch) {
        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside alert Somu :");
        mRelativeLayoutInAppAlert.setVisibility(View.VISIBLE);
        mTextViewInAppMessage.setText(purch);
    }


    /**
     * Switches the screen to its purchased state; public, and called from onCreate, the purchase
     * listener and the inventory listener.
     */
    public void updateUi() {

        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside updateUi()");

        // Hides the banner container; onDestroy still destroys the ad.
        mRelativeLayoutAdContainer.setVisibility(View.GONE);
        // The flag is written before setLocksToLevels because that method reads "purchasedStatus"
        // from preferences, not the flag field; in the other order, levels 2 to 10 would stay
        // locked.
        savePurchasedFlag();
        setLocksToLevels();
        // The buy image is hidden so no second purchase can be started from this screen.
        mImageViewBuyImage.setVisibility(View.GONE);

    }

    /**
     * Stores the purchase under the same key that onCreate and setLocksToLevels read, so the
     * unlocked state survives restarts without another inventory query.
     */
    private void savePurchasedFlag() {
        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside savePurchasedFlag");
        editorForAdVisibility = app_preferencesForAdVisibility.edit();
        editorForAdVisibility.putBoolean("purchasedStatus", true);
        // commit() writes synchronously, so the next preference read in setLocksToLevels already
        // sees true.
        editorForAdVisibility.commit();
    }

    /**
     * Starts the billing helper asynchronously. On failure its response code is shown; on success,
     * and only if no purchase was stored at creation time, the inventory is queried so an earlier
     * purchase can be restored.
     */
    private void setUpIABHelper() {

        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Inside setUpIABHelper()");
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "IAB Helper Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Oh No There is problem Set up is failed");

                        myComplain(result.getResponse());

                    } else {
                        // Hooray, IAB is fully set up. Now, let's get an
                        // inventory of stuff we own.
                        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "Setup successful. Querying inventory.");

                        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "flag Inside startSetup" + flag);

                        // A stored purchase skips the query, because onCreate has already applied
                        // the purchased UI.
                        if (!flag) {

                            // Without connectivity the no-internet message is shown, but the query
                            // below is still issued.
                            if (CommonUtil.isInternetAvailable(GameLevelScreen.this) == ActivityConstants.CONNECTIVITY_STATE.NO_CONNECTIVITY) {
                                myComplain(100);
                            }
                            // Its result arrives later in mGotInventoryListener.
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        }

                    }
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result is offered to mHelper first; only results the helper does not
        // claim fall through to the default handling, and a claimed purchase result ends in
        // mPurchaseFinishedListener.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        System.out.println("Hello ,Inside onActivityResult");


        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to
            // in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
}
