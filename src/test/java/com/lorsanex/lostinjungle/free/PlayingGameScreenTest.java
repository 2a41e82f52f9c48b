/*
 * Robolectric tests of the play screen, using helpers inherited from JungleSceneTest: play opens a
 * level and scene, objects returns that scene's parsed items, and tapObject or tapScene taps the
 * scene. The screen's clock, found animation, hint blink and ad banner change from timers rather
 * than inside the tap, so their results are polled with waitFor under a time limit. Some tests set
 * static fields of GameData and MusicPlayer directly between controller.pause and
 * controller.resume to reach saved states. The last test reads every pixel file without opening
 * the screen.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsanex.lostinjungle.free.activities.ActivityConstants;
import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.music.MusicPlayer;
import com.lorsanex.lostinjungle.free.parser.ParsePixels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The play screen: level 2, scene 2 (data6: Banana, Parrot, Rope, GreenGems, two of each).
 * {@code mvn test -Dtest=PlayingGameScreenTest}
 */
public class PlayingGameScreenTest extends JungleSceneTest {

	/**
	 * Status texts in the same order as the found_object images checked below (banana, parrot,
	 * rope, green gem here), so status().get(1) is the parrot's count.
	 */
	private static final int[] STATUS = { R.id.found_object_text1, R.id.found_object_text2,
			R.id.found_object_text3, R.id.found_object_text4 };

	/**
	 * Each entry reads found/total, such as 1/2 after one of two parrots is tapped; trimming lets
	 * the lists compare without surrounding spaces.
	 */
	private List<String> status() {
		List<String> all = new ArrayList<>();
		for (int id : STATUS)
			all.add(text(id).trim());
		return all;
	}

	/** Drawables shown on the scene above the scene image itself. */
	private List<Integer> overlays() {
		ViewGroup container = (ViewGroup) view(R.id.scene_container);
		List<Integer> ids = new ArrayList<>();
		// Child 0 is skipped; each later child's drawable, or its background when it has none, is
		// turned into its resource id, so an empty list means nothing is drawn over the scene.
		for (int i = 1; i < container.getChildCount(); i++) {
			ImageView child = (ImageView) container.getChildAt(i);
			ids.add(drawn(child.getDrawable() != null ? child.getDrawable() : child.getBackground()));
		}
		return ids;
	}

