/*
 * Robolectric tests walk the bonus numbers game through its screens: the menus, the level screen,
 * play, the alerts, help and credits. The @Before method clears the static state that GameDataTLN,
 * DataSaveRetriveManagerTLN, MenuScreenTLN and MusicPlayerTLN keep between activities, because
 * statics outlive every activity in the test JVM. Screens are built through start or open, which
 * record each controller so closeScreens can tear it down afterwards. Navigation is checked by
 * reading the intent an activity started and building the next screen from that intent. Taps given
 * in the level data's reference coordinates are scaled to the displayed scene before they reach
 * the screen.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsanex.lostinjungle.free.activities.ActivityConstantsTLN;
import com.lorsanex.lostinjungle.free.activities.CreditsScreenTLN;
import com.lorsanex.lostinjungle.free.activities.ExitGameAlertScreenTLN;
import com.lorsanex.lostinjungle.free.activities.GameCompletionAlertScreenTLN;
import com.lorsanex.lostinjungle.free.activities.GameLevelScreenTLN;
import com.lorsanex.lostinjungle.free.activities.GameOverScreenTLN;
import com.lorsanex.lostinjungle.free.activities.InstructionscreenTLN;
import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.activities.MenuScreenTLN;
import com.lorsanex.lostinjungle.free.activities.PlayingGameScreenTLN;
import com.lorsanex.lostinjungle.free.activities.TimeOverAlertScreenTLN;
import com.lorsanex.lostinjungle.free.data.GameData;
import com.lorsanex.lostinjungle.free.parser.GameLevelDataSaveRetrieveManager;
import com.lorsanex.lostnumbers.lean.phone.data.GameConstantsTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;
import com.lorsanex.lostnumbers.lean.phone.music.MusicPlayerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.DataSaveRetriveManagerTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PixelParserTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PlayGameScreenIdManagerTLN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The bonus levels (the numbers game), from the menu's bonus image on.
 * {@code mvn test -Dtest=BonusLevelsTest}
 */
public class BonusLevelsTest extends AppTest {

	/**
	 * Holds only controllers built through start. Screens built directly with
	 * Robolectric.buildActivity are not listed here and are either left alone or torn down by
	 * their own test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void resetBonusState() {
		MusicPlayerTLN.stopMusic();
		// There are two entries, one per bonus level. A fresh Boolean array holds nulls, not
		// false, until a screen or the level file fills it.
		GameDataTLN.levelUnlocked = new Boolean[2];
		GameDataTLN.bestTimeTaken = new int[2];
		GameDataTLN.isOtherScreenLocked = GameDataTLN.gameScreenLocked = false;
		// These flags are Boolean objects, so null is a third state distinct from true and false.
		GameDataTLN.gamePaused = GameDataTLN.restartTimer = GameDataTLN.shouldRestoreInstance = null;
		GameDataTLN.isHintButtonEnabled = GameDataTLN.hintTimerRunning = GameDataTLN.findUniqueObjectFlag = null;
		GameDataTLN.gameTimeWhenPaused = GameDataTLN.hintTimeWhenPaused = 0;
		DataSaveRetriveManagerTLN.isStatusDisplayed = false;
		DataSaveRetriveManagerTLN.objectList = null;
		DataSaveRetriveManagerTLN.positionList = null;
		MenuScreenTLN.isFirstTime = true;
	}

	/** Stops the screens' timers, which would otherwise run on into the next test. */
	@After
	public void closeScreens() {
		// Calls follow the lifecycle order of pause, stop, then destroy, for every screen the test
		// started, whichever assertion ended it.
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start and resume, so the returned screen is
		// live and its timers may already run.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller;
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return start(screen, intent).get();
	}

