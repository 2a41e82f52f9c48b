/*
 * Runs the menu for the TLN game variant. onCreate registers a screen-lock receiver and sets up
 * four buttons. It also either restores saved level data or resets it, adds a resume button when a
 * saved game exists, and loads a banner ad whose container is hidden once the purchase flag is
 * set. The background bitmap is decoded in onStart and recycled before each button-driven
 * navigation, with a loading message shown in its place. Music pausing and resuming follows the
 * lifecycle callbacks and the static GameDataTLN.isOtherScreenLocked flag. ScreenReceiver sets
 * that flag on screen off and clears it on unlock.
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

import com.lorsanex.lostinjungle.free.R;
import com.lorsanex.lostinjungle.free.ad.AdUtility;
import com.lorsanex.lostinjungle.free.ad.PortingConfigForAds;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.util.CommonUtil;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.DataSaveRetriveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.GameLevelDataSaveRetrieveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PlayGameScreenIdManagerTLN;

import java.util.Timer;

public class MenuScreenTLN extends Activity implements View.OnTouchListener {

    RelativeLayout parentLayout;
    /**
     * resumeButton stays null unless enableResumeButton runs, so code that reaches it must only
     * run after a saved game was found.
     */
    Button startGameButton, instructionButton, soundSettingButton, creditButton, resumeButton;

    Timer animTimer;
    int indexCounter = 0;
    /**
     * Static, so the value is shared by every instance in the process. startNewGame clears it
     * after its first reset, so later new games in the same process keep their level data.
     */
    public static Boolean isFirstTime = true;

    /**
     * variable to store ImageView for MenuBackgroundImage
     */
    private ImageView mImageViewMenuBackgroundImage;

    /**
     * BroadcastReceiver object for checking screen status(lock/unlock)
     */
    private BroadcastReceiver mReceiver;

    /**
     * RelativeLayout to save object of RelativeLayout to show loadingMessage view at the time of
     * recycling the background bitmap.
     */
    private RelativeLayout mRelativeLayoutLoadingMsg;
    /**
     * Boolean type variable for checking whether this activity is in pause state or
     * not. It returns true if game is paused else returns false.
     */
    private boolean gamePaused = false;

    /**
     * Hidden when the purchase flag is set, though the AdUtility below is still built and asked
     * for an ad.
     */
    private RelativeLayout mRelativeLayoutAdContainer;

    /**
     * Decoded in onStart and set to null by recycleBitmap. It is also null after a failed decode,
     * so every use checks for null and for isRecycled.
     */
    private Bitmap mBitmapMenuBackground;

    private AdUtility mAdUtility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver registered here is unregistered in onDestroy, and it pauses or resumes
        // music as the screen locks and unlocks.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

        /** Hide the status bar */
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /** Remove title bar */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or Android throws, so these two
        // calls cannot be swapped.
        this.setContentView(R.layout.menu_screen_tln);

        // Runs before getMatchingStandardScreenSize further down, whose result chooses the banner
        // size.
        ScreenDimensionChecker.check(this);
        parentLayout = (RelativeLayout) findViewById(R.id.menu_parent_layout);

        startGameButton = (Button) findViewById(R.id.start_game_button);
        instructionButton = (Button) findViewById(R.id.instruction_button);
        soundSettingButton = (Button) findViewById(R.id.sound_settings_button);
        creditButton = (Button) findViewById(R.id.credit_button);

        mImageViewMenuBackgroundImage = (ImageView) findViewById(R.id.iv_menu_background_image);
        mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);

        startGameButton.setOnTouchListener(this);
        creditButton.setOnTouchListener(this);
        instructionButton.setOnTouchListener(this);
        soundSettingButton.setOnTouchListener(this);

        // Saved level progress is loaded when present. Otherwise initForFirstTime resets the
        // unlock table so only the first level is open.
        if (GameLevelDataSaveRetrieveManagerTLN.shouldRestoreGameLevelData(this)) {
            GameLevelDataSaveRetrieveManagerTLN gameLevelDataSaveRetrieveManager = new GameLevelDataSaveRetrieveManagerTLN();
            gameLevelDataSaveRetrieveManager.retrieveSavedGameLevelDataFromFile(this);
        } else {
            initForFirstTime();
        }
        // The resume button needs both a resumable save and a non-null position list.
        // handleResumePreviousGame checks shouldResumePreviousGame again when it is tapped.
        if (DataSaveRetriveManagerTLN.shouldResumePreviousGame(this)
                && DataSaveRetriveManagerTLN.positionList != null) {
            enableResumeButton();
        }
        setSoundSettingButtonDrawable();

        mRelativeLayoutAdContainer = (RelativeLayout) findViewById(R.id.rl_menu_screen_tln_ad_container);

        if (CommonUtil.getPurchaseFlag(this)) {
            mRelativeLayoutAdContainer.setVisibility(View.GONE);
        }

        ScreenDimensionChecker.STANDARD_SCREEN_SIZE matchinhScreenSize = ScreenDimensionChecker
                .getMatchingStandardScreenSize();

        int bannerSize = PortingConfigForAds.getBannerSizeForCurrentScreen(matchinhScreenSize, this);

        // The ad sits at the top centre of its container. The banner size comes from the screen
        // size matched above.
        mAdUtility = new AdUtility(this, mRelativeLayoutAdContainer, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.CENTER_HORIZONTAL, bannerSize, false);
        mAdUtility.getAdMob();
    }

    /**
     * The method will add a resume button which resumes the previous game from the
     * exact position where user left it
     */
    private void enableResumeButton() {
        // Builds the resume button in code and appends it to the start/resume row with a left
        // margin scaled from 10 units by getRelativePixelValue.
        LinearLayout startResumeButtonLayout = (LinearLayout) findViewById(R.id.stat_resume_button_layout);
        resumeButton = new Button(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = ActivityConstantsTLN.getRelativePixelValue(this, 10.0F);
        resumeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.resume_button_tln));
        resumeButton.setLayoutParams(param);
        startResumeButtonLayout.addView(resumeButton);
        resumeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == resumeButton.getId()) {
                    switch (event.getAction()) {
                    // Pressing swaps in the pressed drawable, and releasing restores the normal
                    // one before resuming, so the button never stays in its pressed look.
                    case MotionEvent.ACTION_DOWN:
                        resumeButton.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(
                                MenuScreenTLN.this, R.drawable.resume_button_tln));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (MusicPlayerTLN.shouldPlayMusic(MenuScreenTLN.this)) {
                            MusicPlayerTLN.onClickMusic();
                        }
                        resumeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.resume_button_tln));
                        handleResumePreviousGame();
                        break;
                    }
                }
                // Returning true consumes ACTION_DOWN, which is needed for the later ACTION_UP to
                // reach this listener.
                return true;
            }
        });
    }

    /**
     * The method will resume the previous game if there is a saved game to resume.
     */
    private void handleResumePreviousGame() {
        // Stays null when there is no resumable save, and then the tap only plays the click sound.
        Intent targetIntent = null;

        if (DataSaveRetriveManagerTLN.shouldResumePreviousGame(this)) {
            // The lock and pause flags are cleared so the play screen opens running and not
            // paused.
            PlayGameScreenIdManagerTLN.setScreenId(this, ActivityConstantsTLN.SCREEN_ID_PLAY_GAME);
            GameDataTLN.gameScreenLocked = false;
            GameDataTLN.gamePaused = false;
            targetIntent = new Intent(this, PlayingGameScreenTLN.class);
        }

        if (targetIntent != null) {
            // Finishing and recycling before startActivity releases the background, and shows the
            // loading message, while the next screen is created.
            finish();
            recycleBitmap();
            startActivity(targetIntent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Decoding happens on every start, which pairs with recycleBitmap running before each
        // button-driven navigation and in onDestroy.
        initBitmap();
    }

    private void initBitmap() {
        // A failed decode for lack of memory leaves the image view empty instead of crashing the
        // menu.
        try {
            mBitmapMenuBackground = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg_tln);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            mBitmapMenuBackground = null;
        }
        if (mBitmapMenuBackground != null && !mBitmapMenuBackground.isRecycled()) {
            mImageViewMenuBackgroundImage.setImageBitmap(mBitmapMenuBackground);
        }
    }

    private void recycleBitmap() {
        // The loading message covers the area while the background is released.
        mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);

        if (mImageViewMenuBackgroundImage != null) {
            // The image view is detached first, because drawing a recycled bitmap throws.
            mImageViewMenuBackgroundImage.setImageBitmap(null);
        }
        if (mBitmapMenuBackground != null && !mBitmapMenuBackground.isRecycled()) {
            mBitmapMenuBackground.recycle();
            mBitmapMenuBackground = null;
        }
    }

    public void onPause() {
        super.onPause();
        // When the screen-off receiver has already set the lock flag, it has paused the music
        // itself, so this step is skipped.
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
        // gamePaused must be false here because resumeMusic refuses to play while it is true.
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
        // Music starts only if it is not already playing, the user preference is on, the screen is
        // not locked and the activity is not paused.
        if (!MusicPlayerTLN.isMusicPlaying() && MusicPlayerTLN.shouldPlayMusic(this)
                && !GameDataTLN.isOtherScreenLocked && !gamePaused) {
            MusicPlayerTLN.playMusic(this);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {

        // The result of the superclass handler is ignored, and this method always consumes the
        // event.
        super.onTouchEvent(event);
        switch (v.getId()) {
        case R.id.sound_settings_button:
        case R.id.instruction_button:
        case R.id.start_game_button:
        case R.id.credit_button:
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The sound button has no pressed drawable, so ACTION_DOWN changes nothing for it.
                switch (v.getId()) {

                case R.id.instruction_button:
                    v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(MenuScreenTLN.this,
                            R.drawable.help_button_tln));
                    break;
                case R.id.start_game_button:
                    v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(MenuScreenTLN.this,
                            R.drawable.play_button_tln));
                    break;
                case R.id.credit_button:
                    v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(MenuScreenTLN.this,
                            R.drawable.credits_button_tln));
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The preference is read before the sound toggle below. Turning music off
                // therefore plays the click, and turning it on does not.
                if (MusicPlayerTLN.shouldPlayMusic(this)) {
                    MusicPlayerTLN.onClickMusic();
                }
                switch (v.getId()) {
                case R.id.sound_settings_button:
                    // Inverts the stored preference, for example from on to off. updateMusicStatus
                    // then pauses playback, and the button image switches to the off drawable.
                    MusicPlayerTLN.setMusicPlay(this, !MusicPlayerTLN.shouldPlayMusic(this) ? true : false);
                    updateMusicStatus();
                    setSoundSettingButtonDrawable();
                    break;
                case R.id.instruction_button:
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_button_tln));
                    // The lock flag is cleared before leaving, so the next screen's resume logic
                    // is not blocked by a stale lock.
                    GameDataTLN.isOtherScreenLocked = false;
                    finish();
                    recycleBitmap();
                    startActivity(new Intent(this, InstructionscreenTLN.class));
                    break;
                case R.id.start_game_button:
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_button_tln));
                    startNewGame();
                    break;
                case R.id.credit_button:
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.credits_button_tln));
                    startCreditScreen();
                    break;
                }
                break;
            }
        }
        // Every touch on these buttons is consumed, so ACTION_UP always arrives after ACTION_DOWN.
        return true;
    }

    private void startCreditScreen() {
        GameDataTLN.isOtherScreenLocked = false;
        this.finish();
        recycleBitmap();
        startActivity(new Intent(this, CreditsScreenTLN.class));
    }

    /**
     * The method will start new game from starting point of the game.
     */
    private void startNewGame() {
        // The first new game in a process resets the unlock table even when saved progress was
        // restored in onCreate.
        if (isFirstTime == true) {

            isFirstTime = false;
            initForFirstTime();
        }
        // Deleting the saved game means the resume button will not be added on the next visit to
        // the menu.
        DataSaveRetriveManagerTLN.deleteSavedFile(MenuScreenTLN.this);
        GameDataTLN.isOtherScreenLocked = false;
        this.finish();
        recycleBitmap();
        Intent gameLevelIntent = new Intent(this, GameLevelScreenTLN.class);
        startActivity(gameLevelIntent);

    }

    /**
     * The method will initialise game data when playing the game for the first time
     */
    private void initForFirstTime() {

        GameDataTLN.levelUnlocked[0] = true;

        // The inner loop runs once with imageCounter 0, so only bestTimeTaken[0] is zeroed on each
        // pass, while every levelUnlocked entry is cleared.
        for (int level = 0; level < GameConstantsTLN.MAX_NO_OF_LEVEL; level++) {
            for (int imageCounter = 0; imageCounter < 1; imageCounter++) {
                GameDataTLN.bestTimeTaken[imageCounter] = 0;
            }
            GameDataTLN.levelUnlocked[level] = false;
        }
        // The loop also cleared index 0, so the first level is unlocked again here.
        GameDataTLN.levelUnlocked[0] = true;
    }

    /**
     * This method for setting image for sound settings button depending on whether
     * music is on or off
     */
    private void setSoundSettingButtonDrawable() {
        if (MusicPlayerTLN.shouldPlayMusic(this)) {
            soundSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_on_tln));
        } else {
            soundSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off_tln));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys update the player and fall through to the superclass so the system still
        // changes the volume. The back key, and any other key, is consumed by returning true.
        boolean volumeFlag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            volumeFlag = true;
            MusicPlayerTLN.updateVolume();
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            volumeFlag = true;
            MusicPlayerTLN.updateVolume();
            break;

        case KeyEvent.KEYCODE_BACK:
            volumeFlag = false;
            if (MusicPlayerTLN.shouldPlayMusic(this)) {
                MusicPlayerTLN.onClickMusic();
            }
            // The back key clears GameData's lock flag, not GameDataTLN's, and it opens MenuScreen
            // without calling recycleBitmap, leaving that to onDestroy.
            GameData.isOtherScreenLocked = false;
            finish();
            startActivity(new Intent(MenuScreenTLN.this, MenuScreen.class));
            break;
        }
        return volumeFlag ? super.onKeyDown(keyCode, event) : true;
    }

    /**
     * Cancels the animation timer if one exists, stops music, clears the lock flag, then finishes
     * and releases the background.
     */
    private void handleExit() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        MusicPlayerTLN.stopMusic();
        GameDataTLN.isOtherScreenLocked = false;
        finish();
        recycleBitmap();
    }

    /**
     * recycleBitmap can run again here after a navigation has already recycled, because it checks
     * for null and isRecycled.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mAdUtility.destroyAd();
        recycleBitmap();
    }

    /**
     * BroadcastReceiver class to check for SCREEN_OFF and USER_PRESENT actions.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off sets the lock flag and pauses music only if it is not already set. Unlock
            // clears it and resumes, and SCREEN_ON is ignored.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                /*
                 * Action for Screen OFF
                 */
                if (!GameDataTLN.isOtherScreenLocked) {
                    GameDataTLN.isOtherScreenLocked = true;
                    handlePause();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                /*
                 * Action for Screen UNLOCK.
                 */
                if (GameDataTLN.isOtherScreenLocked) {
                    GameDataTLN.isOtherScreenLocked = false;
                    handleResume();
                }
            }
        }
    }

    /**
     * Brings playback in line with the stored preference, starting or pausing only when the
     * current state differs.
     */
    private void updateMusicStatus() {
        if (MusicPlayerTLN.shouldPlayMusic(this)) {
            if (!MusicPlayerTLN.isMusicPlaying()) {
                MusicPlayerTLN.playMusic(this);
            }
        } else {
            if (MusicPlayerTLN.isMusicPlaying()) {
                MusicPlayerTLN.pauseMusic();
            }
        }
    }
}
