/*
 * Tests of the sound settings screen. Its check box starts from MusicPlayer.shouldPlayMusic, and
 * only OK or Back applies the choice, turning music off or starting the menu or game music. Where
 * the screen returns depends on static from-flags of SoundSettingsScreen. The tests set these
 * flags directly, then read which activity was started next.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.lorsanex.lostinjungle.free.activities.GameLevelScreen;
import com.lorsanex.lostinjungle.free.activities.ImageSelector;
import com.lorsanex.lostinjungle.free.activities.Instructions;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sound settings screen. {@code mvn test -Dtest=SoundSettingsTest} */
public class SoundSettingsTest extends AppTest {

	private static Activity settings() {
		// Builds the screen directly, created, started and resumed, without going through another
		// screen.
		return Robolectric.buildActivity(SoundSettingsScreen.class, new Intent()).setup().get();
	}

	private static int checkImage(Activity a) {
		// The shadow gives the resource id that the check box's button drawable was created from,
		// so the checked and unchecked art can be told apart.
		return shadowOf(((CheckBox) a.findViewById(R.id.sound_on_checkbox)).getButtonDrawable()).getCreatedFromResId();
	}

	private static void back(Activity a) {
		pressKey(a, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void uncheckingAndOkTurnsMusicOffAndReturnsToMenu() {
		Activity settings = HelpPagesTest.fromMenu(R.id.sound_settings_button, SoundSettingsScreen.class);
		CheckBox box = settings.findViewById(R.id.sound_on_checkbox);
		assertTrue(box.isChecked());
		assertEquals(R.drawable.checked, checkImage(settings));
		assertTrue("the screen plays the menu music", MusicPlayer.music.isPlaying());
		tap(box);
		assertFalse(box.isChecked());
		assertEquals(R.drawable.unchecked, checkImage(settings));
		assertTrue("nothing applies before OK", MusicPlayer.shouldPlayMusic);
		tap(settings.findViewById(R.id.sound_set_ok_button));
		assertFalse(MusicPlayer.shouldPlayMusic);
		assertFalse(MusicPlayer.isMusicPlaying());
		Intent menu = nextStarted(settings);
		assertEquals(MenuScreen.class.getName(), startedClass(menu));
		assertFalse(SoundSettingsScreen.fromMenuScreen);
		assertTrue(settings.isFinishing());
		Robolectric.buildActivity(MenuScreen.class, menu).setup();
		assertFalse("the menu stays silent", MusicPlayer.isMusicPlaying());
	}

	@Test
	public void checkingAndBackTurnsMusicOnWithTheMenuOrGameMusic() {
		// Runs once as if the screen was opened from the menu and once as if from the game.
		for (boolean fromGame : new boolean[] { false, true }) {
			// Sound off and stopped, so the box starts unchecked.
			MusicPlayer.shouldPlayMusic = false;
			MusicPlayer.pauseMusic();
			SoundSettingsScreen.fromGameScreen = fromGame;
			Activity settings = settings();
			CheckBox box = settings.findViewById(R.id.sound_on_checkbox);
			assertFalse(box.isChecked());
			assertEquals(R.drawable.unchecked, checkImage(settings));
			assertFalse(MusicPlayer.isMusicPlaying());
			tap(box);
			assertEquals(R.drawable.checked, checkImage(settings));
			back(settings);
			assertTrue(MusicPlayer.shouldPlayMusic);
			// Back with the box checked starts the game music when fromGameScreen is set, and the
			// menu music otherwise.
			assertEquals(!fromGame, MusicPlayer.music.isPlaying());
			assertEquals(fromGame, MusicPlayer.gamePlayMusic.isPlaying());
			assertTrue(settings.isFinishing());
		}
	}

	@Test
	public void okReturnsToTheFirstSetOriginAndClearsOnlyItsFlag() {
		// Indexes match setFlag and flag: 0 game, 1 menu, 2 instructions, 3 level screen, 4 image
		// selection.
		Class<?>[] origins = { PlayingGameScreen.class, MenuScreen.class, Instructions.class,
				GameLevelScreen.class, ImageSelector.class };
		for (int i = 0; i < origins.length; i++) {
			GameData.gameScreenLocked = true;
			GameData.shouldRestoreInstance = true;
			for (int j = 0; j < origins.length; j++)
				setFlag(j, j >= i);
			Activity settings = settings();
			tap(settings.findViewById(R.id.sound_set_ok_button));
			assertEquals(origins[i].getName(), startedClass(nextStarted(settings)));
			for (int j = 0; j < origins.length; j++)
				assertEquals("flag " + j + " after origin " + i, j > i, flag(j));
			// Only a return to the game (i = 0) clears gameScreenLocked and shouldRestoreInstance.
			assertEquals(i > 0, GameData.gameScreenLocked);
			assertEquals(i > 0, GameData.shouldRestoreInstance);
		}
		// No origin: it only closes.
		Activity settings = settings();
		back(settings);
		assertNull(nextStarted(settings));
		assertTrue(settings.isFinishing());
	}

	private static void setFlag(int i, boolean v) {
		switch (i) {
		case 0: SoundSettingsScreen.fromGameScreen = v; break;
		case 1: SoundSettingsScreen.fromMenuScreen = v; break;
		case 2: SoundSettingsScreen.fromInstructionScreen = v; break;
		case 3: SoundSettingsScreen.fromGameLevelScreen = v; break;
		// Any index from 4 up sets fromImageSeletionScreen.
		default: SoundSettingsScreen.fromImageSeletionScreen = v;
		}
	}

	private static boolean flag(int i) {
		// The array is built on each call, so it holds the flags' current values.
		return new boolean[] { SoundSettingsScreen.fromGameScreen, SoundSettingsScreen.fromMenuScreen,
				SoundSettingsScreen.fromInstructionScreen, SoundSettingsScreen.fromGameLevelScreen,
				SoundSettingsScreen.fromImageSeletionScreen }[i];
	}
}