	@Test
	public void sceneLoadsWithItsDataAndTapsCountFoundObjects() {
		play(2, 1);
		assertEquals(R.drawable.image6, drawn(((ImageView) view(ActivityConstants.IMAGE_VIEW_ID)).getDrawable()));
		// 600 is the starting scene size; each zoom step in the next test adds 200, up to 1000.
		assertEquals(600, sceneSize());
		assertEquals(List.of("0/2", "0/2", "0/2", "0/2"), status());
		int[] images = { R.drawable.banana, R.drawable.parrot, R.drawable.rope, R.drawable.green_gem };
		int[] imageViews = { R.id.found_object_image1, R.id.found_object_image2, R.id.found_object_image3,
				R.id.found_object_image4 };
		for (int i = 0; i < 4; i++)
			assertEquals(images[i], drawn(((ImageView) view(imageViews[i])).getDrawable()));
		assertTrue("game music plays on resume", MusicPlayer.gamePlayMusic.isPlaying());

		// Point (30, 300) lies outside every object's bounds in this scene.
		tapScene(30, 300);
		assertEquals("a tap beside every object counts nothing", List.of("0/2", "0/2", "0/2", "0/2"), status());
		assertEquals(List.of(), overlays());

		List<ParsePixels.Item> items = objects(2, 1);
		// Index 1 is the first parrot, matching the second status text.
		assertEquals("Parrot1", items.get(1).lists.get("object"));
		tapObject(items.get(1));
		assertEquals(List.of("0/2", "1/2", "0/2", "0/2"), status());
		// The first frame comes from the found-object timer's thread, which may not have posted yet.
		assertTrue("the found animation starts", waitFor(() -> overlays().equals(List.of(R.drawable.new_found1)), 400));
		// The animation then settles on its last frame within 3 s, still as a single overlay.
		assertTrue(waitFor(() -> overlays().equals(List.of(R.drawable.found_banana)), 3000));
		// A second tap on the same item must not count it again, so the parrot stays at 1/2.
		tapObject(items.get(1));
		assertEquals("a found object counts once", List.of("0/2", "1/2", "0/2", "0/2"), status());

		// Two digits each for hours, minutes and seconds, with minutes and seconds below 60.
		assertTrue(text(R.id.timer_text_view).matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
		// clock() is compared as a number, so it must rise by at least one within 1.5 s.
		int shown = clock();
		assertTrue("the clock counts up", waitFor(() -> clock() > shown, 1500));
	}

	@Test
	public void zoomResizesSceneWithinLimitsAndTapsFollowTheScale() {
		play(2, 1);
		View zoomIn = view(R.id.zoom_in), zoomOut = view(R.id.zoom_out);
		assertEquals(View.VISIBLE, zoomIn.getVisibility());
		// At the smallest size only zoom in shows; at the largest, only zoom out.
		assertEquals(View.INVISIBLE, zoomOut.getVisibility());
		tap(zoomIn);
		assertEquals(800, sceneSize());
		assertEquals(View.VISIBLE, zoomOut.getVisibility());
		// Two zoom-in steps take 600 to 800 to 1000, where zoom in hides.
		tap(zoomIn);
		assertEquals(1000, sceneSize());
		assertEquals(View.INVISIBLE, zoomIn.getVisibility());

		// At size 1000 the rope still counts when tapped, and a point 5 past its xMax and yMax
		// counts nothing.
		ParsePixels.Item rope = objects(2, 1).get(2);
		tapObject(rope);
		assertEquals("1/2", text(R.id.found_object_text3).trim());
		tapScene(bound(rope, "xMax") + 5, bound(rope, "yMax") + 5);
		assertEquals("1/2", text(R.id.found_object_text3).trim());

		// Two zoom-out steps take 1000 back to 600 and restore the buttons' starting state.
		tap(zoomOut);
		tap(zoomOut);
		assertEquals(600, sceneSize());
		assertEquals(View.INVISIBLE, zoomOut.getVisibility());
		assertEquals(View.VISIBLE, zoomIn.getVisibility());
	}

	private boolean onScreen(int id) {
		// The main looper runs first so pending layout and slide animations are applied;
		// getGlobalVisibleRect returns false when no part of the view is visible.
		idleMainLooper();
		return view(id).getGlobalVisibleRect(new Rect());
	}

	@Test
	public void statusBarSlidesInAndOutOnItsButton() {
		play(2, 1);
		assertTrue(onScreen(R.id.tap_for_status_bar));
		assertFalse("the bar starts slid out", onScreen(R.id.found_object_text1));
		tap(view(R.id.tap_for_status_bar));
		assertTrue(onScreen(R.id.found_object_text1));
		// The button stays visible with the bar out, so the same button slides it back.
		assertTrue(onScreen(R.id.tap_for_status_bar));
		assertEquals(R.drawable.top_bar, drawn(((ImageView) view(R.id.iv_topbar)).getDrawable()));
		tap(view(R.id.tap_for_status_bar));
		assertFalse(onScreen(R.id.found_object_text1));
		assertNull("the bar's art is released", ((BitmapDrawable) ((ImageView) view(R.id.iv_topbar)).getDrawable()).getBitmap());
	}

	@Test
	public void hintBlinksOnARemainingObjectAndDisablesItsButton() {
		play(2, 1);
		List<ParsePixels.Item> items = objects(2, 1);
		// One object is found first, so the hint must pick among the rest.
		tapObject(items.get(0));
		View hint = view(R.id.hint_button);
		tap(hint);
		// The marker alternates between two images; either one counts as shown.
		assertTrue(waitFor(() -> overlays().contains(R.drawable.hint_image1) || overlays().contains(R.drawable.hint_image2), 1000));
		// While the hint shows, its button is inactive and zoom in is hidden.
		assertEquals(R.drawable.hint_inactive, drawn(hint.getBackground()));
		assertEquals(View.INVISIBLE, view(R.id.zoom_in).getVisibility());
		// The marker is the container's last child; its image must change within 1 s.
		int first = overlays().get(overlays().size() - 1);
		assertTrue("the marker blinks", waitFor(() -> overlays().get(overlays().size() - 1) != first, 1000));

		ViewGroup container = (ViewGroup) view(R.id.scene_container);
		View marker = container.getChildAt(container.getChildCount() - 1);
		View scroller = view(R.id.scene_scroller);
		ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) marker.getLayoutParams();
		// The 50 px marker must lie inside the scroller's viewport: each margin minus the scroll
		// offset stays between 0 and the width or height less 50. With leftMargin 400, scrollX 100
		// and width 360, 300 + 50 = 350 fits.
		assertTrue("scrolled to the marker", at.leftMargin - scroller.getScrollX() >= 0
				&& at.leftMargin - scroller.getScrollX() + 50 <= scroller.getWidth()
				&& at.topMargin - scroller.getScrollY() >= 0
				&& at.topMargin - scroller.getScrollY() + 50 <= scroller.getHeight());
		ParsePixels.Item marked = null;
		for (ParsePixels.Item item : items) {
			// An item's centre is the midpoint of its bounds, so xMin 100 and xMax 140 give 120;
			// the marked item is the one whose centre falls inside the marker square.
			int x = (bound(item, "xMin") + bound(item, "xMax")) / 2, y = (bound(item, "yMin") + bound(item, "yMax")) / 2;
			if (x >= at.leftMargin && x <= at.leftMargin + 50 && y >= at.topMargin && y <= at.topMargin + 50)
				marked = item;
		}
		assertTrue("the hint marks an object not found yet", marked != null && marked != items.get(0));
		// This tap would raise the second status text if taps were not held back.
		tapObject(items.get(1));
		assertEquals("taps wait while the hint shows", "0/2", text(R.id.found_object_text2).trim());
		// A second tap while the hint shows leaves the button inactive.
		tap(hint);
		assertEquals(R.drawable.hint_inactive, drawn(hint.getBackground()));

		// Pausing mid-hint drops it; the button is usable again on resume.
		controller.pause();
		controller.resume();
		assertEquals(R.drawable.hint_active, drawn(hint.getBackground()));
		assertFalse(overlays().contains(R.drawable.hint_image1) || overlays().contains(R.drawable.hint_image2));
		assertEquals(View.VISIBLE, view(R.id.zoom_in).getVisibility());

		// A countdown that a pause saved near its end goes on at resume and enables the button
		// when it ends.
		controller.pause();
		// Set while paused, these make resume find a saved countdown of 2 still running.
		GameData.activateHintTimer = true;
		GameData.counterForHintTime = 2;
		controller.resume();
		assertEquals(R.drawable.hint_inactive, drawn(hint.getBackground()));
		// The button turns active within 3.5 s and then starts a hint as usual.
		assertTrue(waitFor(() -> drawn(hint.getBackground()) == R.drawable.hint_active, 3500));
		tap(hint);
		assertTrue(waitFor(() -> overlays().contains(R.drawable.hint_image1) || overlays().contains(R.drawable.hint_image2), 1000));
	}

