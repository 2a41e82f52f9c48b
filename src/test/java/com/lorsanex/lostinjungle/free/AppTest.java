/*
 * Base class for the Robolectric tests. Before each test it records every media source the app
 * opens and gives it an hour-long length, resets the static flags that screens leave behind, and
 * builds the MusicPlayer set. The helpers send input and broadcasts through the real activity
 * window, then idle the main looper so that posted work runs before a test asserts; waitFor also
 * sleeps so that timers can fire. tapScene combines drag strokes with a tap to reach any point of
 * a scrolling scene.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.inapputility.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: the host's media (MediaPlayer.create returns null under Robolectric until media
 * is registered), the static state the app keeps between screens, the players that the splash
 * creates, and touch and wait helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Every media source the app created in this test. */
	protected final List<DataSource> createdMedia = new ArrayList<>();

	@Before
	public void setUpHost() {
		// One hour long: Robolectric schedules a looping player's next loop twice on every loop,
		// so short looping media floods the main looper while a test waits.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			createdMedia.add(dataSource);
			// 3,600,000 ms is one hour; the second value is the preparation delay, 0, so players
			// prepare at once.
			return new ShadowMediaPlayer.MediaInfo(3_600_000, 0);
		});
		// Static state survives from one test to the next in the same sandbox.
		MusicPlayer.shouldPlayMusic = true;
		GameData.isOtherScreenLocked = false;
		SoundSettingsScreen.fromMenuScreen = false;
		SoundSettingsScreen.fromInstructionScreen = false;
		SoundSettingsScreen.fromImageSeletionScreen = false;
		SoundSettingsScreen.fromGameLevelScreen = false;
		SoundSettingsScreen.fromGameScreen = false;
		// Static as well, so it is reset here with the flags above.
		IabHelper.setOwnedSkuForTest(null);
		// The players, as SplashScreen creates them before any other screen opens.
		new MusicPlayer(RuntimeEnvironment.getApplication(), R.raw.main_music, R.raw.button_select_music,
				R.raw.object_found, R.raw.game_music);
	}

	/** A hardware key pressed on the screen. */
	protected static void pressKey(Activity activity, int keyCode) {
		// Calls onKeyDown directly, which skips the window and view focus; only the activity's own
		// key handling runs.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** The resource that the bitmap drawable was decoded from. */
	protected static int drawn(Drawable drawable) {
		// Only a BitmapDrawable that Robolectric decoded from a resource works here; other
		// drawables fail the cast.
		return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
	}

	protected boolean mediaCreated(int rawId) {
		// Matches only when the app opened the media by this same android.resource URI form of
		// package and id.
		return createdMedia.contains(DataSource.toDataSource(
				"android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId));
	}

	/** A finger down then up on the middle of the view, through its activity's window. */
	protected static void tap(View view) {
		// Idles first so that pending layout runs and the view's position and size are current
		// before they are read.
		idleMainLooper();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Context context = view.getContext();
		// A view inflated with a wrapping context does not hold the activity directly; unwrapping
		// reaches the activity whose window receives the touch.
		while (!(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		// Example: a view at (100, 40) sized 200 by 60 is tapped at (200, 70).
		tapAt((Activity) context, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger down then up at a point of the screen, through the activity's window. */
	protected static void tapAt(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		idleMainLooper();
	}

	/**
	 * A finger on the pixel (x, y) of the scene that the scroller holds: drags the scene, in
	 * strokes between the screen heights top and bottom, until the pixel stands between them, then
	 * taps it through the window.
	 */
	protected static void tapScene(Activity activity, View scroller, float x, float y, int top, int bottom) {
		// The scroll offset is read back from the scroller after each stroke, so any clamping the
		// scroller applies is taken into account.
		View scene = ((ViewGroup) scroller).getChildAt(0);
		int width = scroller.getWidth();
		// The aim is the scroll that centres the pixel across the width and between top and
		// bottom, clamped to the scene. Example: width 800 and a scene 2000 wide give 1100 for x
		// 1500 and 0 for x 100.
		int wantX = Math.max(0, Math.min((int) x - width / 2, scene.getWidth() - width));
		int wantY = Math.max(0, Math.min((int) y - (top + bottom) / 2, scene.getHeight() - scroller.getHeight()));
		int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// At most 10 strokes, stopping once both axes are within the touch slop of the aim.
		for (int stroke = 0; stroke < 10
				&& (Math.abs(wantX - scroller.getScrollX()) > slop || Math.abs(wantY - scroller.getScrollY()) > slop); stroke++) {
			// A stroke covers at most the width less 100, keeping the finger 50 pixels inside each
			// edge, and dy at most the band height less 20. Example: width 800 with 1100 to go
			// moves 700 now and 400 on the next stroke.
			int dx = Math.max(100 - width, Math.min(wantX - scroller.getScrollX(), width - 100));
			int dy = Math.max(top + 20 - bottom, Math.min(wantY - scroller.getScrollY(), bottom - top - 20));
			// The stroke starts on the side the content comes from: a positive dx begins at the
			// right and moves the finger left, which scrolls right.
			float fromX = dx > 0 ? width - 50 : 50, fromY = dy > 0 ? bottom - 10 : top + 10;
			touch(activity, MotionEvent.ACTION_DOWN, fromX, fromY);
			// The same move is sent twice. A scroller that claims the gesture on the first move
			// receives the second as its first touch event, and that event scrolls the whole
			// distance from the down point.
			touch(activity, MotionEvent.ACTION_MOVE, fromX - dx, fromY - dy);
			touch(activity, MotionEvent.ACTION_MOVE, fromX - dx, fromY - dy);
			touch(activity, MotionEvent.ACTION_UP, fromX - dx, fromY - dy);
		}
		// The pixel's screen position; the assertion fails if ten strokes could not bring it into
		// the band.
		float onScreenX = x - scroller.getScrollX(), onScreenY = y - scroller.getScrollY();
		assertTrue("(" + x + ", " + y + ") can be reached", onScreenX >= 0 && onScreenX < width
				&& onScreenY >= top && onScreenY < bottom);
		tapAt(activity, onScreenX, onScreenY);
	}

	protected static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event times are both now and metaState is 0; each call builds a fresh event.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		// Recycled after dispatch, so handlers must not keep the event.
		event.recycle();
	}

	/** A system broadcast such as screen off, delivered to the screens' receivers. */
	protected static void screen(String action) {
		// Sent to the application; idling then delivers it to registered receivers before the test
		// goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		idleMainLooper();
	}

	protected static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits real time for the app's timers, running what they post, until the condition holds. */
	protected static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		// Polls every 50 ms: idle runs what is due on the paused main looper, the condition is
		// checked, then the thread sleeps so that real-time timers can advance.
		while (System.currentTimeMillis() < end) {
			idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and reports failure.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// One last idle and check after the deadline, so a condition met during the final sleep
		// still counts.
		idleMainLooper();
		return condition.getAsBoolean();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes one intent and returns the next started one, or null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String startedClass(Intent intent) {
		// Null when nothing was started or the intent names no component.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}
}
