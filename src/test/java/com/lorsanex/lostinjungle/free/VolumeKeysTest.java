/*
 * Tests the volume keys. On the splash screen they step MusicPlayer.volumeCOunter between 0 and 5
 * and set every player's volume to a fifth per step. On the menu, instructions and sound settings
 * screens they move the system music stream one step per press.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lorsanex.lostinjungle.free.activities.Instructions;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.activities.SplashScreen;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Volume keys. {@code mvn test -Dtest=VolumeKeysTest} */
public class VolumeKeysTest extends AppTest {

	private static void press(Activity a, int key, int times) {
		for (int i = 0; i < times; i++)
			pressKey(a, key);
	}

	@Test
	public void splashStepsThePlayersVolumeWithin0To5() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent()).setup().get();
		// From 3, three presses up reach 5 and the last one is held there; 5 gives a volume of 1.
		MusicPlayer.volumeCOunter = 3;
		press(splash, KeyEvent.KEYCODE_VOLUME_UP, 3);
		assertEquals(5, MusicPlayer.volumeCOunter);
		assertEquals("full volume", 1f, shadowOf(MusicPlayer.music).getLeftVolume(), 0);
		press(splash, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
		// Counter 4 gives 4/5 = 0.8, set on the click player too.
		assertEquals("one step down", 0.8f, shadowOf(MusicPlayer.clickMusic).getLeftVolume(), 1e-6);
		// Six presses down from 4 stop at 0, which gives a volume of 0.
		press(splash, KeyEvent.KEYCODE_VOLUME_DOWN, 6);
		assertEquals(0, MusicPlayer.volumeCOunter);
		assertEquals(0f, shadowOf(MusicPlayer.gamePlayMusic).getRightVolume(), 0);
		press(splash, KeyEvent.KEYCODE_BACK, 1);
	}

	@Test
	public void otherScreensAdjustTheMusicStream() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Stream volume 5, so on each screen two presses up give 7 and two presses down return it
		// to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		for (Class<? extends Activity> screen : java.util.List.of(MenuScreen.class, Instructions.class,
				SoundSettingsScreen.class)) {
			Activity a = Robolectric.buildActivity(screen, new Intent()).setup().get();
			press(a, KeyEvent.KEYCODE_VOLUME_UP, 2);
			assertEquals(screen.getSimpleName(), 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			press(a, KeyEvent.KEYCODE_VOLUME_DOWN, 2);
			assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