	@Test
	public void pauseStopsClockAndUserPresentRestartsItFromThere() {
		play(2, 1);
		// Waiting for at least 2 keeps the stopped value apart from the starting one.
		assertTrue(waitFor(() -> clock() >= 2, 2000));
		controller.pause();
		idleMainLooper();
		assertFalse(MusicPlayer.gamePlayMusic.isPlaying());
		int stopped = clock();
		assertEquals(stopped, GameData.timeWhenPaused);
		// With the screen off before resume, the clock must stand still after resume until
		// ACTION_USER_PRESENT arrives.
		screen(Intent.ACTION_SCREEN_OFF);
		controller.resume();
		assertFalse("still locked", waitFor(() -> clock() != stopped, 1200));
		screen(Intent.ACTION_USER_PRESENT);
		// It then counts on from the stopped value: one more within 0.5 s, and two more within a
		// further 1.5 s.
		assertTrue(waitFor(() -> clock() == stopped + 1, 500));
		assertTrue(waitFor(() -> clock() == stopped + 2, 1500));
		assertTrue(MusicPlayer.gamePlayMusic.isPlaying());

		MusicPlayer.shouldPlayMusic = false;
		controller.pause();
		controller.resume();
		assertFalse("no music while sound is off", MusicPlayer.gamePlayMusic.isPlaying());
		// The resume keeps the elapsed time instead of restarting at 0.
		assertNotEquals(0, clock());

		// The screen goes off before the pause.
		screen(Intent.ACTION_SCREEN_OFF);
		controller.pause();
		int locked = clock();
		assertFalse("the clock stands while locked", waitFor(() -> clock() != locked, 1200));
	}

