/*
 * Walks a player from the main menu through car selection, buying and strengthening cars, map
 * selection, buying maps and entering races, all under Robolectric. Each test launches a fresh
 * default player (20000 gold, car 0 and map 1 owned, nothing strengthened) through
 * TestSupport.launch(). Tests that need other state change PlayerInfo after launch but before
 * begin(), because the screens read it when they open. Started activities are not run
 * automatically: helpers read the recorded Intent and build the next screen from it. Screen state
 * is checked through view visibility and the resource ids of background drawables, and saved state
 * is checked by wiping PlayerInfo and relaunching. The map screen is kept in a field so @After can
 * stop it.
 */
package com.belletra.jsbc.view2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.dialog.MyDialogMap;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldDisEntryNotive;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldTimeDisEntry;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.CoverFlow;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.s624.jsfc.R;
import com.standin.billing.Billing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Car selection, buying and strengthening cars, map selection, buying maps and entering races,
 * reached from the main menu as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
	/** The maps in gallery order. */
	private static final int[] GALLERY = { 1, 50, 3, 4, 5, 6, 7, 51, 9, 10, 11, 12, 52, 14, 15, 16, 17 };
	/**
	 * One hour in milliseconds, matching the System.currentTimeMillis() values stored as a map's
	 * "time".
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * Set only by openMaps; kept so leaveMaps can tear the map screen down after the test.
	 */
	private ActivityController<SelectMap> mMapsController;

	@After
	public void leaveMaps() {
		// Stops the map screen's countdown thread.
		if (mMapsController != null) {
			mMapsController.pause().stop().destroy();
		}
	}

	// ---- car selection ----

	@Test
	public void carSelectionShowsCarAndMovesWithArrowsAndLabels() {
		// The arrows and labels move through four cars: car 0 hides the left arrow and car 3 hides
		// the right one.
		SelectCar cars = openCars();
		assertCar(cars, 0, "0", R.drawable.select_car_car1_name, 4, 3, 4, false);
		assertEquals(View.INVISIBLE, cars.findViewById(R.id.select_car_left).getVisibility());
		assertEquals(View.VISIBLE, cars.findViewById(R.id.select_car_right).getVisibility());
		// Owned cars show the next-page image on "next"; locked cars show the buy image (checked
		// for car 1).
		assertEquals(R.drawable.selecter_page_next, bg(cars.findViewById(R.id.next)));

		cars.findViewById(R.id.select_car_right).performClick();
		assertCar(cars, 1, "60", R.drawable.select_car_car2_name, 6, 6, 6, true);
		assertEquals(View.VISIBLE, cars.findViewById(R.id.select_car_left).getVisibility());
		assertEquals(R.drawable.selecter_buy, bg(cars.findViewById(R.id.next)));

		ViewGroup labels = cars.findViewById(R.id.llayout);
		// Label children are indexed by car id; the chosen label is disabled and the others stay
		// clickable.
		labels.getChildAt(3).performClick();
		assertCar(cars, 3, "100", R.drawable.select_car_car4_name, 8, 7, 7, true);
		assertFalse(labels.getChildAt(3).isEnabled());
		assertTrue(labels.getChildAt(1).isEnabled());
		assertEquals(View.VISIBLE, cars.findViewById(R.id.select_car_left).getVisibility());
		assertEquals(View.INVISIBLE, cars.findViewById(R.id.select_car_right).getVisibility());

		cars.findViewById(R.id.select_car_left).performClick();
		assertCar(cars, 2, "30", R.drawable.select_car_car3_name, 5, 5, 5, true);
		assertEquals(View.VISIBLE, cars.findViewById(R.id.select_car_right).getVisibility());
	}

	@Test
	public void nextOnOwnedCarOpensMapSelectionAndBackReturnsToMainMenu() {
		SelectCar cars = openCars();
		cars.findViewById(R.id.next).performClick();
		assertStarted(cars, SelectMap.class);
		assertTrue(cars.isFinishing());

		SelectCar again = openCars();
		again.findViewById(R.id.select_car_back).performClick();
		assertStarted(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void buyingCarWithEnoughGoldUnlocksItTakesPriceAndSaves() {
		TestSupport.launch();
		PlayerInfo.setMoney(400000);
		// Money is set after launch but before begin(), so SelectCar opens with 400000 gold.
		SelectCar cars = begin();
		cars.findViewById(R.id.select_car_right).performClick();
		cars.findViewById(R.id.select_car_right).performClick();
		cars.findViewById(R.id.next).performClick();
		TestSupport.idle();

		assertTrue(PlayerInfo.car.contains(2));
		// Car 2 shows "30" on the price digits, and buying it takes 400000 down to 100000, a
		// charge of 300000.
		assertEquals(100000, PlayerInfo.getMoney());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogSuccessNotice);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, page(cars, 2).findViewById(R.id.select_car_car_lock).getVisibility());
		assertEquals(R.drawable.selecter_page_next, bg(cars.findViewById(R.id.next)));
		// A successful purchase stays on the car screen with a success dialog and does not move on
		// to map selection.
		assertNull(shadowOf(cars).getNextStartedActivity());

		// After the wipe and relaunch, these checks can only pass if the purchase was saved.
		restartProcess();
		assertTrue(PlayerInfo.car.contains(2));
		assertEquals(100000, PlayerInfo.getMoney());
	}

	@Test
	public void buyingCarWithoutEnoughGoldOffersStoreAndYesOpensIt() {
		SelectCar cars = openCars();
		cars.findViewById(R.id.select_car_right).performClick();
		cars.findViewById(R.id.next).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cars.getString(R.string.game_coins_tips02), shadowOf(dialog).getMessage().toString());
		assertFalse(PlayerInfo.car.contains(1));
		// The default 20000 gold is too little for car 1, so money and ownership stay unchanged
		// and only the store offer appears.
		assertEquals(20000, PlayerInfo.getMoney());
		assertNull(shadowOf(cars).getNextStartedActivity());

		// The positive button opens Store; idle lets the click's queued work run before the
		// started activity is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertStarted(cars, Store.class);
		assertFalse(dialog.isShowing());
	}

	// ---- strengthening ----

	@Test
	public void strengtheningWithEnoughGoldAddsTwoCellsPerBarAndSaves() {
		TestSupport.launch();
		// Car 2 is owned here so its strengthen button is visible and enabled.
		PlayerInfo.car.add(2);
		PlayerInfo.setMoney(400000);
		SelectCar cars = begin();
		cars.findViewById(R.id.select_car_right).performClick();
		cars.findViewById(R.id.select_car_right).performClick();
		View strengButton = cars.findViewById(R.id.select_car_streng);
		assertEquals(View.VISIBLE, strengButton.getVisibility());
		strengButton.performClick();

		CarStreng streng = open(cars, CarStreng.class);
		assertEquals(R.drawable.car_img_3, bg(streng.findViewById(R.id.streng_car_img)));
		assertEquals("300000", digits(streng.findViewById(R.id.streng_price)));
		streng.findViewById(R.id.streng_button).performClick();

		assertTrue(PlayerInfo.streng.contains(2));
		assertFalse(PlayerInfo.streng.contains(0));
		assertEquals(100000, PlayerInfo.getMoney());
		// Both the saved money and the screen's money digits drop by the 300000 price.
		assertEquals("100000", digits(streng.findViewById(R.id.money)));
		assertFalse(streng.findViewById(R.id.streng_button).isEnabled());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogSuccessNotice);

		streng.onBackPressed();
		SelectCar after = open(streng, SelectCar.class);
		// Car 2 had bars of 5, 5 and 5 before; each has gained two cells and is now 7.
		assertCar(after, 2, "30", R.drawable.select_car_car3_name, 7, 7, 7, false);
		ViewGroup speed = after.findViewById(R.id.select_car_bar1);
		// In the speed bar, cell 4 (the last of the original five) uses top1, and the two added
		// cells 5 and 6 use top2.
		assertEquals(R.drawable.custom_progress_top1, bg(speed.getChildAt(4)));
		assertEquals(R.drawable.custom_progress_top2, bg(speed.getChildAt(5)));
		assertEquals(R.drawable.custom_progress_top2, bg(speed.getChildAt(6)));
		assertEquals(R.drawable.select_car_strenged, bg(after.findViewById(R.id.select_car_streng)));
		// Once a car is strengthened, its button shows the strengthened image and stops taking
		// clicks.
		assertFalse(after.findViewById(R.id.select_car_streng).isClickable());

		restartProcess();
		assertTrue(PlayerInfo.streng.contains(2));
		assertEquals(100000, PlayerInfo.getMoney());
	}

	@Test
	public void strengtheningWithoutEnoughGoldChangesNothingAndOffersStore() {
		SelectCar cars = openCars();
		cars.findViewById(R.id.select_car_streng).performClick();
		CarStreng streng = open(cars, CarStreng.class);
		streng.findViewById(R.id.streng_button).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(streng.getString(R.string.screens_streng_gold_not_enough),
				shadowOf(dialog).getMessage().toString());
		// Car 0 cannot be strengthened on 20000 gold: nothing is recorded, no money is taken, and
		// the button stays enabled.
		assertTrue(PlayerInfo.streng.isEmpty());
		assertEquals(20000, PlayerInfo.getMoney());
		assertTrue(streng.findViewById(R.id.streng_button).isEnabled());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertStarted(streng, Store.class);
	}

	// ---- map selection ----

	@Test
	public void mapSelectionShowsSeventeenMapsInOrder() {
		SelectMap maps = openMaps();
		CoverFlow flow = maps.findViewById(R.id.coverflow);
		assertEquals(17, flow.getAdapter().getCount());
		// Visits every gallery position and checks the selected map id and its caption.
		for (int i = GALLERY.length - 1; i >= 0; i--) {
			showMap(maps, i);
			assertEquals(GALLERY[i], PlayerInfo.MAP_ID);
			// Ids of 50 and up are gold races numbered from 1 (for example, 51 gives "黄金赛 2"); all
			// other maps show their own id.
			String name = GALLERY[i] >= 50 ? "黄金赛 " + (GALLERY[i] - 49) : "赛道 " + GALLERY[i];
			assertEquals(name, ((TextView) flow.getSelectedView()).getText().toString());
		}
	}

	@Test
	public void normalMapPanelShowsBestTimeRewardsRankingAndLock() {
		TestSupport.launch();
		// 125000 ms is 2 min 5 s, shown as "0205"; ranking 2 selects the second-place badge.
		setRecord(1, 125000, 2);
		SelectMap maps = openMaps(begin());

		assertEquals(View.VISIBLE, maps.findViewById(R.id.normal_center).getVisibility());
		assertEquals(View.GONE, maps.findViewById(R.id.gold_center).getVisibility());
		assertEquals("0205", bestTime(maps));
		assertEquals("10000", digits(maps.findViewById(R.id.select_map_one_money)));
		assertEquals("6000", digits(maps.findViewById(R.id.select_map_two_money)));
		assertEquals("3000", digits(maps.findViewById(R.id.select_map_three_money)));
		View ranking = maps.findViewById(R.id.select_map_ranking);
		assertEquals(View.VISIBLE, ranking.getVisibility());
		assertEquals(R.drawable.select_map_ranking_second, bg(ranking));
		assertEquals(View.GONE, maps.findViewById(R.id.select_map_map_lock).getVisibility());

		// Position 2 is map 3, which the default player does not own: the time reads zero, the
		// ranking is hidden and the lock shows.
		showMap(maps, 2);
		assertEquals("0000", bestTime(maps));
		assertEquals("20000", digits(maps.findViewById(R.id.select_map_one_money)));
		assertEquals("6000", digits(maps.findViewById(R.id.select_map_three_money)));
		assertEquals(View.GONE, ranking.getVisibility());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.select_map_map_lock).getVisibility());
	}

	@Test
	public void goldMapPanelShowsLastGoldAndReentryCountdown() {
		TestSupport.launch();
		// First place on map 1 is what makes the map-50 gold race available in the later checks.
		setRecord(1, 0, 1);
		PlayerInfo.mLastGetGoldNumRack50 = 1234;
		SelectMap maps = openMaps(begin());

		// Position 7 is map 51; it shows the question mark and the gold_center_text_2 image, with
		// no countdown.
		showMap(maps, 7);
		assertEquals(View.VISIBLE, maps.findViewById(R.id.select_map_gold_wenhao).getVisibility());
		assertEquals(R.drawable.gold_center_text_2, bg(maps.findViewById(R.id.gold_center)));
		assertEquals(View.GONE, maps.findViewById(R.id.show_gold_time).getVisibility());

		// Played 6 hours minus 1:02:05.9 ago, so 01:02:05 are left (set just before it is shown).
		setRecord(50, System.currentTimeMillis() - 6 * HOUR + 3725900, 0);
		showMap(maps, 1);
		assertEquals(View.GONE, maps.findViewById(R.id.normal_center).getVisibility());
		assertEquals(View.GONE, maps.findViewById(R.id.select_map_ranking).getVisibility());
		assertEquals(View.GONE, maps.findViewById(R.id.select_map_map_lock).getVisibility());
		assertEquals(View.GONE, maps.findViewById(R.id.select_map_gold_wenhao).getVisibility());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.gold_center).getVisibility());
		assertEquals(R.drawable.select_map_gold_center, bg(maps.findViewById(R.id.gold_center)));
		// mLastGetGoldNumRack50 is shown on the gold_num digits.
		assertEquals("1234", digits(maps.findViewById(R.id.gold_num)));
		assertEquals(View.VISIBLE, maps.findViewById(R.id.show_gold_time).getVisibility());
		assertEquals(R.drawable.select_map_gold_counddown_text, bg(maps.findViewById(R.id.select_map_gold_text)));
		String left = digits(maps.findViewById(R.id.map_gold_one), maps.findViewById(R.id.map_gold_two),
				maps.findViewById(R.id.map_gold_three), maps.findViewById(R.id.map_gold_four),
				maps.findViewById(R.id.map_gold_five), maps.findViewById(R.id.map_gold_six));
		// The six digits read HHMMSS; the stored time leaves 01:02:05.9, and the seconds may drop
		// a little before the digits are read, so 010200 to 010205 are all accepted.
		assertTrue(left, left.matches("01020[0-5]"));
	}

	// ---- buying maps ----

	@Test
	public void lockedMapBuyRefusedByBillingShowsFailureAndStaysLocked() {
		SelectMap maps = openMaps();
		showMap(maps, 2);
		CoverFlow flow = maps.findViewById(R.id.coverflow);
		// Clicking the centred item of a locked map opens the same buy dialog as "next" does.
		flow.performItemClick(flow.getSelectedView(), 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialogMap);
		dialog.findViewById(R.id.dialog_positive).performClick();
		// With no paid answer set up, billing refuses: a failure toast appears, map 3 stays
		// unrecorded and the gold is unchanged.
		TestSupport.idle();

		assertEquals(maps.getString(R.string.game_billing_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(hasRecord(3));
		assertEquals(20000, PlayerInfo.getMoney());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.select_map_map_lock).getVisibility());
		assertNull(shadowOf(maps).getNextStartedActivity());
	}

	@Test
	public void lockedMapBuyPaidUnlocksAllNormalMapsAndGivesGold() {
		SelectMap maps = openMaps();
		showMap(maps, 2);
		// Billing is told to answer paid, so confirming the dialog completes the purchase.
		Billing.answerPaid(true);
		maps.findViewById(R.id.select_map_next).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialogMap);
		dialog.findViewById(R.id.dialog_positive).performClick();
		TestSupport.idle();

		assertEquals(maps.getString(R.string.game_billing_sucess), ShadowToast.getTextOfLatestToast());
		for (int id : GALLERY) {
			assertTrue("map " + id, hasRecord(id));
		}
		assertEquals(17, PlayerInfo.map.size());
		// Buying adds 1500000 gold to the default 20000 and records every map in the gallery, 17
		// in all.
		assertEquals(1520000, PlayerInfo.getMoney());
		assertEquals(View.GONE, maps.findViewById(R.id.select_map_map_lock).getVisibility());
		assertNull(shadowOf(maps).getNextStartedActivity());

		restartProcess();
		assertTrue(hasRecord(17));
		assertEquals(1520000, PlayerInfo.getMoney());
	}

	// ---- entering races ----

	@Test
	public void goldRaceWithoutTopThreeOnMapOneShowsNotQualified() {
		SelectMap maps = openMaps();
		// Position 1 is map 50; the default player has no top-three ranking on map 1, so the
		// not-qualified dialog opens instead of a race.
		showMap(maps, 1);
		maps.findViewById(R.id.select_map_next).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialogMapGoldDisEntryNotive);
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(maps).getNextStartedActivity());
	}

	@Test
	public void goldRaceDuringCountdownShowsCountdownDialogWhoseTicketIsRefused() {
		TestSupport.launch();
		// Ranking 3 is enough to qualify, but map 50 was played one hour ago, inside its six-hour
		// wait, so the countdown dialog opens.
		setRecord(1, 0, 3);
		setRecord(50, System.currentTimeMillis() - HOUR, 0);
		SelectMap maps = openMaps(begin());
		showMap(maps, 1);
		maps.findViewById(R.id.select_map_next).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialogMapGoldTimeDisEntry);

		// Its positive button asks billing for a ticket; with billing refusing, no race starts and
		// no big-gold flag is set.
		dialog.findViewById(R.id.dialog_positive).performClick();
		TestSupport.idle();
		assertNull(shadowOf(maps).getNextStartedActivity());
		assertFalse(maps.isFinishing());
		assertFalse(GoldRace.GIVE_BIG_GOLD);
	}

	@Test
	public void goldRaceQualifiedAfterCountdownStartsRace() {
		TestSupport.launch();
		setRecord(1, 0, 1);
		// Seven hours ago is past the six-hour wait, so the screen shows the can-enter image and
		// "next" starts the race on map 50.
		setRecord(50, System.currentTimeMillis() - 7 * HOUR, 0);
		SelectMap maps = openMaps(begin());
		showMap(maps, 1);
		assertEquals(R.drawable.select_map_can_gold_text, bg(maps.findViewById(R.id.select_map_gold_text)));
		maps.findViewById(R.id.select_map_next).performClick();

		assertStarted(maps, RaceActivity.class);
		assertEquals(50, PlayerInfo.MAP_ID);
		assertTrue(maps.isFinishing());
	}

	@Test
	public void nextOnOwnedNormalMapOpensRaceScreenThatCanBeLeftBeforeItsSurfaceExists() {
		SelectMap maps = openMaps();
		maps.findViewById(R.id.select_map_next).performClick();
		Intent race = assertStarted(maps, RaceActivity.class);
		assertEquals(1, PlayerInfo.MAP_ID);
		assertTrue(maps.isFinishing());

		// Runs the race screen through setup and straight to destroy, before any drawing surface
		// exists; no current race may be left behind.
		Robolectric.buildActivity(RaceActivity.class, race).setup().pause().stop().destroy();
		assertNull(RaceManager.getCurrentRace());
	}

	// ---- helpers ----

	/** A new process at the main menu, then "begin". */
	private static SelectCar openCars() {
		TestSupport.launch();
		return begin();
	}

	/** Clicks "begin" on the current main menu. */
	private static SelectCar begin() {
		// Uses the main menu from the latest launch, so PlayerInfo changes made after launch are
		// seen by the screens opened from here.
		MainActivity main = MainActivity._instance;
		main.findViewById(R.id.main_begin).performClick();
		return open(main, SelectCar.class);
	}

	private SelectMap openMaps() {
		return openMaps(openCars());
	}

	/** Clicks "next" on an owned car. */
	private SelectMap openMaps(SelectCar cars) {
		cars.findViewById(R.id.next).performClick();
		Intent intent = assertStarted(cars, SelectMap.class);
		// The started Intent is only recorded, so the map screen is built from it here and its
		// controller kept for leaveMaps.
		mMapsController = Robolectric.buildActivity(SelectMap.class, intent).setup();
		// Lets work posted during setup run before the screen is inspected.
		TestSupport.idle();
		return mMapsController.get();
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		return TestSupport.startNext(from, cls);
	}

	private static Intent assertStarted(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails on the activity class name, and also when nothing was started, since
		// getNextStartedActivity then returns null.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Saves nothing itself: starts a new process that loads what the game saved. */
	private static void restartProcess() {
		// Money -1 and the emptied lists cannot match any expected value, so the checks after the
		// relaunch see only what launch loaded.
		PlayerInfo.setMoney(-1);
		PlayerInfo.car.clear();
		PlayerInfo.streng.clear();
		PlayerInfo.map.clear();
		TestSupport.launch();
	}

	/** Brings the map at a gallery position to the centre, as a swipe does. */
	private static void showMap(SelectMap maps, int position) {
		((CoverFlow) maps.findViewById(R.id.coverflow)).setSelection(position);
		// Lets the selection change reach the screen's listener before GALLERY_ID is checked.
		TestSupport.idle();
		assertEquals(position, PlayerInfo.GALLERY_ID);
	}

	private static void setRecord(int mapId, long time, int ranking) {
		for (HashMap<String, Object> record : PlayerInfo.map) {
			// Changes the first record whose numeric id matches; "time" and "ranking" are the
			// fields the map panel reads.
			if (((Number) record.get("id")).intValue() == mapId) {
				record.put("time", time);
				record.put("ranking", ranking);
				return;
			}
		}
		// The player has no saved record for that map, so there is nothing for the screen to show
		// and the test setup is wrong.
		throw new AssertionError("no record for map " + mapId);
	}

	private static boolean hasRecord(int mapId) {
		for (HashMap<String, Object> record : PlayerInfo.map) {
			// Compares through the id's text, so any type whose string is an integer matches.
			if (Integer.parseInt(record.get("id").toString()) == mapId) {
				return true;
			}
		}
		return false;
	}

	private static void assertCar(SelectCar cars, int id, String price, int name, int speed,
			int acceleration, int control, boolean locked) {
		assertEquals(id, PlayerInfo.CAR_ID);
		assertEquals(price, digits(cars.findViewById(R.id.select_car_price)));
		assertEquals(name, bg(cars.findViewById(R.id.select_car_name2)));
		assertEquals(speed, ((ViewGroup) cars.findViewById(R.id.select_car_bar1)).getChildCount());
		assertEquals(acceleration, ((ViewGroup) cars.findViewById(R.id.select_car_bar2)).getChildCount());
		assertEquals(control, ((ViewGroup) cars.findViewById(R.id.select_car_bar3)).getChildCount());
		// The background track always has 10 cells, whatever the car's stat bars hold.
		assertEquals(10, ((ViewGroup) cars.findViewById(R.id.select_car_bar_bg1)).getChildCount());
		assertEquals(locked ? View.VISIBLE : View.GONE,
				page(cars, id).findViewById(R.id.select_car_car_lock).getVisibility());
	}

	/** The car's page in the scrolling car view. */
	private static View page(SelectCar cars, int id) {
		ViewGroup group = cars.findViewById(R.id.select_car_viewGroup);
		// The scroll group has one child that holds one page per car, in car-id order.
		return ((ViewGroup) group.getChildAt(0)).getChildAt(id);
	}

	private static String bestTime(SelectMap maps) {
		return digits(maps.findViewById(R.id.select_map_map_time_1), maps.findViewById(R.id.select_map_map_time_2),
				maps.findViewById(R.id.select_map_map_time_3), maps.findViewById(R.id.select_map_map_time_4));
	}

	/** The number shown by a row of digit images. */
	private static String digits(View view) {
		// Reads the digit images left to right, keeping leading zeros, as in "0205".
		ViewGroup group = (ViewGroup) view;
		View[] views = new View[group.getChildCount()];
		for (int i = 0; i < views.length; i++) {
			views[i] = group.getChildAt(i);
		}
		return digits(views);
	}

	/** Digit images are named ..._0 to ..._9. */
	private static String digits(View... views) {
		StringBuilder ret = new StringBuilder();
		for (View v : views) {
			String name = v.getResources().getResourceEntryName(bg(v));
			// Takes only the final character of the resource name, which is the digit.
			ret.append(name.charAt(name.length() - 1));
		}
		return ret.toString();
	}

	private static int bg(View view) {
		// The resource id the background drawable was loaded from, as recorded by the Robolectric
		// shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
