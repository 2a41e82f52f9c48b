/*
 * Robolectric tests check the main game's ten-level screen together with its in-app purchase path.
 * A level opens only when the level file marks it won and the purchasedStatus default shared
 * preference is true, except level 1, which is always open. The open helper enters through the
 * menu's Start button, which reads the level file, and then idles the looper so billing replies
 * have applied. IabHelper.setOwnedSkuForTest and the ConnectivityManager shadow choose what setup
 * and the inventory query find.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.activities.GameLevelScreen;
import com.lorsanex.lostinjungle.free.activities.ImageSelector;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostinjungle.inapputility.IabHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The level screen and its purchase: {@code mvn test -Dtest=GameLevelScreenTest} */
public class GameLevelScreenTest extends AppTest {

	/**
	 * This is the product id that the restore test marks as owned. Owning it sets the purchase
	 * flag.
	 */
	private static final String SKU = "com.lorsanex.buymorejungles";
	/**
	 * Buttons are in level order, so index i is level i+1. assertLevels pairs this array with its
	 * lock images by the same index.
	 */
	private static final int[] BUTTONS = { R.id.level_1_button, R.id.level_2_button, R.id.level_3_button,
			R.id.level_4_button, R.id.level_5_button, R.id.level_6_button, R.id.level_7_button,
			R.id.level_8_button, R.id.level_9_button, R.id.level_10_button };

