/*
 * Base for tests that play a jungle scene: it resets the shared game state, starts the play screen
 * as the scene chooser would leave it, and taps points and objects on the scene. controller and
 * screen always track the current screen: open sets both, leave destroys a finishing screen and
 * drops its controller, and go does the two in turn. Object data comes from the same raw pixel
 * files the game reads, so a tap at an object's box centre hits what the game counts as that
 * object. closeScreen stops whatever screen is left so its timers cannot run into the next test.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.activities.ActivityConstants;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreen;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.parser.ParsePixels;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Starts a jungle scene the way ImageSelector leaves the state, and taps on it. */
public abstract class JungleSceneTest extends AppTest {

	/**
	 * Null once leave has destroyed a finishing screen, so closeScreen does not destroy it a
	 * second time.
	 */
	protected ActivityController<? extends Activity> controller;
	protected Activity screen;

	@Before
	public void freshGame() {
		// What MenuScreen sets up before any scene is played.
		for (int level = 0; level < 10; level++) {
			Arrays.fill(GameData.bestTimeTaken[level], 0);
			// Only the first level is open and every best time is zero, as for a player who has
			// never finished a scene.
			GameData.levelUnlocked[level] = level == 0;
		}
		GameData.gameCompleted = false;
		GameData.gamePaused = false;
		GameData.counterForHintTime = 0;
	}

	/** Ends the last screen so its timers stop before the next test. */
	@After
	public void closeScreen() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** The state ImageSelector's select leaves, then the screen it starts. */
	protected void play(int level, int scene) {
		// level counts from 1 and scene from 0, matching the PIXEL_DATA lookup in objects.
		GameData.setGameLevel(RuntimeEnvironment.getApplication(), level);
		GameData.setScenePosition(RuntimeEnvironment.getApplication(), scene);
		GameData.gameScreenLocked = false;
		GameData.shouldRestoreInstance = false;
		GameData.restartTimer = false;
		GameData.activateHintTimer = false;
		open(new Intent(RuntimeEnvironment.getApplication(), PlayingGameScreen.class));
	}

	protected static List<ParsePixels.Item> objects(int level, int scene) {
		ParsePixels parser = new ParsePixels();
		parser.parse(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(GameConstants.PIXEL_DATA[level - 1][scene]));
		return parser.getFeed().getItems();
	}

	/** Builds the started screen, after the finishing one went through its own lifecycle. */
	protected Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(startedClass(intent));
			controller = Robolectric.buildActivity(next, intent).setup();
		} catch (ClassNotFoundException e) {
			// A started class that cannot be loaded fails the test as an assertion rather than as
			// an error.
			throw new AssertionError(e);
		}
		return screen = controller.get();
	}

	/** The screen the current one started; a finishing screen is paused, stopped and destroyed. */
	protected Intent leave(Class<?> expected) {
		Intent started = nextStarted(screen);
		assertEquals(expected.getName(), startedClass(started));
		if (screen.isFinishing()) {
			controller.pause().stop().destroy();
			controller = null;
		}
		return started;
	}

	protected Activity go(Class<?> expected) {
		return open(leave(expected));
	}

	protected View view(int id) {
		return screen.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Seconds shown by the clock. */
	protected int clock() {
		String[] hms = text(R.id.timer_text_view).split(":");
		// A text of fewer than three parts counts as 0; "00:01:05" gives 0 * 3600 + 1 * 60 + 5 =
		// 65.
		return hms.length < 3 ? 0
				: Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	/** The scene's shown width: the 600x600 data grid is scaled to it. */
	protected int sceneSize() {
		return view(ActivityConstants.IMAGE_VIEW_ID).getLayoutParams().width;
	}

	/** A finger on the point (x, y) of the 600x600 grid, dragging the scene below the top bar first. */
	protected void tapScene(int x, int y) {
		View bar = (View) view(R.id.menu_button).getParent();
		View scroller = view(R.id.scene_scroller);
		// With the scene shown 800 wide the scale is 800 / 600, so the grid point (300, 300) lands
		// on (400, 400).
		float scale = sceneSize() / 600f;
		tapScene(screen, scroller, x * scale, y * scale, bar.getBottom(), scroller.getHeight());
	}

	protected void tapObject(ParsePixels.Item item) {
		// Taps the centre of the object's box; integer division rounds down, so xMin 10 and xMax
		// 15 give 12.
		tapScene((bound(item, "xMin") + bound(item, "xMax")) / 2, (bound(item, "yMin") + bound(item, "yMax")) / 2);
	}

	protected static int bound(ParsePixels.Item item, String key) {
		return (Integer) item.lists.get(key);
	}
}
