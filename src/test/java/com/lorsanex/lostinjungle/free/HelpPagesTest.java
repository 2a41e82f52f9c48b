/*
 * Drives the help and story pages through the menu and checks which page image and which arrow
 * buttons show at each step. fromMenu taps a menu button, checks that the menu started the
 * expected screen and is finishing, then builds that screen from the very intent the menu fired.
 * page reads back the resource of the shown page image, and assertButtons checks the previous and
 * next arrows together. Each test then walks the pages and leaves by the return button, the Back
 * key or the menu key.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorsanex.lostinjungle.free.activities.Instructions;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Help and story pages, opened from the menu. {@code mvn test -Dtest=HelpPagesTest} */
public class HelpPagesTest extends AppTest {

	/** Taps the menu button and builds the screen it starts. */
	static Activity fromMenu(int buttonId, Class<? extends Activity> expected) {
		// A fresh menu for every call, so static flags the menu sets for the next screen are
		// written again before each test reads them.
		Activity menu = Robolectric.buildActivity(MenuScreen.class, new Intent()).setup().get();
		tap(menu.findViewById(buttonId));
		Intent next = nextStarted(menu);
		assertEquals(expected.getName(), startedClass(next));
		assertTrue(menu.isFinishing());
		// Building from the captured intent rather than a new one gives the next screen whatever
		// extras the menu put in it.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static int page(Activity a) {
		ImageView image = a.findViewById(R.id.instruction_background);
		// drawn turns the drawable back into the resource id it was made from, so pages compare by
		// id rather than by bitmap.
		return drawn(image.getDrawable());
	}

	private static void assertButtons(Activity a, int prev, int next) {
		assertEquals(prev, a.findViewById(R.id.prev_inst_button).getVisibility());
		assertEquals(next, a.findViewById(R.id.next_inst_button).getVisibility());
	}

	@Test
	public void helpShowsThreePagesAndMenuButtonReturnsToMenu() {
		// The help and story buttons start the same Instructions screen, so the first page shown
		// is what tells them apart.
		Activity help = fromMenu(R.id.instruction_button, Instructions.class);
		assertEquals(R.drawable.instruction1, page(help));
		// On the first page the previous arrow is INVISIBLE, so it still takes up its place in the
		// layout, and on the last page the next arrow is.
		assertButtons(help, View.INVISIBLE, View.VISIBLE);
		tap(help.findViewById(R.id.next_inst_button));
		assertEquals(R.drawable.instruction2, page(help));
		assertButtons(help, View.VISIBLE, View.VISIBLE);
		tap(help.findViewById(R.id.next_inst_button));
		assertEquals(R.drawable.instruction3, page(help));
		assertButtons(help, View.VISIBLE, View.INVISIBLE);
		tap(help.findViewById(R.id.prev_inst_button));
		assertEquals(R.drawable.instruction2, page(help));
		tap(help.findViewById(R.id.return_to_menu_button));
		assertEquals(MenuScreen.class.getName(), startedClass(nextStarted(help)));
		assertTrue(help.isFinishing());
	}

	@Test
	public void storyShowsTwoPagesAndBackReturnsToMenu() {
		Activity story = fromMenu(R.id.story_button, Instructions.class);
		assertEquals(R.drawable.story1, page(story));
		assertButtons(story, View.INVISIBLE, View.VISIBLE);
		tap(story.findViewById(R.id.next_inst_button));
		assertEquals(R.drawable.story2, page(story));
		assertButtons(story, View.VISIBLE, View.INVISIBLE);
		tap(story.findViewById(R.id.prev_inst_button));
		assertEquals(R.drawable.story1, page(story));
		// The Back key finishes the pages and starts the menu, just as the return button does in
		// the help test.
		pressKey(story, KeyEvent.KEYCODE_BACK);
		assertEquals(MenuScreen.class.getName(), startedClass(nextStarted(story)));
		assertTrue(story.isFinishing());
	}

	@Test
	public void menuKeyOpensSoundSettingsWhoseOkReturnsToThePages() {
		Activity story = fromMenu(R.id.story_button, Instructions.class);
		pressKey(story, KeyEvent.KEYCODE_MENU);
		Intent settingsIntent = nextStarted(story);
		assertEquals(SoundSettingsScreen.class.getName(), startedClass(settingsIntent));
		// The flag is set before the settings screen is built, so it rests on the static state
		// alone and not on the intent.
		assertTrue(SoundSettingsScreen.fromInstructionScreen);
		Activity settings = Robolectric.buildActivity(SoundSettingsScreen.class, settingsIntent).setup().get();
		tap(settings.findViewById(R.id.sound_set_ok_button));
		Intent back = nextStarted(settings);
		assertEquals(Instructions.class.getName(), startedClass(back));
		// OK clears the flag on the way back, so a later visit from another screen does not come
		// back here.
		assertFalse(SoundSettingsScreen.fromInstructionScreen);
		Activity pages = Robolectric.buildActivity(Instructions.class, back).setup().get();
		// The rebuilt pages still open on the story, so the help or story choice outlives the trip
		// through the settings.
		assertEquals("the story stays chosen", R.drawable.story1, page(pages));
	}
}
