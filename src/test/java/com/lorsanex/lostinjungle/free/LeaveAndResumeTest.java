/*
 * Checks that a game left in the middle is saved and comes back the same after each of three ways
 * out: the Back key with the alert's resume, the back arrow then the menu's resume after static
 * state is wiped, and the menu key then the sound settings' OK. playAWhile finds two objects,
 * zooms in and lets the clock run, and pressKey records the clock just before leaving.
 * assertRestored then checks the counts, size, zoom buttons, markers and clock, and finally that
 * taps on objects still count, except on one already found.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanex.lostinjungle.free.activities.ExitGameAlertScreen;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.ParsePixels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A game left by Back, the back arrow or the menu key comes back with
 * its found objects, counts, clock and zoom. {@code mvn test -Dtest=LeaveAndResumeTest}
 */
public class LeaveAndResumeTest extends JungleSceneTest {

	/**
	 * Set in the moment before the game is left, so the restored clock can be held to this value.
	 */
	private int savedClock;

	/** Level 4, scene 2 (data14: two of each category): one object found, zoomed in once. */
	private void playAWhile() {
		play(4, 1);
		List<ParsePixels.Item> items = objects(4, 1);
		tapObject(items.get(0));
		tapObject(items.get(3));
		tap(view(R.id.zoom_in));
		// Waiting for at least 2 seconds gives the clock a non-zero time to save and restore.
		assertTrue(waitFor(() -> clock() >= 2, 2500));
	}

	private void pressKey(int keyCode) {
		savedClock = clock();
		pressKey(screen, keyCode);
		assertTrue(screen.isFinishing());
	}

	private boolean saved() {
		return DataSaveRetriveManager.shouldResumePreviousGame(RuntimeEnvironment.getApplication());
	}

	private void assertRestored(int sceneSize) {
		assertEquals(PlayingGameScreen.class, screen.getClass());
		// The save is used up by the restore, so no resume stays on offer afterwards.
		assertFalse("a saved game is restored once", saved());
		assertEquals("1/2", text(R.id.found_object_text1).trim());
		assertEquals("0/2", text(R.id.found_object_text2).trim());
		assertEquals("0/2", text(R.id.found_object_text3).trim());
		assertEquals("1/2", text(R.id.found_object_text4).trim());
		assertEquals(sceneSize, sceneSize());
		// A scene 1000 wide hides the zoom-in button and one 800 wide keeps it, so the expected
		// visibility follows the size.
		assertEquals("zoom in is hidden at the largest zoom", sceneSize < 1000 ? View.VISIBLE : View.INVISIBLE,
				view(R.id.zoom_in).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.zoom_out).getVisibility());
		assertEquals("two found markers", 3, ((ViewGroup) view(R.id.scene_container)).getChildCount());
		assertTrue(waitFor(() -> clock() > savedClock, 1500));
		// The clock may run at most 3 seconds past the saved value, so it goes on from that time
		// and does not restart at zero.
		assertTrue("the clock goes on from the saved time", clock() <= savedClock + 3);
		// The restored objects still count: the one already found does not.
		List<ParsePixels.Item> items = objects(4, 1);
		tapObject(items.get(0));
		assertEquals("1/2", text(R.id.found_object_text1).trim());
		// Item 4 is the second object of the first category, so the count reaches 2/2.
		tapObject(items.get(4));
		assertEquals("2/2", text(R.id.found_object_text1).trim());
	}

	@Test
	public void backSavesAndResumeOnTheAlertRestoresTheGame() {
		playAWhile();
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(saved());
		go(ExitGameAlertScreen.class);
		tap(view(R.id.resume_button));
		go(PlayingGameScreen.class);
		assertRestored(800);
	}

	/** The menu's Resume after a restart: the saved file alone brings back zoom, objects and clock. */
	@Test
	public void backArrowThenMenuKeepsTheGameForTheMenusResumeButton() {
		playAWhile();
		// A second zoom makes the saved size 1000, unlike the 800 of the other two tests.
		tap(view(R.id.zoom_in));
		// The back arrow goes through tap rather than the private pressKey, so the clock is
		// recorded here.
		savedClock = clock();
		tap(view(R.id.menu_button));
		assertTrue(saved());
		go(ExitGameAlertScreen.class);
		tap(view(R.id.dont_resume_button));
		// what a restarted process would not have
		DataSaveRetriveManager.zoomCount = 0;
		GameData.timeWhenPaused = 0;
		DataSaveRetriveManager.notFoundObjList = DataSaveRetriveManager.foundObjList = null;
		go(MenuScreen.class);
		View resume = view(R.id.resume_old_game_button);
		assertEquals(View.VISIBLE, resume.getVisibility());
		tap(resume);
		go(PlayingGameScreen.class);
		assertRestored(1000);
	}

	@Test
	public void menuKeySavesAndSoundSettingsOkReturnsToTheGame() {
		playAWhile();
		pressKey(KeyEvent.KEYCODE_MENU);
		assertTrue(saved());
		assertTrue(SoundSettingsScreen.fromGameScreen);
		go(SoundSettingsScreen.class);
		tap(view(R.id.sound_set_ok_button));
		go(PlayingGameScreen.class);
		// Returning to the game resumes its music as well as its state.
		assertTrue(MusicPlayer.gamePlayMusic.isPlaying());
		assertRestored(800);
	}
}
