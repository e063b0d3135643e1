/*
 * Plays a gold race on map 50 under Robolectric, step by step. The helpers either reach map
 * selection from the main menu or build the race activity directly, then run the GameController's
 * GL callbacks one frame at a time through TestSupport.frames. The fields main, mapScreen,
 * selectMap, race and gl are set by the helpers and read by the tests, and static PlayerInfo state
 * carries money, items and map records between screens. The call order matters: main must be
 * launched before openMapSelection or enterRace, and startRace needs race to be set. HUD numbers
 * are read back from the resource names of their digit drawables.
 */
package com.belletra.jsbc.play.goldrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.s624.jsfc.R;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A gold race (map 50) from map selection through the countdown, the coins and items, to
 * the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {
	/** Frames of the 3-2-1 countdown. */
	private static final int COUNTDOWN = 95;
	/** Frames of the whole 60 s race of map 50, plus a few. */
	private static final int RACE = 60000 / 33 + 10;

	/**
	 * Set by TestSupport.launch. openMapSelection clicks on this activity, so it must be set
	 * first.
	 */
	private MainActivity main;
	/**
	 * Controller of the open map selection screen, kept so closeMapSelection can destroy it. It is
	 * null when no such screen is open.
	 */
	private ActivityController<SelectMap> mapScreen;
	private SelectMap selectMap;
	private RaceActivity race;
	/**
	 * Set by startRace. Tests advance frames through it and check whether it is paused.
	 */
	private GameController gl;

	/** Map selection's countdown thread runs until the screen is destroyed. */
	@After
	public void closeMapSelection() {
		// The null check lets this teardown run after tests that never open map selection. It also
		// lets openMapSelection call it before opening a second screen.
		if (mapScreen != null) {
			// Runs the lifecycle steps in order. Clearing the field makes a second call do
			// nothing.
			mapScreen.pause().stop().destroy();
			mapScreen = null;
		}
	}

	/** Main menu -> begin -> car selection -> next -> map selection, turned to map 50. */
	private SelectMap openMapSelection() {
		main.findViewById(R.id.main_begin).performClick();
		SelectCar car = TestSupport.startNext(main, SelectCar.class);
		car.findViewById(R.id.next).performClick();
		// The result test opens map selection twice, so the earlier screen and its countdown
		// thread are torn down before the new one is built.
		closeMapSelection();
		Intent next = shadowOf(car).getNextStartedActivity();
		assertEquals(SelectMap.class.getName(), next.getComponent().getClassName());
		// setup() drives the new activity through create, start and resume.
		mapScreen = Robolectric.buildActivity(SelectMap.class, next).setup();
		selectMap = mapScreen.get();
		((Gallery) selectMap.findViewById(R.id.coverflow)).setSelection(1);
		TestSupport.idle();
		assertEquals(50, PlayerInfo.MAP_ID);
		return selectMap;
	}

	/** A new player who came first on map 1 enters gold race 50 from map selection. */
	private void enterFromMapSelection() {
		main = TestSupport.launch();
		PlayerInfo.map.get(0).put("ranking", 1);
		openMapSelection().findViewById(R.id.select_map_next).performClick();
		race = TestSupport.startNext(selectMap, RaceActivity.class);
		startRace();
	}

	/** Starts the race screen on map 50 directly, for a player who came first on map 1. */
	private void enterRace() {
		PlayerInfo.map.get(0).put("ranking", 1);
		// Sets the same map and gallery values that openMapSelection reaches through the gallery,
		// without going through those screens.
		PlayerInfo.MAP_ID = 50;
		PlayerInfo.GALLERY_ID = 1;
		race = Robolectric.buildActivity(RaceActivity.class).setup().get();
		startRace();
	}

	/** Plays the GL thread through the guide screen and the 3-2-1 countdown. */
	private void startRace() {
		gl = race.getGameController();
		// The GL callbacks are called with null GL arguments, created before changed, on an
		// 800x480 surface.
		gl.onSurfaceCreated(null, null);
		gl.onSurfaceChanged(null, 800, 480);
		// Closing the guide lets the countdown run. COUNTDOWN frames later the state must be
		// START.
		race.findViewById(R.id.gold_guide).performClick();
		TestSupport.frames(gl, COUNTDOWN);
		assertEquals(Race.State.START, goldRace().getCurrentState());
	}

	private GoldRace goldRace() {
		return (GoldRace) RaceManager.getCurrentRace();
	}

	private long prize() {
		return ((ComPrize) goldRace().getPlayerCar().getComponent(Component.ComponentType.PRIZE)).prize;
	}

	private Object3D car() {
		return ((ComModel3D) goldRace().getPlayerCar().getComponent(Component.ComponentType.MODEL3D)).getObject3d();
	}

	/**
	 * Collects every region's small coins, line coins and its big coin if it has one, then drops
	 * the hidden ones. The tests treat a hidden coin as collected.
	 */
	private List<Gold> visibleCoins() {
		List<Gold> coins = new ArrayList<Gold>();
		for (GoldRegion region : goldRace().getGoldRegions()) {
			coins.addAll(Arrays.asList(region.getSmallGolds()));
			coins.addAll(Arrays.asList(region.getGoldLine().getGolds()));
			if (region.getBigGold() != null) {
				coins.add(region.getBigGold());
			}
		}
		// Walks backwards so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = coins.size() - 1; i >= 0; i--) {
			if (!coins.get(i).getObject3d().getVisibility()) {
				coins.remove(i);
			}
		}
		return coins;
	}

	/** The number shown by digit images (drawables named ..._0 to ..._9), left to right. */
	private static String shown(View... digits) {
		// Keeps the last character of each drawable's entry name. For example, a name ending in _7
		// adds '7', which works only because the suffixes are single digits.
		StringBuilder number = new StringBuilder();
		for (View digit : digits) {
			int id = shadowOf(digit.getBackground()).getCreatedFromResId();
			String name = digit.getResources().getResourceEntryName(id);
			number.append(name.charAt(name.length() - 1));
		}
		return number.toString();
	}

	/**
	 * Reads the group's children in layout order as the digits.
	 */
	private static String shown(ViewGroup group) {
		View[] digits = new View[group.getChildCount()];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = group.getChildAt(i);
		}
		return shown(digits);
	}

	/** The HUD clock, mm:ss */
	private View[] clock() {
		return new View[] { race.findViewById(R.id.gold_time_one), race.findViewById(R.id.gold_time_two),
				race.findViewById(R.id.gold_time_three), race.findViewById(R.id.gold_time_four) };
	}

	private int clockSeconds() {
		String time = shown(clock());
		// Converts the four shown digits "mmss" into seconds. For example, "0149" gives 1*60 + 49
		// = 109.
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2));
	}

	private String mapCountdown() {
		return shown(selectMap.findViewById(R.id.map_gold_one), selectMap.findViewById(R.id.map_gold_two),
				selectMap.findViewById(R.id.map_gold_three), selectMap.findViewById(R.id.map_gold_four),
				selectMap.findViewById(R.id.map_gold_five), selectMap.findViewById(R.id.map_gold_six));
	}

	/**
	 * Searches PlayerInfo.map linearly for the record whose "id" matches and returns its "time".
	 * If no record matches, the test fails with an AssertionError.
	 */
	private static long mapTime(int mapId) {
		for (HashMap<String, Object> map : PlayerInfo.map) {
			if (((Integer) map.get("id")) == mapId) {
				return (Long) map.get("time");
			}
		}
		throw new AssertionError("no record of map " + mapId);
	}

	private String hudNumber(int id) {
		return shown((ViewGroup) race.findViewById(id));
	}

	private static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void enteringRecordsTheEntryTimeAndMapSelectionCountsSixHoursDown() {
		long before = System.currentTimeMillis();
		enterFromMapSelection();
		// The recorded entry time must fall between the timestamps taken before and after
		// entering.
		assertTrue(mapTime(50) >= before && mapTime(50) <= System.currentTimeMillis());

		// Relaunching reloads the saved records, so the countdown below comes from saved state.
		main = TestSupport.launch(); // the entry time was saved
		openMapSelection();
		assertEquals(R.drawable.select_map_gold_counddown_text, drawableOf(selectMap.findViewById(R.id.select_map_gold_text)));
		// Just after entering, a six-hour countdown shows under six hours left, so its first four
		// digits read 0559.
		assertTrue(mapCountdown(), mapCountdown().startsWith("0559"));
	}

	@Test
	public void clockCountsDownOnTheHudAndAtZeroThePauseEndsTheRace() {
		main = TestSupport.launch();
		enterRace();
		// The HUD views are captured now because the result screen removes them later.
		View[] clock = clock(); // the result screen takes the HUD away
		assertEquals("0059", shown(clock));
		// Each frame is 33 ms, so 10000/33 = 303 frames is about 10 s, and the clock goes from
		// 0059 to 0049.
		TestSupport.frames(gl, 10000 / 33);
		assertEquals("0049", shown(clock));
		assertFalse(gl.isPaused());

		// RACE adds 60000/33 + 10 = 1828 frames, which runs past the end of the race.
		TestSupport.frames(gl, RACE);
		assertEquals("0000", shown(clock)); // as the race ended
		assertTrue(gl.isPaused());
		assertEquals(Race.State.FINISH, goldRace().getCurrentState());
		assertNotNull(race.findViewById(R.id.finish_gold_num));
		// The car's z stays the same over 30 more frames, which shows that the pause stops
		// movement.
		float z = car().getTranslation().z;
		TestSupport.frames(gl, 30);
		assertEquals(z, car().getTranslation().z, 0f);
	}

	@Test
	public void roadBackgroundAndCoinsKeepComingAheadOfTheCar() {
		main = TestSupport.launch();
		enterRace();
		GoldRaceData data = goldRace().getRaceData();
		for (int step = 0; step < 10; step++) {
			TestSupport.frames(gl, 100);
			float z = car().getTranslation().z;
			// The road's far end is taken as the farther of its two pieces' centers plus 1500. It
			// must stay more than 2000 ahead of the car, and every other layer's farther piece
			// must match it within 1.
			float front = Math.max(data.road[0].getTransformedCenter().z, data.road[1].getTransformedCenter().z);
			assertTrue("road ends at " + (front + 1500) + ", car at " + z, front + 1500 > z + 2000);
			for (Object3D[] layer : new Object3D[][] { data.bar_1, data.bar_2, data.bridge, data.light, data.sea }) {
				assertEquals(front, Math.max(layer[0].getTransformedCenter().z, layer[1].getTransformedCenter().z), 1f);
			}
			float farthest = z;
			for (Gold coin : visibleCoins()) {
				farthest = Math.max(farthest, coin.getObject3d().getTransformedCenter().z);
			}
			assertTrue("last coin at " + farthest + ", car at " + z, farthest > z + 1500);
		}
		// After 1000 frames the car must be past z 15000, so the pieces have been moved ahead many
		// times.
		assertTrue(car().getTranslation().z > 15000);

		// the race, as its scene tears it down, takes all its coins out of the world
		World world = gl.getGameContext().getWorld();
		// Takes a snapshot of the coin objects, found through Gold.find, before the race is
		// destroyed. Any of them still in the world afterwards would make the list non-empty.
		List<Object3D> coins = Collections.list(world.getObjects());
		coins.removeIf(obj -> Gold.find(obj) == null);
		RaceManager.destroyCurrentRace();
		coins.retainAll(Collections.list(world.getObjects()));
		assertEquals(Collections.emptyList(), coins);
	}

	@Test
	public void drivingThroughACoinCollectsItCountsItAndPlaysTheCoinSound() throws Exception {
		enterFromMapSelection();
		List<Gold> coins = visibleCoins();
		// Only 80 frames are run so that the coins gathered above still belong to their first
		// layout.
		TestSupport.frames(gl, 80); // not yet past the first region, which would be laid out anew
		float z = car().getTranslation().z;
		long sum = 0;
		for (Gold coin : coins) {
			SimpleVector at = coin.getObject3d().getTransformedCenter();
			// A coin counts as on the car's path when |x| < 1. A collected coin must be on the
			// path and no more than 50 ahead of the car, and a visible coin on the path must not
			// be more than 50 behind it.
			boolean onPath = Math.abs(at.x) < 1f;
			if (!coin.getObject3d().getVisibility()) {
				assertTrue("collected a coin off the path at " + at, onPath && at.z < z + 50);
				sum += coin.getValue();
			} else {
				assertFalse("drove through a coin at " + at, onPath && at.z < z - 50);
			}
		}
		assertTrue(sum > 0);
		assertEquals(sum, prize());
		assertEquals(String.valueOf(sum), hudNumber(R.id.gold_moeny));
		// Reads the private mSoundPool of the SoundPlayer singleton by reflection, so its shadow
		// can report which sounds were played.
		Field pool = SoundPlayer.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(SoundPlayer.getSingleton())).wasResourcePlayed(R.raw.eat_small_gold));
	}

	@Test
	public void everyTwoHundredThousandCollectedIsBankedAndSaved() {
		enterFromMapSelection(); // the first gold race gives big coins
		int start = PlayerInfo.getMoney();
		// Runs up to 600 frames until money changes. Until then the prize must stay below 200000.
		for (int i = 0; i < 600 && PlayerInfo.getMoney() == start; i++) {
			assertTrue(prize() < 200000);
			TestSupport.frames(gl, 1);
		}
		long banked = PlayerInfo.getMoney() - start;
		assertTrue("banked " + banked, banked >= 200000);
		// At the moment of banking the whole prize so far is banked. Ten frames later the unbanked
		// remainder is still under 200000, and money has not changed again.
		assertEquals(prize(), banked);
		TestSupport.frames(gl, 10);
		assertTrue(prize() - banked < 200000);
		assertEquals(start + banked, PlayerInfo.getMoney());

		// Relaunching shows that the banked money was saved.
		TestSupport.launch();
		assertEquals(start + banked, PlayerInfo.getMoney());
	}

	@Test
	public void eachGoldItemUsesOneItemWhenThePlayerHasIt() {
		main = TestSupport.launch();
		PlayerInfo.setDouble(2);
		PlayerInfo.setAttrace(2);
		PlayerInfo.setNitrogen(2);
		PlayerInfo.setOverTime(2);
		enterRace();
		assertEquals("2", hudNumber(R.id.gold_double_num));
		// After 100 frames the car is at full speed, so the speed baseline is steady.
		TestSupport.frames(gl, 100); // at full speed
		ComMove move = (ComMove) goldRace().getPlayerCar().getComponent(Component.ComponentType.MOVE);
		float speed = move.currentSpeed;
		int seconds = clockSeconds();

		for (int id : new int[] { R.id.gold_double, R.id.gold_attrace, R.id.gold_nitrogen, R.id.gold_timeadd }) {
			race.findViewById(id).performClick();
		}
		TestSupport.frames(gl, 1);
		for (int id : new int[] { R.id.gold_double_num, R.id.gold_attrace_num, R.id.gold_nitrogen_num, R.id.gold_time_num }) {
			assertEquals("1", hudNumber(id));
		}
		// Nitrogen raises the speed 1.5 times, with 1% tolerance, and the time item adds 10
		// seconds to the clock.
		assertEquals(1.5f * speed, move.currentSpeed, 0.01f * speed);
		assertEquals(seconds + 10, clockSeconds());

		TestSupport.launch();
		// After a relaunch each item count has been saved as 1.
		assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(PlayerInfo.getDouble(), PlayerInfo.getAttrace(),
				PlayerInfo.getNitrogen(), PlayerInfo.getOverTime()));
	}

	@Test
	public void doublePrizeDoublesCoinValuesAndTheMagnetCollectsNearbyCoins() {
		main = TestSupport.launch();
		PlayerInfo.setDouble(1);
		PlayerInfo.setAttrace(1);
		enterRace();
		List<Gold> coins = visibleCoins();
		race.findViewById(R.id.gold_double).performClick();
		race.findViewById(R.id.gold_attrace).performClick();
		TestSupport.frames(gl, 60);
		long sum = 0;
		boolean offPath = false;
		for (Gold coin : coins) {
			if (!coin.getObject3d().getVisibility()) {
				sum += coin.getValue();
				// A collected coin at |x| >= 50 is off the car's path, which shows the magnet
				// pulled it in.
				offPath |= Math.abs(coin.getObject3d().getTransformedCenter().x) >= 50;
			}
		}
		assertTrue(offPath);
		// The prize is twice the face value of the collected coins because double prize is active.
		assertEquals(2 * sum, prize());
		SimpleVector at = car().getTransformedCenter();
		for (Gold coin : visibleCoins()) {
			// After 60 frames no visible coin is left within 150 of the car.
			assertTrue(coin.getObject3d().getTransformedCenter().distance(at) >= 150);
		}
	}

	@Test
	public void withoutTheItemBillingIsAskedAndItsRefusalResumesTheRace() {
		main = TestSupport.launch();
		enterRace();
		// With no double item, the click pauses the GL thread, shows the billing-fail toast, and
		// resumes on the next frame.
		race.findViewById(R.id.gold_double).performClick();
		TestSupport.frames(gl, 1);
		assertTrue(gl.isPaused()); // while billing answers
		assertEquals(race.getString(R.string.game_billing_fail), ShadowToast.getTextOfLatestToast());
		TestSupport.frames(gl, 1);
		assertFalse(gl.isPaused());
		float z = car().getTranslation().z;
		TestSupport.frames(gl, 10);
		assertTrue(car().getTranslation().z > z);
		assertEquals(0, PlayerInfo.getDouble());
		assertEquals("0", hudNumber(R.id.gold_double_num));
		assertEquals(Race.State.START, goldRace().getCurrentState());
	}

	@Test
	public void resultShowsTheCoinsCreditsWhatWasNotBankedAndKeepsTheMapsLastGold() {
		enterFromMapSelection();
		int start = PlayerInfo.getMoney();
		TestSupport.frames(gl, RACE);
		long won = prize();
		// A total above 200000 shows that part of it was banked during the race.
		assertTrue(won > 200000); // part of it was banked on the way
		assertEquals(String.valueOf(won), shown((ViewGroup) race.findViewById(R.id.finish_gold_num)));
		// Money grows by the whole prize, which is the banked part plus the rest credited at the
		// result.
		assertEquals(start + won, PlayerInfo.getMoney());
		assertEquals(won, PlayerInfo.mLastGetGoldNumRack50);

		// The menu button returns to MainActivity.
		race.findViewById(R.id.finish_gold_menu).performClick();
		TestSupport.idle();
		TestSupport.startNext(race, MainActivity.class);

		main = TestSupport.launch(); // saved
		assertEquals(start + won, PlayerInfo.getMoney());
		openMapSelection();
		// Map selection shows the last gold won on map 50 after a relaunch, so that value was
		// saved.
		assertEquals(String.valueOf(won), shown((ViewGroup) selectMap.findViewById(R.id.gold_num)));
	}
}
