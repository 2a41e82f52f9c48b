/*
 * Checks the scene chooser a level opens: its page counter, thumbnail, best-time text, arrows,
 * swipes, select button and exits. open writes the level-progress file with the given best times
 * and then zeroes the in-memory table, so whatever the screen shows must come from the file.
 * assertShown looks for the expected thumbnail among the switcher's children, swipe sends a down
 * and an up event across the viewer, and key presses a key on the current screen. Every test
 * builds a new screen through open, so the screen field always holds the latest one.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.activities.GameLevelScreen;
import com.lorsanex.lostinjungle.free.activities.ImageSelector;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Scene selection: {@code mvn test -Dtest=ImageSelectorTest} */
public class ImageSelectorTest extends AppTest {

	private Activity screen;

	/** Opens the scene selection the way a tap on an open level does, with the level file as given. */
	private void open(int level, int[][] bestTimes) {
		// Only the first three of the ten levels are open, enough for levels 1 and 3 used below.
		GameData.levelUnlocked = new Boolean[] { true, true, true, false, false, false, false, false, false, false };
		GameData.bestTimeTaken = bestTimes;
		new GameLevelDataSaveRetrieveManager().saveGameLevelDataToFile(RuntimeEnvironment.getApplication());
		// Zeroing the table after the save makes a screen that kept the old in-memory values show
		// nothing but the explore text.
		GameData.bestTimeTaken = new int[10][4]; // the screen must read the file
		GameData.setGameLevel(RuntimeEnvironment.getApplication(), level);
		screen = Robolectric.buildActivity(ImageSelector.class, new Intent()).setup().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The page shown and the thumbnail last put in the switcher. */
	private void assertShown(String page, int thumb) {
		assertEquals(page, text(R.id.level_no));
		ViewGroup switcher = screen.findViewById(R.id.image_viewer);
		boolean found = false;
		for (int i = 0; i < switcher.getChildCount(); i++) {
			ImageView child = (ImageView) switcher.getChildAt(i);
			// A switcher keeps more than one child, so any child made from the expected resource
			// counts as a match.
			found |= child.getDrawable() != null && shadowOf(child.getDrawable()).getCreatedFromResId() == thumb;
		}
		assertTrue(page + " shows its thumbnail", found);
	}

	/** A finger across the viewer, through the window. */
	private void swipe(float dx) {
		int[] at = new int[2];
		screen.findViewById(R.id.image_viewer).getLocationInWindow(at);
		// Both points are offset from the viewer's place in the window, so the touch lands inside
		// it wherever the layout puts it.
		touch(screen, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 50);
		touch(screen, MotionEvent.ACTION_UP, at[0] + 100 + dx, at[1] + 50);
		// Lets posted switcher work run before the next assertion reads the page.
		idleMainLooper();
	}

	private void key(int code) {
		pressKey(screen, code);
	}

	@Test
	public void scenesOfTheLevelPageAndWrapWithTheirBestTimes() {
		int[][] best = new int[10][4];
		// Level 1 is row 0 and its second scene is column 1; 3725 seconds is 1 hour, 2 minutes and
		// 5 seconds, hence 01:02:05 on page 2/4.
		best[0][1] = 3725;
		open(1, best);
		assertShown("1/4", R.drawable.thumb1);
		assertEquals(screen.getString(R.string.explore_this_text), text(R.id.best_time_textview));
		// A scene with no best time shows the explore text and hides the completion label.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.scene_completion).getVisibility());

		tap(screen.findViewById(R.id.next_image_button));
		assertShown("2/4", R.drawable.thumb2);
		assertEquals(screen.getString(R.string.best_time_text) + " 01:02:05", text(R.id.best_time_textview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scene_completion).getVisibility());
		assertEquals(screen.getString(R.string.scene_completion), text(R.id.scene_completion));

		tap(screen.findViewById(R.id.previous_image_button));
		// Two steps back from page 2 wrap past page 1 to 4/4, and one step forward from 4/4 wraps
		// back to 1/4.
		tap(screen.findViewById(R.id.previous_image_button));
		assertShown("4/4", R.drawable.thumb4);
		assertEquals(screen.getString(R.string.explore_this_text), text(R.id.best_time_textview));
		tap(screen.findViewById(R.id.next_image_button));
		assertShown("1/4", R.drawable.thumb1);

		// A leftward drag of 60 pixels moves forward and a rightward one moves back, while an
		// 8-pixel drag leaves the page where it is.
		swipe(-60);
		assertShown("2/4", R.drawable.thumb2);
		swipe(60);
		swipe(60);
		assertShown("4/4", R.drawable.thumb4);
		swipe(8);
		assertShown("4/4", R.drawable.thumb4);
	}

	@Test
	public void selectPlaysTheExitStoresTheSceneDropsTheSavedGameAndOpensPlay() throws Exception {
		open(3, new int[10][4]);
		// Level 3 starts at thumbnail 9, since each level has four scenes: (3 - 1) * 4 + 1 = 9,
		// and its fourth scene is 12.
		assertShown("1/4", R.drawable.thumb9);
		File saved = new File(screen.getFilesDir(), "saved_data.xml");
		// An empty saved-game file is enough to make a resume possible, which the select tap must
		// then undo.
		assertTrue(saved.createNewFile());
		assertTrue(DataSaveRetriveManager.shouldResumePreviousGame(screen));

		tap(screen.findViewById(R.id.previous_image_button));
		assertShown("4/4", R.drawable.thumb12);
		tap(screen.findViewById(R.id.select_image_button));
		// Finishing is awaited rather than checked at once, so the select step does not happen on
		// the tap itself.
		assertTrue(waitFor(screen::isFinishing, 1000));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_viewer).getVisibility());
		assertEquals(PlayingGameScreen.class.getName(), startedClass(nextStarted(screen)));
		// The fourth scene is stored as position 3, counted from zero.
		assertEquals(3, GameData.getScenePosition(screen));
		assertFalse(DataSaveRetriveManager.shouldResumePreviousGame(screen));
	}

	@Test
	public void backOpensLevelsAndMenuKeyOpensSoundSettings() {
		open(1, new int[10][4]);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.isFinishing());
		assertEquals(GameLevelScreen.class.getName(), startedClass(nextStarted(screen)));

		// Each exit gets a new screen, because the one before is already finishing.
		open(1, new int[10][4]);
		tap(screen.findViewById(R.id.back_to_level_button));
		assertEquals(GameLevelScreen.class.getName(), startedClass(nextStarted(screen)));

		open(1, new int[10][4]);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(SoundSettingsScreen.class.getName(), startedClass(nextStarted(screen)));
		// The flag tells the settings screen where to go back to when OK is tapped.
		assertTrue(SoundSettingsScreen.fromImageSeletionScreen);
	}
}