	private static int bg(Activity a, int id) {
		// Returns the drawable resource the background was created from, so open and locked images
		// can be told apart.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The level screen as the menu's Start opens it, once the menu has read the level file. */
	private static Activity open() {
		Activity a = HelpPagesTest.fromMenu(R.id.start_game_button, GameLevelScreen.class);
		idleMainLooper(); // the billing setup and inventory answers arrive on the main thread
		return a;
	}

	/** Levels 1 and 2 won in play, the rest locked, as the level file says. */
	private static void levelTwoUnlockedByPlay() {
		// Writes a level file with levels 1 and 2 won and 10 by 4 zeroed best times, which on its
		// own must not open level 2.
		GameData.levelUnlocked = new Boolean[] { true, true, false, false, false, false, false, false, false, false };
		GameData.bestTimeTaken = new int[10][4];
		new GameLevelDataSaveRetrieveManager().saveGameLevelDataToFile(RuntimeEnvironment.getApplication());
	}

	private static Rect bounds(Activity a, int id) {
		View v = a.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The rectangle is in window coordinates, so rectangles from different parents can be
		// tested for overlap.
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	private static boolean purchased() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("purchasedStatus", false);
	}

	/**
	 * open is the number of levels expected open. Only levels 1 and 2 have open images checked.
	 * For example, open 2 checks indices 2 to 9 against lock images 3 to 10.
	 */
	private static void assertLevels(Activity a, int open) {
		int[] lock = { R.drawable.level_1_lock, R.drawable.level_2_lock, R.drawable.level_3_lock,
				R.drawable.level_4_lock, R.drawable.level_5_lock, R.drawable.level_6_lock,
				R.drawable.level_7_lock, R.drawable.level_8_lock, R.drawable.level_9_lock, R.drawable.level_10_lock };
		assertEquals(R.drawable.level_1, bg(a, R.id.level_1_button));
		if (open > 1)
			assertEquals(R.drawable.level_2, bg(a, R.id.level_2_button));
		for (int i = open; i < 10; i++)
			assertEquals(lock[i], bg(a, BUTTONS[i]));
	}

	@Test
	public void menuOpensLevelsWithOnlyLevelOneOpenThatLeadsToSceneSelection() {
		Activity levels = open();
		assertLevels(levels, 1);

		tap(levels.findViewById(R.id.level_2_button));
		assertNull("a locked level takes no touch", nextStarted(levels));
		assertEquals(R.drawable.level_2_lock, bg(levels, R.id.level_2_button));

		tap(levels.findViewById(R.id.level_1_button));
		// Opening a level finishes the level screen and starts scene selection for level 1.
		assertTrue(levels.isFinishing());
		assertEquals(ImageSelector.class.getName(), startedClass(nextStarted(levels)));
		assertEquals(1, GameData.getGameLevel(levels));

		Activity other = open();
		pressKey(other, KeyEvent.KEYCODE_BACK);
		assertEquals(MenuScreen.class.getName(), startedClass(nextStarted(other)));
		other = open();
		// The menu key leads to sound settings with the static flag set, marking the level screen
		// as its origin.
		pressKey(other, KeyEvent.KEYCODE_MENU);
		assertEquals(SoundSettingsScreen.class.getName(), startedClass(nextStarted(other)));
		assertTrue(SoundSettingsScreen.fromGameLevelScreen);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void onATallPhoneEveryLevelStandsClearOfTheBuyImageAndTheAdSoAFingerOpensLevelOne() {
		Activity levels = open();
		// On a 480x800 layout, every level button must avoid both the buy image and the ad
		// container.
		Rect buy = bounds(levels, R.id.iv_buy_image), ad = bounds(levels, R.id.rl_game_level_ad_container);
		for (int id : BUTTONS) {
			Rect button = bounds(levels, id);
			assertFalse(button + " clear of the buy image " + buy + " and the ad " + ad,
					Rect.intersects(button, buy) || Rect.intersects(button, ad));
		}
		tap(levels.findViewById(R.id.level_4_button));
		assertNull("a locked level starts nothing", nextStarted(levels));
		// A locked level shows no purchase alert either; the alert stays gone.
		assertEquals("and shows no purchase alert", View.GONE, levels.findViewById(R.id.rl_in_app_alert).getVisibility());

		tap(levels.findViewById(R.id.level_1_button));
		assertEquals(ImageSelector.class.getName(), startedClass(nextStarted(levels)));
		assertEquals(1, GameData.getGameLevel(levels));
	}

	@Test
	public void levelsWonInPlayStayLockedUntilThePurchaseFlagIsSet() {
		levelTwoUnlockedByPlay();
		Activity levels = open();
		assertLevels(levels, 1);
		tap(levels.findViewById(R.id.level_2_button));
		assertNull(nextStarted(levels));

		// Committing the flag synchronously makes the next open see it. Once set, the buy image
		// and the ad are hidden as well.
		PreferenceManager.getDefaultSharedPreferences(levels).edit().putBoolean("purchasedStatus", true).commit();
		levels = open();
		assertLevels(levels, 2);
		assertEquals(View.GONE, levels.findViewById(R.id.rl_game_level_ad_container).getVisibility());
		assertEquals(View.GONE, levels.findViewById(R.id.iv_buy_image).getVisibility());
		tap(levels.findViewById(R.id.level_3_button));
		assertNull("a level not won stays locked", nextStarted(levels));
		tap(levels.findViewById(R.id.level_2_button));
		assertEquals(ImageSelector.class.getName(), startedClass(nextStarted(levels)));
		assertEquals(2, GameData.getGameLevel(levels));
	}

	@Test
	public void buyImageEndsUnpaidWithAnAlertThatOkHides() {
		levelTwoUnlockedByPlay();
		// An owned item other than this game's product leaves the purchase flag unset.
		IabHelper.setOwnedSkuForTest("some.other.item");
		Activity levels = open();
		View alert = levels.findViewById(R.id.rl_in_app_alert);
		assertEquals("setup and inventory find no purchase", View.GONE, alert.getVisibility());

		// The buy image shows the billing-not-supported message, and OK hides it without changing
		// any level or the purchase flag.
		tap(levels.findViewById(R.id.iv_buy_image));
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals(levels.getString(R.string.billing_not_supported),
				((TextView) levels.findViewById(R.id.tv_in_app_message)).getText().toString());
		tap(levels.findViewById(R.id.bt_in_app_dialog_ok));
		assertEquals(View.GONE, alert.getVisibility());
		assertFalse(purchased());
		assertLevels(levels, 1);
		assertEquals(View.VISIBLE, levels.findViewById(R.id.iv_buy_image).getVisibility());
	}

	@Test
	public void setupWithoutNetworkShowsTheNoInternetMessage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, setup shows the no-internet message at once.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity levels = open();
		assertEquals(View.VISIBLE, levels.findViewById(R.id.rl_in_app_alert).getVisibility());
		assertEquals(levels.getString(R.string._100_no_internet),
				((TextView) levels.findViewById(R.id.tv_in_app_message)).getText().toString());
	}

	@Test
	public void inventoryRestoreOfTheOwnedItemUnlocksAndHidesAdsAndBuyImage() {
		levelTwoUnlockedByPlay();
		// The inventory query finds the product owned, which sets the flag, opens level 2 and
		// hides the ad and the buy image.
		IabHelper.setOwnedSkuForTest(SKU);
		Activity levels = open();
		assertTrue(purchased());
		assertLevels(levels, 2);
		assertEquals(View.GONE, levels.findViewById(R.id.rl_game_level_ad_container).getVisibility());
		assertEquals(View.GONE, levels.findViewById(R.id.iv_buy_image).getVisibility());
	}
}