	/** The play screen's banner shows and hides every 3 s; leaving the screen destroys it. */
	@Test
	public void adBannerShowsAndHidesEvery3sUntilTheScreenIsLeft() {
		play(1, 0);
		ViewGroup container = (ViewGroup) view(R.id.rl_play_game_ad_container);
		View banner = container.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner first hides within 6.5 s, then must stay hidden for more than 2.5 s before it
		// shows again.
		assertTrue("hidden", waitFor(() -> banner.getVisibility() == View.INVISIBLE, 6500));
		long hidden = System.currentTimeMillis();
		assertTrue("shown again", waitFor(() -> banner.getVisibility() == View.VISIBLE, 3500));
		assertTrue(System.currentTimeMillis() - hidden > 2500);
		controller.pause().stop().destroy();
		controller = null;
		// Destroying the screen empties the ad container.
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void everySceneHasCountObjectsOfEachOfItsFourKnownCategories() {
		List<String> known = List.of("Grapes", "Mango", "StrawBerry", "Guava", "GreenApple", "RedApple", "Banana",
				"Sparrow", "Chameleon", "Rabbit", "Parrot", "Squirrel", "Sword", "Arrow", "Knife", "Rope", "Axe",
				"PearlRing", "GoldRing", "YelloGems", "GreenGems", "BlueGems", "BrownGems", "Diamonds");
		// Four files per level: n = 13 reads PIXEL_DATA[3][1], the fourth level's second file.
		for (int n = 0; n < 40; n++) {
			ParsePixels parser = new ParsePixels();
			parser.parse(RuntimeEnvironment.getApplication().getResources()
					.openRawResource(GameConstants.PIXEL_DATA[n / 4][n % 4]));
			ParsePixels.RssFeed feed = parser.getFeed();
			GameData data = new GameData();
			data.fruitValue = feed.getFruit();
			data.animalValue = feed.getAnimal();
			data.necessityValue = feed.getNecessity();
			data.goldValue = feed.getGold();
			assertTrue("scene " + n, known.containsAll(List.of(data.fruitValue, data.animalValue,
					data.necessityValue, data.goldValue)));
			data.pixelList = feed.getItems();
			// Starts empty, before any tap is checked.
			data.foundObjectPixelList = new ArrayList<>();
			// Each of the four categories holds count objects.
			assertEquals(4 * feed.getCount(), data.pixelList.size());
			// A copy is iterated so the loop stays valid if the check changes pixelList; the
			// centre of each item's bounds on a 600 by 600 scene must hit.
			for (ParsePixels.Item item : new ArrayList<>(data.pixelList))
				assertTrue(data.varifyObjectFoundOrNot((bound(item, "xMin") + bound(item, "xMax")) / 2,
						(bound(item, "yMin") + bound(item, "yMax")) / 2, 600, 600));
			// Once every item has been hit once, each category's found count equals the scene's
			// count.
			assertEquals(List.of(feed.getCount(), feed.getCount(), feed.getCount(), feed.getCount()),
					List.of(data.fruitCount, data.animalCount, data.necessityCount, data.goldCount));
		}
	}
}
