/*
 * Checks the main menu: loading and saving level progress, which buttons it shows, the screen each
 * button starts, and click sound and music on pause. setUp locks every level in memory so each
 * test starts from the file alone. startMenu builds a fresh menu each time, and tapOnNewMenu taps
 * one button on a new menu and returns the intent it fired. saveGame writes a saved game with the
 * timer and hint flags cleared, and unlockAllLevelsInFile writes every level as open.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lorsanex.lostinjungle.free.activities.GameLevelScreen;
import com.lorsanex.lostinjungle.free.activities.GameLevelScreenTLN;
import com.lorsanex.lostinjungle.free.activities.Instructions;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.config.MoreGamesInterface;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.DataSaveRetriveManager;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class MenuScreenTest extends AppTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Locking all levels in memory makes anything open after the menu starts come from the
		// level file or from the menu itself.
		Arrays.fill(GameData.levelUnlocked, false);
	}

	private ActivityController<MenuScreen> startMenu() {
		return Robolectric.buildActivity(MenuScreen.class, new Intent()).setup();
	}

	private void saveGame() {
		GameData.restartTimer = false;
		GameData.activateHintTimer = false;
		DataSaveRetriveManager.pausedWhileHintFlag = false;
		// The three flags are cleared first so the saved game holds no running timer or paused
		// hint.
		new DataSaveRetriveManager(context).saveDataToFile();
	}

	private void unlockAllLevelsInFile() {
		Arrays.fill(GameData.levelUnlocked, true);
		new GameLevelDataSaveRetrieveManager().saveGameLevelDataToFile(context);
	}

	@Test
	public void firstRunCreatesLevelProgressWhichTheNextStartReloads() {
		// No level file exists before the first start; the menu writes one with only the first
		// level open.
		assertFalse(GameLevelDataSaveRetrieveManager.shouldRestoreGameLevelData(context));
		startMenu();
		assertTrue(GameData.levelUnlocked[0]);
		for (int level = 1; level < 10; level++)
			assertFalse(GameData.levelUnlocked[level]);
		assertTrue(GameLevelDataSaveRetrieveManager.shouldRestoreGameLevelData(context));

		GameData.levelUnlocked[4] = true;
		// Level 5 is row 4; the third scene's best time of 75 seconds must come back from the file
		// alone.
		GameData.bestTimeTaken[4][2] = 75;
		new GameLevelDataSaveRetrieveManager().saveGameLevelDataToFile(context);
		Arrays.fill(GameData.levelUnlocked, false);
		// Wiping memory before the second start proves the reload, since the values can only
		// return from the file.
		GameData.bestTimeTaken[4][2] = 0;
		startMenu();
		assertTrue(GameData.levelUnlocked[4]);
		assertFalse(GameData.levelUnlocked[5]);
		assertEquals(75, GameData.bestTimeTaken[4][2]);
	}

	@Test
	public void resumeShowsOnlyWithSavedGameAndBonusOnlyOnceLevelTenIsOpen() {
		Activity menu = startMenu().get();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.resume_old_game_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.iv_bonus_levels).getVisibility());
		// mediaCreated tells whether a player was built for that sound resource; none is built
		// while the bonus button is hidden.
		assertFalse(mediaCreated(R.raw.main_music_tln));

		saveGame();
		// The bonus button appears only when the file opens every level, and then its music player
		// is built too.
		unlockAllLevelsInFile();
		menu = startMenu().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.resume_old_game_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_bonus_levels).getVisibility());
		assertTrue("the bonus levels' music player is created", mediaCreated(R.raw.main_music_tln));
	}

	private Intent tapOnNewMenu(int buttonId) {
		Activity menu = startMenu().get();
		tap(menu.findViewById(buttonId));
		// Every button but More games finishes the menu when it starts another screen.
		assertTrue(menu.isFinishing() || buttonId == R.id.moregames_button);
		return nextStarted(menu);
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		saveGame();
		unlockAllLevelsInFile();
		// Resume and bonus are checked first, because Start deletes the saved game and Resume
		// would hide with it.
		assertEquals(PlayingGameScreen.class.getName(), startedClass(tapOnNewMenu(R.id.resume_old_game_button)));
		assertEquals(GameLevelScreenTLN.class.getName(), startedClass(tapOnNewMenu(R.id.iv_bonus_levels)));

		assertEquals(GameLevelScreen.class.getName(), startedClass(tapOnNewMenu(R.id.start_game_button)));
		assertFalse("Start deletes the saved game", DataSaveRetriveManager.shouldResumePreviousGame(context));

		assertEquals(Instructions.class.getName(), startedClass(tapOnNewMenu(R.id.story_button)));
		// Story and help open the same screen, and this static flag is what tells it which pages
		// to show.
		assertTrue(Instructions.showStory);
		assertEquals(Instructions.class.getName(), startedClass(tapOnNewMenu(R.id.instruction_button)));
		assertFalse(Instructions.showStory);

		assertEquals(SoundSettingsScreen.class.getName(), startedClass(tapOnNewMenu(R.id.sound_settings_button)));
		assertTrue(SoundSettingsScreen.fromMenuScreen);

		Intent moreGames = tapOnNewMenu(R.id.moregames_button);
		// More games opens a view intent for the stored target instead of a screen of the app.
		assertEquals(Intent.ACTION_VIEW, moreGames.getAction());
		assertEquals(MoreGamesInterface.getMoreGamesTargetUrl(context), moreGames.getData().toString());

		Activity menu = startMenu().get();
		pressKey(menu, KeyEvent.KEYCODE_BACK);
		assertTrue(menu.isFinishing());
		// Back on the menu finishes it and starts nothing.
		assertEquals(null, nextStarted(menu));
	}

	@Test
	public void clickSoundFollowsTheMusicSettingAndPausingTheMenuPausesMusic() {
		MusicPlayer.shouldPlayMusic = false;
		// The click sound follows the static music setting at the time of the tap, not the one
		// when the menu was built.
		tapOnNewMenu(R.id.story_button);
		assertFalse(MusicPlayer.clickMusic.isPlaying());
		MusicPlayer.shouldPlayMusic = true;
		tapOnNewMenu(R.id.story_button);
		assertTrue(MusicPlayer.clickMusic.isPlaying());

		ActivityController<MenuScreen> menu = startMenu();
		MusicPlayer.playMusic();
		assertTrue(MusicPlayer.music.isPlaying());
		menu.pause();
		assertFalse(MusicPlayer.music.isPlaying());
		menu.resume();
		assertTrue(MusicPlayer.music.isPlaying());
		// With the screen already off, the pause still leaves the music stopped.
		screen(Intent.ACTION_SCREEN_OFF);
		menu.pause();
		assertFalse("the screen went off before the pause", MusicPlayer.music.isPlaying());
	}
}
