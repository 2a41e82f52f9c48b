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

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostnumbers.lean.free.config.PortingConfigTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;

public class TimeOverAlertScreenTLN extends Activity implements View.OnTouchListener {
    TextView timeOverAlertTextView;

    LinearLayout backgroundLayout;

    Button retryButton, toMenuButton;

    /**
     * defines whether the screen was paused by the user
     */
    private Boolean gamePaused = false;

    /**
     * This Image will be for Background
     */
    private ImageView mImageViewTimeOverBackgrond;

    /**
     * The loading message displayed before bitmaps are recycled
     */
    private RelativeLayout mRelativeLayoutLoadingMsg;

    /** Bitmap of Time Over Background */
    private Bitmap mBitmapTimeOverBackgrond;

    /**
     * Receiver for screen locked
     */
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen off receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        mReceiver = new ScreenReceiver();
        // Registered here and unregistered in onDestroy. The receiver drives the shared
        // GameDataTLN.isOtherScreenLocked flag.
        registerReceiver(mReceiver, filter);


        // to show the game in full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This must come before setContentView, which follows; the platform rejects it otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timer_over_alert_tln);

        /**
         * get the device screen and set the device screen dimensions
         */
        ScreenDimensionChecker.check(this);

        backgroundLayout = (LinearLayout) findViewById(R.id.time_over_alert_screen_bg);
        timeOverAlertTextView = (TextView) findViewById(R.id.time_over_alert_text);
        timeOverAlertTextView.setTextSize(PortingConfigTLN.getTextSize(
                ScreenDimensionChecker.getMatchingStandardScreenSize(), 20));

        mImageViewTimeOverBackgrond = (ImageView) findViewById(R.id.iv_time_over_background);
        mRelativeLayoutLoadingMsg = (RelativeLayout) findViewById(R.id.rl_loading_layout);

        retryButton = (Button) findViewById(R.id.retry_button);
        toMenuButton = (Button) findViewById(R.id.dont_retry_button);

        retryButton.setText(R.string.retry_button_text);
        retryButton.setOnTouchListener(this);

        toMenuButton.setOnTouchListener(this);
        toMenuButton.setText(R.string.menu_button_text);

        timeOverAlertTextView.setText(R.string.time_over_text);
        // 0xFF, 0x9F, 0x00 is an orange of 255, 159, 0.
        timeOverAlertTextView.setTextColor(Color.rgb(0xFF, 0x9F, 0x00));