	/** The screen that the activity started, opened from its intent. */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// Checks the started class before building the screen, so a wrong navigation fails on the
		// class name and not on a later lookup.
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), startedClass(intent));
		return open(screen, intent);
	}

	private static void assertOpens(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), startedClass(nextStarted(from)));
	}

	private static void back(Activity screen) {
		pressKey(screen, KeyEvent.KEYCODE_BACK);
		// Idling the main looper lets work posted by the key handler, such as starting the next
		// screen, run before the caller asserts.
		idleMainLooper();
	}

	/** A finger on the scene's pixel (x, y), dragging the scene clear of the status strip first. */
	private static void tapScene(Activity play, float x, float y) {
		int[] strip = new int[2];
		// Only the strip's window y is used. It is passed on with 0 as the x, together with the
		// scroller that holds the scene.
		play.findViewById(R.id.status_layout).getLocationInWindow(strip);
		tapScene(play, play.findViewById(R.id.scene_scroller), x, y, 0, strip[1]);
	}

	/** A finger on the point (x, y) of the 1024x768 scene that the level data describe. */
	private static void tapReference(Activity play, float x, float y) {
		View scene = scene(play);
		// Scales reference points to the drawn scene. For example, if the scene is drawn at twice
		// the reference width, a reference x of 100 becomes 200 on screen.
		tapScene(play, x * scene.getWidth() / GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ,
				y * scene.getHeight() / GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ);
	}

	/** A private player of MusicPlayerTLN, to see what it played. */
	private static Object player(String name) {
		try {
			// The field is static, which is why get(null) reads it. A wrong name or denied access
			// becomes an AssertionError, so the test fails without a throws clause.
			Field field = MusicPlayerTLN.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The numbers of the level's data, in their order there. */
	private static List<PixelParserTLN.Item> items(int level) {
		PixelParserTLN parser = new PixelParserTLN();
		// Level 1 reads data1_tln. Every other level number reads data2_tln.
		parser.parse(context().getResources().openRawResource(level == 1 ? R.raw.data1_tln : R.raw.data2_tln));
		return parser.getFeed().getItems();
	}

	/** Name to {x1, y1, x3, y3} of every number in the level's data. */
	private static Map<String, int[]> numbers(int level) {
		Map<String, int[]> numbers = new HashMap<>();
		for (PixelParserTLN.Item item : items(level)) {
			int[] corners = new int[4];
			String[] keys = { "x1", "y1", "x3", "y3" };
			// The corner values are stored as strings and parsed here, so a non-numeric value
			// throws NumberFormatException. Only the opposite corners x1,y1 and x3,y3 are kept.
			for (int i = 0; i < 4; i++)
				corners[i] = Integer.parseInt((String) item.lists.get(keys[i]));
			// If two items share a name, the later item replaces the earlier one in the map.
			numbers.put((String) item.lists.get(PixelParserTLN.NAME), corners);
		}
		return numbers;
	}

	/** The numbers the status bar lists. */
	private static List<String> listed(Activity play) {
		ViewGroup list = play.findViewById(R.id.layout_for_status_scroll);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
		return names;
	}

	/** The marks with this image on the scene. */
	private static List<View> marks(Activity play, int drawableId) {
		ViewGroup scene = play.findViewById(R.id.scene_container);
		List<View> marks = new ArrayList<>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			Drawable background = scene.getChildAt(i).getBackground();
			// Children without a background are skipped. The rest are matched by the drawable
			// resource their background came from.
			if (background != null && drawn(background) == drawableId)
				marks.add(scene.getChildAt(i));
		}
		return marks;
	}

	private static View scene(Activity play) {
		// The first child of the container is the scene itself, and the marks come after it. The
		// scene's size is what tapReference scales by.
		return ((ViewGroup) play.findViewById(R.id.scene_container)).getChildAt(0);
	}

	private static void tapNumber(Activity play, int[] corners) {
		// Taps the midpoint of the two stored corners. For example, corners {100, 200, 140, 260}
		// are tapped at (120, 230).
		tapReference(play, (corners[0] + corners[2]) / 2f, (corners[1] + corners[3]) / 2f);
	}

	/** The live threads of java.util.Timer, which names them Timer-n. */
	private static long timerThreads() {
		// This is a count at the moment of the call. Comparing it before and after an action shows
		// whether a Timer thread has ended.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** Opens the level screen and taps the level's button. */
	private ActivityController<PlayingGameScreenTLN> startLevel(int level) {
		Activity levels = open(GameLevelScreenTLN.class, new Intent());
		// The returned controller is recorded by start, so tests can pause and resume the play
		// screen and it is still destroyed afterwards.
		tap(levels.findViewById(level == 1 ? R.id.level_1_button : R.id.level_2_button));
		Intent intent = nextStarted(levels);
		assertEquals(PlayingGameScreenTLN.class.getName(), startedClass(intent));
		return start(PlayingGameScreenTLN.class, intent);
	}

	/** Finds every listed number and waits for the screen the game then opens. */
	private static Intent findAll(Activity play, int level) {
		Map<String, int[]> numbers = numbers(level);
		// numbers.get returns null for a listed name that is missing from the data, and tapNumber
		// would then throw.
		for (String name : listed(play))
			tapNumber(play, numbers.get(name));
		// A one-element array lets the lambda store the intent it found, because a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// Polls for up to 3000 ms, because the next screen may only be started some time after the
		// last number is found.
		assertTrue(waitFor(() -> (started[0] = nextStarted(play)) != null, 3000));
		return started[0];
	}

	@Test
	public void menuBonusImageOpensLevelScreen() {
		// Unlocks every level of the main game and saves that to its file before the menu reads
		// it. Music is also switched off.
		Arrays.fill(GameData.levelUnlocked, true);
		new GameLevelDataSaveRetrieveManager().saveGameLevelDataToFile(context());
		MusicPlayerTLN.setMusicPlay(context(), false);
		// The menu is built directly and not recorded, so closeScreens leaves it alone.
		Activity menu = Robolectric.buildActivity(MenuScreen.class, new Intent()).setup().get();
		tap(menu.findViewById(R.id.iv_bonus_levels));
		Intent intent = nextStarted(menu);
		assertEquals(GameLevelScreenTLN.class.getName(), startedClass(intent));

		Activity levels = open(GameLevelScreenTLN.class, intent);
		assertEquals(R.drawable.level_1_tln, drawn(levels.findViewById(R.id.level_1_button).getBackground()));
		View level2 = levels.findViewById(R.id.level_2_button);
		assertEquals(R.drawable.level_2_lock_tln, drawn(level2.getBackground()));
		tap(level2);
		// A locked level keeps its lock image and starts nothing when tapped.
		assertNull("a locked level opens nothing", nextStarted(levels));

		View sound = levels.findViewById(R.id.sound_settings_button);
		assertEquals(R.drawable.sound_off_tln, drawn(sound.getBackground()));
		tap(sound);
		// Each tap flips both the stored music preference and the live playback, and the button
		// image follows them.
		assertTrue(MusicPlayerTLN.shouldPlayMusic(context()));
		assertTrue(MusicPlayerTLN.isMusicPlaying());
		assertEquals(R.drawable.sound_on_tln, drawn(sound.getBackground()));
		tap(sound);
		assertFalse(MusicPlayerTLN.shouldPlayMusic(context()));
		assertFalse(MusicPlayerTLN.isMusicPlaying());

		tap(levels.findViewById(R.id.btnFullVersion));
		Intent link = nextStarted(levels);
		// Only the action and the presence of data are checked, not what the data holds.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertNotNull(link.getData());
		tap(levels.findViewById(R.id.instruction_button));
		assertOpens(levels, InstructionscreenTLN.class);
		// The level screen is rebuilt from the same intent before each further navigation, so
		// every check starts from a fresh screen.
		levels = open(GameLevelScreenTLN.class, intent);
		tap(levels.findViewById(R.id.btnBack));
		assertOpens(levels, MenuScreen.class);
		levels = open(GameLevelScreenTLN.class, intent);
		back(levels);
		assertOpens(levels, MenuScreen.class);

		// Stages a saved game and an alert screen id, so the test can show that starting a level
		// discards both.
		new DataSaveRetriveManagerTLN().saveDataToFile(context());
		PlayGameScreenIdManagerTLN.setScreenId(context(), ActivityConstantsTLN.SCREEN_ID_FIND_UNIQUE_OBJ_ALERT);
		levels = open(GameLevelScreenTLN.class, intent);
		tap(levels.findViewById(R.id.level_1_button));
		assertOpens(levels, PlayingGameScreenTLN.class);
		assertFalse("the saved game is deleted", DataSaveRetriveManagerTLN.shouldResumePreviousGame(context()));
		// Starting a level resets the screen id to play and stores the chosen level as 1.
		assertEquals(ActivityConstantsTLN.SCREEN_ID_PLAY_GAME, PlayGameScreenIdManagerTLN.getScreenId(context()));
		assertEquals(1, GameDataTLN.getGameLevel(context()));
	}

	@Test
	public void playListsNumbersFindsThemAndGivesHints() {
		ActivityController<PlayingGameScreenTLN> controller = startLevel(1);
		Activity play = controller.get();
		Map<String, int[]> numbers = numbers(1);
		List<String> listed = listed(play);
		// Expects fifteen distinct names, each taken from the level 1 data.
		assertEquals(15, new HashSet<>(listed).size());
		assertTrue(numbers.keySet().containsAll(listed));

		// Counted before the tap, so the later wait can see the tick's timer thread end again.
		long timers = timerThreads();
		tapNumber(play, numbers.get(listed.get(0)));
		assertTrue(waitFor(() -> marks(play, R.drawable.tick_tln).size() == 1, 1000));
		// The found name leaves the head of the list, and the other fourteen keep their order.
		assertEquals(listed.subList(1, 15), listed(play));
		assertTrue("the tick's timer stops", waitFor(() -> timerThreads() == timers, 3000));
		assertEquals("the tick stays", 1, marks(play, R.drawable.tick_tln).size());
		// The SoundPool shadow records which resources were played through it.
		assertTrue(shadowOf((SoundPool) player("objFoundSoundPool")).wasResourcePlayed(R.raw.object_found_tln));

		// A tap near the reference corner (10, 10) is expected to hit no number. The wrong-tap
		// mark it draws must appear and then vanish within 2 s, and the list stays at 14.
		tapReference(play, 10, 10);
		assertTrue(waitFor(() -> marks(play, R.drawable.wrong_tap_tln).size() == 1, 1000));
		assertTrue("the wrong-tap mark goes", waitFor(() -> marks(play, R.drawable.wrong_tap_tln).isEmpty(), 2000));
		assertEquals(14, listed(play).size());

		View hintButton = play.findViewById(R.id.hint_button);
		tap(hintButton);
		// The hint marker's left and top margins equal a remaining number's x1 and y1, which is
		// how the hinted name is recovered.
		View marker = marks(play, R.drawable.hint_image_tln).get(0);
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) marker.getLayoutParams();
		String hinted = null;
		for (String name : listed(play))
			if (numbers.get(name)[0] == at.leftMargin && numbers.get(name)[1] == at.topMargin)
				hinted = name;
		assertNotNull("the marker stands on a remaining number", hinted);
		// The margins are already scene pixels, so this tap goes through tapScene without the
		// reference scaling.
		tapScene(play, at.leftMargin + marker.getWidth() / 2f, at.topMargin + marker.getHeight() / 2f);
		assertFalse(listed(play).contains(hinted));
		assertEquals(13, listed(play).size());
		assertTrue("the cooldown runs", GameDataTLN.hintTimerRunning);
		// While the cooldown runs, tapping the hint button adds no marker.
		tap(hintButton);
		assertTrue("no hint during the cooldown", marks(play, R.drawable.hint_image_tln).isEmpty());

		// The cooldown count survives a pause; resume it at 58 of its 60 seconds.
		controller.pause();
		// The count is set to 58 while the screen is paused, so after resume only about two
		// seconds remain. The wait allows three seconds for the cooldown to end and for the
		// hint-enabled sound to play.
		GameDataTLN.hintTimeWhenPaused = 58;
		controller.resume();
		assertTrue(waitFor(() -> !GameDataTLN.hintTimerRunning && ((MediaPlayer) player("hintEnabledMusic")).isPlaying(), 3000));
		assertEquals(R.drawable.hint_enabled_tln, drawn(hintButton.getBackground()));
		tap(hintButton);
		assertEquals(1, marks(play, R.drawable.hint_image_tln).size());

		View status = play.findViewById(R.id.status_layout);
		tap(play.findViewById(R.id.tap_for_status_bar));
		// The status strip is shown at a bottom margin of 0 and hidden at -48. Each tap on the
		// handle toggles between them.
		assertEquals("slid in", 0, ((ViewGroup.MarginLayoutParams) status.getLayoutParams()).bottomMargin);
		tap(play.findViewById(R.id.tap_for_status_bar));
		assertEquals("slid out", -48, ((ViewGroup.MarginLayoutParams) status.getLayoutParams()).bottomMargin);

		View sound = play.findViewById(R.id.music_small_button);
		assertTrue(MusicPlayerTLN.isMusicPlaying());
		// The small sound button on the play screen clears the same preference and stops the same
		// playback as the menu's button.
		tap(sound);
		assertFalse(MusicPlayerTLN.shouldPlayMusic(context()));
		assertFalse(MusicPlayerTLN.isMusicPlaying());
		assertEquals(R.drawable.sound_small_off_tln, drawn(sound.getBackground()));
	}

	@Test
	public void onlyADrawnNumberCountsWithinTenPixelsAndOnlyOnce() {
		Activity play = startLevel(1).get();
		Map<String, int[]> numbers = numbers(1);
		List<String> listed = listed(play);
		int[] first = numbers.get(listed.get(0));
		// The taps are offset from the first corner (x1, y1). A tap 15 reference pixels to the
		// left misses and a tap 8 to the left finds, which places the tolerance between those two
		// values.
		tapReference(play, first[0] - 15, first[1] + 5);
		assertEquals("15 px off misses", 15, listed(play).size());
		tapReference(play, first[0] - 8, first[1] + 5);
		assertEquals("8 px off finds", 14, listed(play).size());
		// Tapping a number that has already been found does not remove a second entry.
		tapNumber(play, first);
		assertEquals("found once only", 14, listed(play).size());
		// Taps every number of the data that was not drawn into this game. None of them counts,
		// and each leaves only a wrong-tap mark that must clear again.
		for (String name : numbers.keySet())
			if (!listed.contains(name))
				tapNumber(play, numbers.get(name));
		assertEquals("numbers not drawn are not found", 14, listed(play).size());
		assertTrue(waitFor(() -> marks(play, R.drawable.wrong_tap_tln).isEmpty(), 2000));
	}

	@Test
	public void theLevelsLastNumberCanBeDrawnToo() {
		// The same intent is reused to start twelve separate games. Each game is built and torn
		// down here, outside opened.
		Intent intent = startLevel(1).getIntent();
		List<PixelParserTLN.Item> items = items(1);
		String last = (String) items.get(items.size() - 1).lists.get(PixelParserTLN.NAME);
		boolean drawn = false;
		// If each game draws the last number one time in four, all twelve games miss it with a
		// chance of 0.75^12, about 3%.
		for (int game = 0; game < 12 && !drawn; game++) {
			ActivityController<PlayingGameScreenTLN> play = Robolectric.buildActivity(PlayingGameScreenTLN.class, intent).setup();
			drawn = listed(play.get()).contains(last);
			play.pause().stop().destroy();
		}
		assertTrue("one game in 4 draws it", drawn);
	}

	@Test
	public void aTapFindsANumberWithinItsFourCornersInTheirOrder() {
		GameDataTLN data = new GameDataTLN();
		data.pixelList = new ArrayList<>();
		PixelParserTLN.Item item = new PixelParserTLN.Item();
		// The quadrilateral is (0,0), (100,0), (100,100), (0,50), so its bottom edge slants from y
		// 50 at x 0 to y 100 at x 100.
		String[] corners = { "x1", "0", "y1", "0", "x2", "100", "y2", "0", "x3", "100", "y3", "100", "x4", "0", "y4", "50" };
		for (int i = 0; i < corners.length; i += 2)
			item.lists.put(corners[i], corners[i + 1]);
		item.lists.put(PixelParserTLN.NAME, "7");
		data.pixelList.add(item);
		// At x 10 the bottom edge lies at y 55, so y 85 is outside. At x 90 the edge lies at y 95,
		// so y 90 is inside.
		assertNull("under the slanted bottom edge", data.varifyObjectFoundOrNot(10, 85, 1024, 768));
		assertNotNull("above it", data.varifyObjectFoundOrNot(90, 90, 1024, 768));
		// A match also removes the item from pixelList, so the same number cannot be found twice.
		assertTrue(data.pixelList.isEmpty());
	}

	/** Both levels played to their end by a finger on a 480x800 screen, where the scene scrolls. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void levelDoneRecordsScoreUnlocksLevel2AndShowsAlerts() {
		Activity play = startLevel(1).get();
		Intent done = findAll(play, 1);
		assertEquals(GameCompletionAlertScreenTLN.class.getName(), startedClass(done));
		// Level 1 maps to index 0. The score must lie strictly between -10 and 0.
		int score = GameDataTLN.bestTimeTaken[0];
		assertTrue("the bonus (0) less the seconds played: " + score, score < 0 && score > -10);
		Activity alert = open(GameCompletionAlertScreenTLN.class, done);
		assertEquals(context().getString(R.string.congrats_text),
				((TextView) alert.findViewById(R.id.game_completion_message_textview)).getText().toString());
		assertEquals(context().getString(R.string.level_text) + " 2 " + context().getString(R.string.is_unlocked_now_text),
				((TextView) alert.findViewById(R.id.game_completion_time_textview)).getText().toString());
		// A second alert is opened only to check that Back returns to the level screen. The first
		// alert stays open for its Continue button.
		Activity again = open(GameCompletionAlertScreenTLN.class, done);
		back(again);
		assertOpens(again, GameLevelScreenTLN.class);
		// levels reloaded from their file
		GameDataTLN.levelUnlocked = new Boolean[2];
		GameDataTLN.bestTimeTaken = new int[2];
		tap(alert.findViewById(R.id.continue_alert_button));
		Activity levels = next(alert, GameLevelScreenTLN.class);
		assertEquals(R.drawable.level_2_tln, drawn(levels.findViewById(R.id.level_2_button).getBackground()));
		assertEquals(score, GameDataTLN.bestTimeTaken[0]);

		// Seeds a best score of -1 for level 2. The run's lower score does not replace it, and the
		// alert shows it as a time of one second.
		GameDataTLN.bestTimeTaken[1] = -1;
		tap(levels.findViewById(R.id.level_2_button));
		play = next(levels, PlayingGameScreenTLN.class);
		alert = open(GameCompletionAlertScreenTLN.class, findAll(play, 2));
		assertEquals("a higher score is kept", -1, GameDataTLN.bestTimeTaken[1]);
		assertEquals("the best score, one second", context().getString(R.string.completed_in_best_time_text) + " 00:00:01",
				((TextView) alert.findViewById(R.id.game_completion_time_textview)).getText().toString());
		tap(alert.findViewById(R.id.continue_alert_button));
		// After the last bonus level, Continue leads to the game-over screen. Its yes button
		// starts a view intent and its no button returns to the levels.
		Activity over = next(alert, GameOverScreenTLN.class);
		tap(over.findViewById(R.id.yes_button));
		assertEquals(Intent.ACTION_VIEW, nextStarted(over).getAction());
		tap(over.findViewById(R.id.no_button));
		assertOpens(over, GameLevelScreenTLN.class);
	}

	@Test
	public void pauseSavesAndResumeRestoresTheGame() {
		ActivityController<PlayingGameScreenTLN> controller = startLevel(1);
		Activity play = controller.get();
		tapNumber(play, numbers(1).get(listed(play).get(0)));
		tap(play.findViewById(R.id.hint_button));
		List<String> remaining = listed(play);
		// A condition that never holds makes waitFor simply wait about 1.1 s, so the game clock
		// advances before the pause.
		waitFor(() -> false, 1100);
		tap(play.findViewById(R.id.pause_game_button));
		Intent paused = nextStarted(play);
		assertEquals(ExitGameAlertScreenTLN.class.getName(), startedClass(paused));
		int clock = GameDataTLN.gameTimeWhenPaused;
		assertTrue("clock " + clock, clock >= 2);
		// what a restarted process would not have
		GameDataTLN.gameTimeWhenPaused = 0;
		GameDataTLN.isHintButtonEnabled = false;
		GameDataTLN.levelUnlocked = new Boolean[2];

		Activity alert = open(ExitGameAlertScreenTLN.class, paused);
		// The alert screen id is staged so the test can check that resuming resets it to play.
		PlayGameScreenIdManagerTLN.setScreenId(context(), ActivityConstantsTLN.SCREEN_ID_FIND_UNIQUE_OBJ_ALERT);
		tap(alert.findViewById(R.id.resume_button));
		Intent resumed = nextStarted(alert);
		assertEquals(ActivityConstantsTLN.SCREEN_ID_PLAY_GAME, PlayGameScreenIdManagerTLN.getScreenId(context()));
		ActivityController<PlayingGameScreenTLN> restored = start(PlayingGameScreenTLN.class, resumed);
		Activity again = restored.get();
		assertEquals(remaining, listed(again));
		// The tick mark of the number found before the pause is redrawn. Its wait allows 1000 ms.
		assertTrue(waitFor(() -> marks(again, R.drawable.tick_tln).size() == 1, 1000));
		assertTrue("the level file is read back", GameDataTLN.levelUnlocked[0]);
		assertTrue(GameDataTLN.isHintButtonEnabled);
		assertEquals("the hint marker is back", 1, marks(again, R.drawable.hint_image_tln).size());
		// Resuming from the save deletes it, so the same game cannot be resumed twice.
		assertFalse("the file is deleted", DataSaveRetriveManagerTLN.shouldResumePreviousGame(context()));

		restored.pause();
		int pausedAt = GameDataTLN.gameTimeWhenPaused;
		// After the restore, the clock continues from the saved value, allowing up to two seconds
		// of drift.
		assertTrue("the clock goes on from " + clock + ": " + pausedAt, pausedAt >= clock && pausedAt <= clock + 2);
		waitFor(() -> false, 2100);
		restored.resume();
		restored.pause();
		// Resuming and pausing at once after a 2.1 s wait adds at most one second, so the clock
		// does not run between a pause and the next resume.
		assertTrue("the clock stood while paused", GameDataTLN.gameTimeWhenPaused <= pausedAt + 1);
		restored.resume();

		back(again);
		Intent pausedAgain = nextStarted(again);
		assertEquals(ExitGameAlertScreenTLN.class.getName(), startedClass(pausedAgain));
		// Back during play saves the game again before the exit alert opens.
		assertTrue(DataSaveRetriveManagerTLN.shouldResumePreviousGame(context()));
		alert = open(ExitGameAlertScreenTLN.class, pausedAgain);
		tap(alert.findViewById(R.id.dont_resume_button));
		assertOpens(alert, GameLevelScreenTLN.class);
		// With the save deleted, the resume button starts nothing and leaves the alert open.
		DataSaveRetriveManagerTLN.deleteSavedFile(context());
		alert = open(ExitGameAlertScreenTLN.class, pausedAgain);
		tap(alert.findViewById(R.id.resume_button));
		assertNull("nothing to resume", nextStarted(alert));
		assertFalse(alert.isFinishing());
	}

	@Test
	public void helpShowsTwoPagesAndGoesBackToLevels() {
		Activity levels = open(GameLevelScreenTLN.class, new Intent());
		tap(levels.findViewById(R.id.instruction_button));
		Activity help = next(levels, InstructionscreenTLN.class);
		ImageView page = help.findViewById(R.id.iv_instructions_image);
		View previous = help.findViewById(R.id.prev_inst_button);
		View next = help.findViewById(R.id.next_inst_button);
		assertEquals(R.drawable.instruction1_tln, drawn(page.getDrawable()));
		assertEquals(View.INVISIBLE, previous.getVisibility());
		tap(next);
		assertEquals(R.drawable.instruction2_tln, drawn(page.getDrawable()));
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, previous.getVisibility());
		tap(previous);
		assertEquals(R.drawable.instruction1_tln, drawn(page.getDrawable()));
		tap(help.findViewById(R.id.return_to_menu_button));
		assertOpens(help, GameLevelScreenTLN.class);
		help = open(InstructionscreenTLN.class, new Intent());
		back(help);
		assertOpens(help, GameLevelScreenTLN.class);
	}

	@Test
	public void bonusMenuOpensItsScreensAndResumesASavedGame() {
		Activity menu = open(MenuScreenTLN.class, new Intent());
		ViewGroup startRow = menu.findViewById(R.id.stat_resume_button_layout);
		// The start row holds only Start while no game is saved. A Resume button is added as a
		// second child once a save exists.
		assertEquals("no Resume without a saved game", 1, startRow.getChildCount());
		View sound = menu.findViewById(R.id.sound_settings_button);
		tap(sound);
		assertFalse(MusicPlayerTLN.shouldPlayMusic(context()));
		assertEquals(R.drawable.sound_off_tln, drawn(sound.getBackground()));
		tap(menu.findViewById(R.id.start_game_button));
		assertOpens(menu, GameLevelScreenTLN.class);
		menu = open(MenuScreenTLN.class, new Intent());
		tap(menu.findViewById(R.id.instruction_button));
		assertOpens(menu, InstructionscreenTLN.class);
		menu = open(MenuScreenTLN.class, new Intent());
		tap(menu.findViewById(R.id.credit_button));
		assertOpens(menu, CreditsScreenTLN.class);

		Activity play = startLevel(1).get();
		// Pausing in play writes the saved game that makes the menu show Resume.
		tap(play.findViewById(R.id.pause_game_button));
		menu = open(MenuScreenTLN.class, new Intent());
		startRow = menu.findViewById(R.id.stat_resume_button_layout);
		assertEquals(2, startRow.getChildCount());
		PlayGameScreenIdManagerTLN.setScreenId(context(), ActivityConstantsTLN.SCREEN_ID_FIND_UNIQUE_OBJ_ALERT);
		tap(startRow.getChildAt(1));
		play = next(menu, PlayingGameScreenTLN.class);
		assertEquals(ActivityConstantsTLN.SCREEN_ID_PLAY_GAME, PlayGameScreenIdManagerTLN.getScreenId(context()));
		// The resumed game lists all fifteen numbers, because none was found before the pause.
		assertEquals(15, listed(play).size());
		menu = open(MenuScreenTLN.class, new Intent());
		// Resuming consumes the save, so a reopened menu shows only Start.
		assertEquals("the resumed game's file is gone", 1,
				((ViewGroup) menu.findViewById(R.id.stat_resume_button_layout)).getChildCount());
	}

	@Test
	public void creditsScrollAndTimeOverOffersRetry() {
		// alone, as no other screen's receiver may pause the music first
		ActivityController<TimeOverAlertScreenTLN> locked = Robolectric.buildActivity(TimeOverAlertScreenTLN.class, new Intent()).setup();
		assertTrue(MusicPlayerTLN.isMusicPlaying());
		screen(Intent.ACTION_SCREEN_OFF);
		locked.pause();
		// The screen-off broadcast alone stops the music, before the activity is paused.
		assertFalse("the screen went off before the pause", MusicPlayerTLN.isMusicPlaying());
		screen(Intent.ACTION_USER_PRESENT);
		locked.stop().destroy();

		ActivityController<CreditsScreenTLN> credits = start(CreditsScreenTLN.class, new Intent());
		ScrollView text = credits.get().findViewById(R.id.scroll_for_credit_text);
		// The credits scroll by themselves. The test waits up to 3 s for the first movement.
		assertTrue(waitFor(() -> text.getScrollY() > 0, 3000));
		// locked and unlocked with only pause and resume
		screen(Intent.ACTION_SCREEN_OFF);
		// Going through only pause and resume, as a lock and unlock without a stop would, must not
		// leave the scrolling halted once the user-present broadcast arrives.
		credits.pause().resume();
		idleMainLooper();
		int stood = text.getScrollY();
		screen(Intent.ACTION_USER_PRESENT);
		assertTrue("the credits scroll on", waitFor(() -> text.getScrollY() != stood, 3000));
		back(credits.get());
		assertOpens(credits.get(), MenuScreenTLN.class);

		Activity timeOver = open(TimeOverAlertScreenTLN.class, new Intent());
		tap(timeOver.findViewById(R.id.retry_button));
		// Retry starts a fresh game listing all fifteen numbers. Don't retry returns to the level
		// screen.
		assertEquals(15, listed(next(timeOver, PlayingGameScreenTLN.class)).size());
		timeOver = open(TimeOverAlertScreenTLN.class, new Intent());
		tap(timeOver.findViewById(R.id.dont_retry_button));
		assertOpens(timeOver, GameLevelScreenTLN.class);
	}
}
