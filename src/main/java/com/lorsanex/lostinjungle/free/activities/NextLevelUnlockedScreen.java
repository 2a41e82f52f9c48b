/*
 * Shows the screen reached after a level is unlocked. The background depends on
 * GameData.gameCompleted, and the continue button, like the back key, goes to GameCompletedScreen
 * or GameLevelScreen. Music pausing and resuming follows the lifecycle callbacks and the static
 * GameData.isOtherScreenLocked flag that ScreenReceiver sets and clears. Volume keys adjust the
 * music stream directly through AudioManager.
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

public class NextLevelUnlockedScreen extends Activity {

    private static final boolean DEBUG = false;

    private static final String TAG = NextLevelUnlockedScreen.class.getSimpleName();

    private BroadcastReceiver mReceiver;

    private ImageView mImageViewActivityBackground;
    private Bitmap mBitmapActivityBackground;

    /**
     * Used only by onKeyDown to change the music stream volume.
     */
    private AudioManager audio;
    /**
     * Boolean type variable for checking whether this activity is in pause state or
     * not. It returns true if game is paused else returns false.
     */
    private boolean gamePaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starts logging under the app name, then applies the GameConfig switch and enables every
        // log level.
        MyLogConfig.initLogger(getApplicationContext(), true, getResources().getString(R.string.app_name));
        MyLogConfig.enableLoggingPermission(GameConfig.ENABLE_LOG);
        MyLogConfig.enableAllLogs();

        /**
         * Instantiate IntentFilter object for registering broadcast receiver in current
         * activity
         */
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        /** Instantiate ScreenReceiver object and register receiver. */
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

        /** Hide the status bar */
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /** Remove title bar */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initialise audio manager object
        this.audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        ScreenDimensionChecker.check(this);

        // Comes after requestWindowFeature, as Android requires, and before any findViewById call.
        this.setContentView(R.layout.next_level_unlocked_screen);

        mImageViewActivityBackground = (ImageView) findViewById(R.id.gameover_bg_layout);

        /**
         * If last level of the game has been completed then show game completed background
         */
        if (GameData.gameCompleted) {
            // The chosen BACKGROUNDS_NAME entry is passed as a drawable resource id to
            // setBackgroundBitmap.
            setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[11]);
        } else {
            setBackgroundBitmap(GameConstants.BACKGROUNDS_NAME[10]);
        }

        Button continueButton = (Button) findViewById(R.id.from_sub_to_scene_selection);
        continueButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.from_sub_to_scene_selection) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.onclick_continue));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Here shouldPlayMusic is a static field read directly, unlike the method
                        // of the same name on MusicPlayerTLN.
                        if (MusicPlayer.shouldPlayMusic) {
                            MusicPlayer.onClickMusic();
                        }
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.continue_button));
                        startImageSelectionScreen();
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void setBackgroundBitmap(int id) {

        // Any earlier bitmap is recycled before the new decode, so at most one background is held
        // at a time. A decode failure here is not caught.
        recycleBackgroundBitmap();

        mBitmapActivityBackground = BitmapFactory.decodeResource(this.getResources(), id);
        mImageViewActivityBackground.setImageBitmap(mBitmapActivityBackground);
    }

    private void recycleBackgroundBitmap() {
        // The field is not cleared after recycle, so the isRecycled check keeps the call in
        // onDestroy from recycling the same bitmap twice.
        if (mBitmapActivityBackground != null && !mBitmapActivityBackground.isRecycled()) {
            mBitmapActivityBackground.recycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the screen-off receiver set the lock flag, it already paused the music, so
        // handlePause is skipped.
        gamePaused = true;
        if (!GameData.isOtherScreenLocked) {
            handlePause();
        }
    }

    private void handlePause() {

        if (MusicPlayer.isMusicPlaying()) {
            MusicPlayer.pauseMusic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before handleResume because resumeMusic will not play while gamePaused is true.
        if (gamePaused) {
            gamePaused = false;
        }
        if (!GameData.isOtherScreenLocked) {
            handleResume();
        }
    }

    private void handleResume() {
        resumeMusic();
    }

    private void resumeMusic() {
        if (!MusicPlayer.isMusicPlaying() && MusicPlayer.shouldPlayMusic && !GameData.isOtherScreenLocked && !this.gamePaused) {
            MusicPlayer.playMusic();
        }
    }

    private void startImageSelectionScreen() {
        
        // Both branches clear the lock flag and finish before starting the next screen, so the
        // flag is not left set for that screen.
        if (GameData.gameCompleted) {
            GameData.isOtherScreenLocked = false;
            finish();
            startActivity(new Intent(NextLevelUnlockedScreen.this, GameCompletedScreen.class));
        } else {
            GameData.isOtherScreenLocked = false;
            finish();
            startActivity(new Intent(NextLevelUnlockedScreen.this, GameLevelScreen.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key is consumed by returning true. For that reason the volume keys change the
        // music stream here, and FLAG_SHOW_UI shows the system volume panel.
        switch (keyCode) {

        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        // Back does the same as the continue button, after the click sound when music is enabled.
        case KeyEvent.KEYCODE_BACK:
            if (MusicPlayer.shouldPlayMusic) {
                MusicPlayer.onClickMusic();
            }
            startImageSelectionScreen();
            break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering the receiver registered in onCreate stops its callbacks after the activity
        // is gone.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        recycleBackgroundBitmap();
    }

    /**
     * BroadcastReceiver class to check for SCREEN_OFF and USER_PRESENT actions.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver tracks the lock state in GameData.isOtherScreenLocked and pauses or
            // resumes the music with it. SCREEN_ON is ignored and the flag is cleared on
            // USER_PRESENT.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                /*
                 * Action for Screen OFF
                 */
                if (!GameData.isOtherScreenLocked) {
                    GameData.isOtherScreenLocked = true;
                    handlePause();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                /*
                 * Action for Screen UNLOCK.
                 */
                if (GameData.isOtherScreenLocked) {
                    GameData.isOtherScreenLocked = false;
                    handleResume();
                }
            }
        }
    }
}
