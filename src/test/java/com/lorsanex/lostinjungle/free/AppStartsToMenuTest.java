/*
 * Runs the launcher activity under Robolectric with real waiting. launch resolves the manifest's
 * launcher intent to a class and builds it, the tests drive its lifecycle by hand, and waitFor
 * lets the splash's timers fire. The tests check three things: the logo, then the second image,
 * then a start of MenuScreen; that a screen-off before a pause holds the splash until the
 * user-present broadcast; and that back finishes the splash without starting anything.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.SplashScreen;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host: the manifest's launcher activity runs until the menu opens.
 * {@code mvn test -Dtest=AppStartsToMenuTest}
 */
public class AppStartsToMenuTest extends AppTest {

	/** The manifest's launcher activity, built but not yet created. */
	private ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		// Limited to this package, so resolveActivity can only return the app's own launcher.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertNotNull("the manifest names a launcher activity", info);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(launcherClass, launcher);
	}

	private static int shownImage(Activity activity) {
		ImageView image = activity.findViewById(R.id.splash_screen);
		return drawn(image.getDrawable());
	}

	@Test
	public void splashShowsLogoThenSecondImageThenOpensMenu() throws Exception {
		// Cleared first, so the next assertion proves that the splash itself creates the players
		// and not AppTest's set-up.
		MusicPlayer.music = null;
		ActivityController<? extends Activity> launched = launch().create();
		Activity splash = launched.get();
		assertEquals(SplashScreen.class, splash.getClass());
		assertNotNull("the splash creates the players", MusicPlayer.music);
		// before the main looper runs what the splash's timer posts
		assertEquals(R.drawable.logo, shownImage(splash));
		// The remaining steps of setup are taken one by one, after the first image has been
		// checked.
		launched.start().postCreate(null).resume().visible().topActivityResumed(true);

		// Each step gets up to 3500 ms; the second image must appear before the splash finishes.
		assertTrue(waitFor(() -> shownImage(splash) == R.drawable.splash2, 3500));
		assertTrue(waitFor(splash::isFinishing, 3500));
		// Only the intent is checked because Robolectric does not start the next activity by
		// itself; MenuScreen is then built separately.
		assertEquals(MenuScreen.class.getName(), startedClass(nextStarted(splash)));
		ActivityController<MenuScreen> menu = Robolectric.buildActivity(MenuScreen.class, new Intent()).setup();
		assertNotNull(menu.get().findViewById(R.id.start_game_button));
		// MusicPlayer.music here is the player that the splash created.
		assertTrue("the menu track plays", MusicPlayer.music.isPlaying());
		menu.pause();
		// Pausing the menu must stop the track, and resuming must start it again.
		assertFalse(MusicPlayer.music.isPlaying());
		menu.resume();
		assertTrue("the menu plays it again when it comes back", MusicPlayer.music.isPlaying());
	}

	@Test
	public void screenOffBeforeThePauseHoldsTheSplashUntilUnlock() throws Exception {
		ActivityController<? extends Activity> launched = launch().setup();
		Activity splash = launched.get();
		// Sent before the pause, in the order the test's name describes.
		screen(Intent.ACTION_SCREEN_OFF);
		launched.pause();
		// 4500 ms is longer than the 3500 ms allowed per step above, so a timer still running
		// would have finished the splash by then.
		assertFalse("no menu while locked", waitFor(splash::isFinishing, 4500));
		launched.resume();
		screen(Intent.ACTION_USER_PRESENT);
		assertTrue(waitFor(splash::isFinishing, 4500));
		assertEquals(MenuScreen.class.getName(), startedClass(nextStarted(splash)));
	}

	@Test
	public void backOnSplashClosesItAndOpensNothing() throws Exception {
		Activity splash = launch().setup().get();
		pressKey(splash, KeyEvent.KEYCODE_BACK);
		assertTrue(splash.isFinishing());
		// The condition is always false, so this just runs the looper for the full 4500 ms, giving
		// any timer the splash left time to start something.
		waitFor(() -> false, 4500);
		assertNull(nextStarted(splash));
	}
}
