/*
 * Robolectric tests over three screens, each paired in SCREENS with the id of its ad container.
 * The first test builds each activity, checks that its container is visible and holds a single
 * AdView, then runs the activity to destroy and expects the banner removed. The second marks the
 * purchase in the default SharedPreferences before any screen starts and expects every container
 * gone.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.lorsanex.lostinjungle.free.activities.Instructions;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.SoundSettingsScreen;
import com.lorsanex.lostinjungle.inapputility.InAppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ad banners through the ad stand-in. {@code mvn test -Dtest=AdBannerTest} */
public class AdBannerTest extends AppTest {

	private static final Object[][] SCREENS = { { MenuScreen.class, R.id.rl_menu_screen_ad_container },
			{ Instructions.class, R.id.rl_instructions_ad_container },
			{ SoundSettingsScreen.class, R.id.rl_sound_setting_ad_container } };

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Object screen) {
		// setup runs create, start, postCreate, resume and visible, so the layout and its banner
		// exist before the assertions.
		return Robolectric.buildActivity((Class<? extends Activity>) screen, new Intent()).setup();
	}

	@Test
	public void eachScreenAddsABannerToItsContainerAndLeavingDestroysIt() {
		for (Object[] screen : SCREENS) {
			ActivityController<? extends Activity> controller = start(screen[0]);
			RelativeLayout container = controller.get().findViewById((Integer) screen[1]);
			assertEquals(screen[0] + " shows its container", View.VISIBLE, container.getVisibility());
			assertEquals(1, container.getChildCount());
			assertTrue(container.getChildAt(0) instanceof AdView);
			// The container reference comes from before destroy, so the count is checked on the
			// same view the activity owned.
			controller.pause().stop().destroy();
			assertEquals(screen[0] + " removes its banner", 0, container.getChildCount());
		}
	}

	@Test
	public void purchaseHidesTheAdContainers() {
		// Committed before any screen is built, because each screen's container must already be
		// GONE once setup returns.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(InAppConstants.DB_KEY_FOR_IN_APP_PURCHASE, true).commit();
		for (Object[] screen : SCREENS) {
			Activity activity = start(screen[0]).get();
			assertEquals(screen[0].toString(), View.GONE, activity.findViewById((Integer) screen[1]).getVisibility());
		}
	}
}
