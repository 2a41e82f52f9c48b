/*
 * Tests of finishing a scene: findAll plays a scene, taps every object with the last one tapped
 * after the clock reaches 2, and returns the time stored in GameData.currentBestTime. Before play,
 * each test presets GameData.bestTimeTaken and levelUnlocked to choose the case: a finish that
 * completes its level, one measured against a stored time, or the game's last scene. It then
 * follows the screens opened from the alert with go, tap and leave.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorsanex.lostinjungle.free.activities.GameCompletedScreen;
import com.lorsanex.lostinjungle.free.activities.GameLevelScreen;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.NextLevelUnlockedScreen;
import com.lorsanex.lostinjungle.free.activities.NextSceneAlertScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.free.parser.ParsePixels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The last object found ends the scene, records its best time, saves the
 * level file and opens the alert. {@code mvn test -Dtest=SceneDoneTest}
 */
public class SceneDoneTest extends JungleSceneTest {

	/** Finds every object of the scene, the last one once the clock shows 2 s; returns its time. */
	private int findAll(int level, int scene) {
		play(level, scene);
		List<ParsePixels.Item> items = objects(level, scene);
		// All but the last object; the scene must still be open after them.
		for (ParsePixels.Item item : items.subList(0, items.size() - 1))
			tapObject(item);
		assertFalse(screen.isFinishing());
		// Waiting for 2 s keeps the recorded time above 0.
		assertTrue(waitFor(() -> clock() >= 2, 2500));
		int shown = clock();
		tapObject(items.get(items.size() - 1));
		assertTrue(screen.isFinishing());
		int time = GameData.currentBestTime;
		// The clock may tick during the last tap, so a shown 2 allows a time of 2 to 4.
		assertTrue("the time is the clock's", time >= shown && time <= shown + 2);
		// No tick within 1.1 s shows that the clock stopped at the finish.
		assertFalse("the clock stops", waitFor(() -> clock() > time, 1100));
		return time;
	}

	private void pressBack() {
		pressKey(screen, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void lastSceneOfLevelRecordsBestTimeUnlocksNextLevelAndContinues() {
		// findAll(1, 0) fills bestTimeTaken[0][0], so the level argument counts from 1 and the
		// scene argument from 0; the other three scenes already have times, so this finish
		// completes level 1.
		GameData.bestTimeTaken[0] = new int[] { 0, 30, 40, 50 };
		int seconds = findAll(1, 0);
		assertEquals(seconds, GameData.bestTimeTaken[0][0]);
		assertTrue(GameData.levelUnlocked[1]);
		assertFalse(GameData.levelUnlocked[2]);

		// The level file holds the new best time and the unlock.
		assertTrue(GameLevelDataSaveRetrieveManager.shouldRestoreGameLevelData(RuntimeEnvironment.getApplication()));
		// Clearing memory and then reading the file back proves both values were written.
		GameData.bestTimeTaken[0][0] = 0;
		GameData.levelUnlocked[1] = false;
		new GameLevelDataSaveRetrieveManager().retrieveSavedGameLevelDataFromFile(RuntimeEnvironment.getApplication());
		assertArrayEquals(new int[] { seconds, 30, 40, 50 }, GameData.bestTimeTaken[0]);
		assertTrue(GameData.levelUnlocked[1]);

		go(NextSceneAlertScreen.class);
		// %02d pads the seconds, so 7 shows as 00:00:07.
		assertEquals("Completed in best time " + String.format("00:00:%02d", seconds), text(R.id.next_scene_alert_textview));
		tap(view(R.id.from_all_found_to_select_scene));
		go(NextLevelUnlockedScreen.class);
		assertEquals(R.drawable.before_next_level_bg, drawn(((ImageView) view(R.id.gameover_bg_layout)).getDrawable()));
		tap(view(R.id.from_sub_to_scene_selection));
		leave(GameLevelScreen.class);
	}

	@Test
	public void bestTimeIsReplacedOnlyByALowerOneAndLevelStaysLocked() {
		// Any finish here beats a stored 100.
		GameData.bestTimeTaken[0][1] = 100;
		int first = findAll(1, 1);
		assertEquals(first, GameData.bestTimeTaken[0][1]);
		assertFalse("three scenes have no time yet", GameData.levelUnlocked[1]);
		go(NextSceneAlertScreen.class);
		tap(view(R.id.from_all_found_to_select_scene));
		leave(GameLevelScreen.class);

		// A stored 1 cannot be beaten, since findAll waits for at least 2.
		GameData.bestTimeTaken[0][1] = 1;
		findAll(1, 1);
		assertEquals("a slower finish keeps the best", 1, GameData.bestTimeTaken[0][1]);
		go(NextSceneAlertScreen.class);
		// Back from the alert leads to the same level screen as its button.
		pressBack();
		leave(GameLevelScreen.class);
	}

	@Test
	public void lastSceneOfLevelTenCompletesTheGame() {
		// Level 10 is unlocked and its scenes 0 to 2 have times, so finishing scene 3 completes
		// every level.
		GameData.levelUnlocked[9] = true;
		GameData.bestTimeTaken[9] = new int[] { 10, 20, 30, 0 };
		int seconds = findAll(10, 3);
		assertTrue(GameData.gameCompleted);
		go(NextSceneAlertScreen.class);
		assertEquals("Completed in best time " + String.format("00:00:%02d", seconds)
				+ "\n\nCongratulations!\nYou have completed all the levels.", text(R.id.next_scene_alert_textview));
		tap(view(R.id.from_all_found_to_select_scene));
		go(NextLevelUnlockedScreen.class);
		assertEquals(R.drawable.game_over_bg, drawn(((ImageView) view(R.id.gameover_bg_layout)).getDrawable()));
		tap(view(R.id.from_sub_to_scene_selection));
		go(GameCompletedScreen.class);
		tap(view(R.id.from_game_over_to_menu));
		leave(MenuScreen.class);

		// Opened on its own, the completed screen still returns to the menu on Back.
		open(new android.content.Intent(RuntimeEnvironment.getApplication(), GameCompletedScreen.class));
		pressBack();
		leave(MenuScreen.class);
	}
}