        initBitmaps();
    }

    /**
     * Init the Bitmaps
     */
    private void initBitmaps() {
        // If decoding runs out of memory, the field stays null and the image view keeps what the
        // layout gives it.
        try {
            mBitmapTimeOverBackgrond = BitmapFactory.decodeResource(getResources(),
                    GameConstantsTLN.OTHER_IMAGES_NAME1[0]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mBitmapTimeOverBackgrond = null;
        }
        if (mBitmapTimeOverBackgrond != null && !mBitmapTimeOverBackgrond.isRecycled()) {
            mImageViewTimeOverBackgrond.setImageBitmap(mBitmapTimeOverBackgrond);
        }
    }

    /**
     * Recycle Bitmaps
     */
    private void recycleBitmaps() {
        // First show Loading field on screen , then Bitmaps will be recycled
        mRelativeLayoutLoadingMsg.setVisibility(View.VISIBLE);

        // Set null Bitmaps in order to set it to Garbage Collector.
        if (mImageViewTimeOverBackgrond != null) {
            // The bitmap is detached from the view before it is recycled, so the view never draws
            // a recycled bitmap.
            mImageViewTimeOverBackgrond.setImageBitmap(null);
        }
        // Nulling the field makes later calls skip this block. Both button paths and onDestroy
        // call this method, so it can run several times, and only the view updates repeat.
        if (mBitmapTimeOverBackgrond != null && !mBitmapTimeOverBackgrond.isRecycled()) {
            mBitmapTimeOverBackgrond.recycle();
            mBitmapTimeOverBackgrond = null;
        }
    }

    /**
     * To handle the touch of user
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press feedback is done by hand. ACTION_DOWN shows the tapped background; ACTION_UP
        // restores the normal one and then acts. Returning true consumes the whole gesture, so no
        // click listener is involved.
        switch (v.getId()) {
            case R.id.retry_button:
            case R.id.dont_retry_button:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.retry_button:
                            case R.id.dont_retry_button:
                                v.setBackgroundDrawable(ActivityConstantsTLN.getDrawableForTouchGuesture(
                                        this, R.drawable.button_medium_tap_tln));
                                break;

                            default:
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            case R.id.retry_button:
                                retryButton.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.button_medium_tln));
                                closeAlert();
                                break;
                            case R.id.dont_retry_button:
                                toMenuButton.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.button_medium_tln));

                                // Cleared before leaving so the level screen does not start as
                                // locked.
                                GameDataTLN.isOtherScreenLocked = false;
                                /** recycle the bitmaps */
                                recycleBitmaps();
                                // finish() only schedules the close, so the level screen below is
                                // still started.
                                finish();
                                recycleBitmaps();

                                Intent gameLevelScreenIntent = new Intent(this, GameLevelScreenTLN.class);
                                startActivity(gameLevelScreenIntent);
                                break;

                            default:
                                break;
                        }
                        break;
                }
                break;
        }
        return true;
    }

    // resume the game by starting the Playing Screen again
    private void closeAlert() {
        // reset all boolean flags
        GameDataTLN.gamePaused = false;
        GameDataTLN.gameScreenLocked = false;
        GameDataTLN.shouldRestoreInstance = false;
        GameDataTLN.restartTimer = false;

        GameDataTLN.isHintButtonEnabled = false;
        GameDataTLN.hintTimerRunning = false; // this flag is used for the hint timer
        GameDataTLN.findUniqueObjectFlag = false;

        // All the flags above are static state shared with other screens. They are cleared before
        // the playing screen is started again.
        finish();

        /** recycle the bitmaps */
        recycleBitmaps();

        Intent gameScreenIntent = new Intent(this, PlayingGameScreenTLN.class);
        startActivity(gameScreenIntent);
    }

    /**
     * To handle the KeyDown of hardkey
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // if music was playing while coming to the game level screen
                // start that again...
                if (MusicPlayerTLN.shouldPlayMusic(this)) {
                    MusicPlayerTLN.onClickMusic();
                }

                // Same exit as the menu button; in addition the music is toggled when it should be
                // playing.
                GameDataTLN.isOtherScreenLocked = false;
                finish();
                /** recycle the bitmaps */
                recycleBitmaps();
                Intent gameLevelScreenIntent = new Intent(this, GameLevelScreenTLN.class);
                startActivity(gameLevelScreenIntent);
                break;
        }

        // Only back is handled here. Other keys go to super, so volume keys keep their default
        // behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        /*
         * this line is to check that the onPause() method is called on user interaction rather than by the application ....
         */
        gamePaused = true;

        // If the screen went off first, the receiver has already set the lock flag and paused the
        // music, so it is not paused here.
        if (!GameDataTLN.isOtherScreenLocked) {
            handlePause();
        }
    }

    private void handlePause() {
        // if music is playing, then pause it, so that it does not make the CPU busy...
        if (MusicPlayerTLN.isMusicPlaying()) {
            MusicPlayerTLN.pauseMusic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // this flag is used in onPause() method, so that the music will not get restarted from onResume...
        if (gamePaused) {
            gamePaused = false;
        }

        // While the screen is locked, resume waits for USER_PRESENT, which clears the flag and
        // calls handleResume.
        if (!GameDataTLN.isOtherScreenLocked) {
            handleResume();
        }

    }

    /**
     * Music restarts only when this screen is in the foreground and unlocked. gamePaused is true
     * between onPause and onResume, so an unlock while the screen is in the background does
     * nothing.
     */
    private void handleResume() {
        resumeMusic();
    }

    private void resumeMusic() {
        // if music button is 'on' and music is currently not playing, the start that...
        if (!MusicPlayerTLN.isMusicPlaying() && MusicPlayerTLN.shouldPlayMusic(this) && !GameDataTLN.isOtherScreenLocked && !gamePaused) {
            MusicPlayerTLN.playMusic(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // May run after a button has already recycled; by then the null field limits this pass to
        // the view updates.
        recycleBitmaps();
    }

    /**
     * Registered at run time, so onReceive runs on the main thread and can touch views and music
     * directly.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_ON is ignored; only unlock (USER_PRESENT) ends the locked state.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                // if the other screen is not locked by the game
                if (!GameDataTLN.isOtherScreenLocked) {
                    GameDataTLN.isOtherScreenLocked = true;
                    handlePause();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

                // if the other screen is not locked by the game, then it should not be resumed...
                if (GameDataTLN.isOtherScreenLocked) {
                    GameDataTLN.isOtherScreenLocked = false;
                    handleResume();
                }
            }
        }
    }
}
