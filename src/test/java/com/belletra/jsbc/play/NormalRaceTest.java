/*
 * Plays a normal race on map 1 under Robolectric with no GL thread: the test calls the
 * GameController's surface and frame methods itself, touches the game view, sends accelerometer
 * events and clicks the race screen's views. Each test starts from a freshly launched player,
 * opens RaceActivity through startRace, then plays frames until the countdown reaches START. Race
 * state is read through RaceManager's current race and its car components. The HUD and result
 * numbers are read back from the digit pictures that show them. Results come either from driving
 * (driveTheLap steers round map 1's ring) or, as a short way in, from finishWith, which sends the
 * end-of-race messages directly and waits for the result screen's buttons.
 */
package com.belletra.jsbc.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.normalrace.ComScore;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.view2d.dialog.MyDialogGamePause;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldTimeDisEntry;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.game.Start;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.s624.jsfc.R;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * A normal race on map 1, played as on a device: the test plays the GL thread frame by frame
 * (TestSupport.frames), touches the game view and clicks the race screen's views.
 *
 * The NPCs' items aim by a Random seeded with System.currentTimeMillis, and the player's turn is
 * capped for the first 3 s by that clock. The game's classes are instrumented, so that their
 * clock reads follow the frames and each race plays the same every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belletra")
public class NormalRaceTest {
	/**
	 * Disabled during the countdown and enabled once the race state is START.
	 */
	private static final int[] BUTTONS = { R.id.normal_speedup, R.id.normal_missile, R.id.normal_mine,
			R.id.normal_pause, R.id.normal_gravity };

	/**
	 * Set by startRace for each race the test opens, so helpers always act on the latest one.
	 */
	private RaceActivity race;
	private GameController gl;

	@Before
	public void newPlayer() {
		// As on a device, animations advance with the clock (the frames) and do not run it ahead.
		ShadowChoreographer.setPaused(true);
		// Robolectric's media player has no files: give every sound ten minutes so music plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Every test starts from a new player at the main menu.
		TestSupport.launch();
	}

	@Test
	public void firstRaceShowsGuideThenCountsDownBeforeStart() {
		startRace();
		View guide = guide();
		// With the guide up, 120 frames (about 4 s) pass without a countdown or a start.
		TestSupport.frames(gl, 120);
		assertEquals(Race.State.STOP, current().getCurrentState());
		assertNull(countdown());

		// Dismissing the guide starts the countdown and clears the guide flag.
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(PlayerInfo.Guide);
		assertEquals("3", drawn(countdown()));
		// The digits change after 45 frames (1485 ms) and then 30 more (990 ms). After 87 frames
		// in all the car is still held with its buttons off, and after 95 frames (3135 ms) the
		// race is in START.
		TestSupport.frames(gl, 45);
		assertEquals("2", drawn(countdown()));
		TestSupport.frames(gl, 30);
		assertEquals("1", drawn(countdown()));
		TestSupport.frames(gl, 12);
		assertEquals(Race.State.STOP, current().getCurrentState());
		assertEquals(0f, move().currentSpeed, 0f);
		for (int id : BUTTONS) {
			assertFalse(race.findViewById(id).isEnabled());
		}
		TestSupport.frames(gl, 8);
		assertEquals(Race.State.START, current().getCurrentState());
		assertEquals(View.GONE, countdown().getVisibility());
		for (int id : BUTTONS) {
			assertTrue(race.findViewById(id).isEnabled());
		}

		// the next race, in a new process: the guide was saved as seen
		TestSupport.launch();
		assertFalse(PlayerInfo.Guide);
		startRace();
		assertTrue(texts(R.string.raceui_guide).isEmpty());
		assertEquals("3", drawn(countdown()));
	}

	@Test
	public void carSpeedsUpByItselfAndTouchHalvesTurnIt() {
		startMap1();
		countDown();
		// Speed is read after START; the car gains speed with no input from the player.
		float speed = move().currentSpeed;
		TestSupport.frames(gl, 10);
		assertTrue(move().currentSpeed > speed);
		// The HUD shows a whole number taken from the speed, so it lies between the old speed and
		// the current one.
		assertTrue(hudSpeed() > speed && hudSpeed() <= move().currentSpeed);
		TestSupport.frames(gl, 80); // at top speed before the first NPC item reaches the car
		assertEquals(move().maxSpeed, move().currentSpeed, 0f);
		assertEquals((int) move().maxSpeed, hudSpeed());

		// car heads +z; a turn to its left swings the heading towards +x
		hold(100, 10);
		// x = 100 is on the left half of the 800-wide view: holding there turns the car left,
		// giving its heading a positive x.
		float left = model().heading().x;
		assertTrue(left > 0.1f);
		TestSupport.frames(gl, 5);
		// After the finger lifts, the heading stays as it is, so turning does not recentre by
		// itself.
		assertEquals(left, model().heading().x, 1e-4f);
		// x = 700 is on the right half, so holding there turns back past the earlier heading.
		hold(700, 20);
		assertTrue(model().heading().x < left - 0.2f);
	}

	@Test
	public void gravityControlTurnsByTilt() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before the race starts, so the race can register for it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PlayerInfo.OperationMode = 0;
		startMap1();
		countDown();

		// A negative y turns left, like a hold on the left half.
		tilt(sensors, -5f);
		TestSupport.frames(gl, 10);
		float left = model().heading().x;
		assertTrue(left > 0.1f);
		tilt(sensors, 0.5f); // under the start angle: straight on
		TestSupport.frames(gl, 5);
		assertEquals(left, model().heading().x, 1e-4f);
		tilt(sensors, 5f);
		TestSupport.frames(gl, 20);
		assertTrue(model().heading().x < left - 0.2f);
	}

	@Test
	public void itemButtonsUseOneItemEachAndFireIt() {
		PlayerInfo.setItemSpeedUp(2);
		PlayerInfo.setItemMissile(1);
		PlayerInfo.setItemMine(1);
		startMap1();
		// The HUD counts come from PlayerInfo when the race screen opens.
		assertEquals(2, number(R.id.normal_speedup_num, "num_25_px_"));
		assertEquals(1, number(R.id.normal_missile_num, "num_25_px_"));
		assertEquals(1, number(R.id.normal_mine_num, "num_25_px_"));
		countDown();
		// Read after START, when the player's car and the world are fully built.
		ComBuff buff = (ComBuff) current().getPlayerCar().getComponent(Component.ComponentType.BUFF);
		int objects = current().getGameContext().getWorld().getSize();
		float top = move().maxSpeed;

		race.findViewById(R.id.normal_speedup).performClick();
		TestSupport.frames(gl, 1);
		assertTrue(buff.hasBuff(Buff.BuffType.SPEED));
		// The speed-up raises speed above the normal top speed within one frame.
		assertTrue(move().currentSpeed > top);
		assertEquals(1, number(R.id.normal_speedup_num, "num_25_px_"));

		race.findViewById(R.id.normal_missile).performClick();
		TestSupport.frames(gl, 1);
		// The missile and the mine each add one object to the world.
		assertEquals(objects + 1, current().getGameContext().getWorld().getSize());
		race.findViewById(R.id.normal_mine).performClick();
		TestSupport.frames(gl, 1);
		assertEquals(objects + 2, current().getGameContext().getWorld().getSize());
		assertEquals(0, number(R.id.normal_missile_num, "num_25_px_"));
		assertEquals(0, number(R.id.normal_mine_num, "num_25_px_"));
		// the mine falls back onto the car behind
		TestSupport.frames(gl, 20);
		assertFalse(texts(R.string.raceui_mine_hit).isEmpty());

		// none left: nothing is used
		TestSupport.frames(gl, 100);
		objects = current().getGameContext().getWorld().getSize();
		race.findViewById(R.id.normal_missile).performClick();
		race.findViewById(R.id.normal_mine).performClick();
		TestSupport.frames(gl, 1);
		// With none left, both buttons add nothing to the world.
		assertEquals(objects, current().getGameContext().getWorld().getSize());
		assertEquals(0, PlayerInfo.getItemMissile());

		// A relaunch shows that the counts used up in the race were saved.
		TestSupport.launch();
		assertEquals(1, PlayerInfo.getItemSpeedUp());
		assertEquals(0, PlayerInfo.getItemMissile());
		assertEquals(0, PlayerInfo.getItemMine());
	}

	@Test
	public void drivingALoopPastTheStartCountsALapAndShowsItsTime() {
		startMap1();
		countDown();
		// The race has 2 laps.
		assertEquals(2, number(R.id.normal_lap_total, "num_25_px_"));
		assertEquals(0, number(R.id.normal_lap_current, "num_25_px_"));
		// on the grid all cars stand equal and the player is last of seven
		assertEquals(7, number(R.id.normal_ranking, "num_25_px_"));

		// The lap time is taken as one frame more than driveTheLap played; for example 160 played
		// frames give 161 * 33 = 5313 ms.
		int frames = 1 + driveTheLap(() -> number(R.id.normal_lap_current, "num_25_px_") == 1, 600);
		long raceTime = frames * TestSupport.FRAME_MS;
		assertTrue(raceTime > 5000);
		assertEquals(MessageFormat.format(race.getString(R.string.game_lap_score), 1)
				+ Race.timeToString(raceTime), ShadowToast.getTextOfLatestToast());
		long shown = hudTime();
		// The HUD shows hundredths and can lag behind the race time by up to 150 ms.
		assertTrue(shown <= raceTime && shown > raceTime - 150);
		assertEquals(2, number(R.id.normal_lap_total, "num_25_px_"));
		assertEquals(Race.State.START, current().getCurrentState());
	}

	@Test
	public void drivingTheLapWellWithTheFirstCarPlacesInTheTopThreeAndAgainRestarts() throws Exception {
		startMap1();
		// The first NPC's grid position is kept, so the restart can be checked against it.
		SimpleVector grid = npcModel(0).position();
		countDown();
		int frames = 1 + driveTheLap(() -> current().getCurrentState() == Race.State.FINISH, 900);
		long raceTime = frames * TestSupport.FRAME_MS;
		assertTrue(shows(race.findViewById(R.id.win_lost_img), R.drawable.finish_win));
		// Second place pays 6000 gold on top of the starting 20000.
		assertEquals(20000 + 6000, PlayerInfo.getMoney());
		assertEquals(2, Util.returnMapRanking(1));

		awaitButtons();
		// The saved best time for map 1 is exactly this race's time.
		assertEquals(raceTime, Util.checkIsHasMap(1));
		assertTrue(shows(race.findViewById(R.id.ranking), R.drawable.finish_no2));
		assertTrue(shows(race.findViewById(R.id.finish_top_text), R.drawable.finish_top_text_win));
		assertTrue(shows(race.findViewById(R.id.finish_top_ranking), R.drawable.finish_two));
		// The best time shows 0 because no record existed before this race.
		assertEquals(0, resultTime("best"));
		// The shown time is cut to hundredths: for example 18183 ms shows as 18180.
		assertEquals(raceTime / 10 * 10, resultTime("now"));
		assertEquals(6000, number(R.id.finish_big_num, "gold_num_"));

		race.findViewById(R.id.finish_again).performClick();
		// Two frames let the restart take effect: the player's car is back at the origin and the
		// NPC is back on its grid spot.
		TestSupport.frames(gl, 2);
		assertEquals(Race.State.STOP, current().getCurrentState());
		assertEquals("3", drawn(countdown()));
		assertFalse(race.findViewById(R.id.normal_pause).isEnabled());
		assertEquals(0, number(R.id.normal_lap_current, "num_25_px_"));
		assertEquals(0f, model().position().length(), 1e-3f);
		assertEquals(grid, npcModel(0).position());
		countDown();
		TestSupport.frames(gl, 10);
		assertTrue(hudTime() < 500);
		assertTrue(move().currentSpeed > 0);
		// After the new countdown, the NPC has moved forward along +z again.
		assertTrue(npcModel(0).position().z > grid.z);

		TestSupport.launch();
		// A relaunch shows that the gold, ranking and best time were saved.
		assertEquals(26000, PlayerInfo.getMoney());
		assertEquals(2, Util.returnMapRanking(1));
		assertEquals(raceTime, Util.checkIsHasMap(1));
	}

	@Test
	public void npcsDriveTheirLapsAndAPlayerWhoDoesNotDriveEndsLastAndLoses() throws Exception {
		startMap1();
		countDown();
		// The player never steers, so the NPCs alone bring the race to FINISH within 900 frames.
		framesUntil(() -> current().getCurrentState() == Race.State.FINISH, 900);
		// Every NPC has finished at least 2 laps.
		for (int i = 0; i < current().getNpcNum(); i++) {
			ComScore score = (ComScore) current().getNpcCar(i).getComponent(Component.ComponentType.SCORE);
			assertTrue(score.getCircle() >= 2);
		}
		awaitButtons();
		assertTrue(shows(race.findViewById(R.id.win_lost_img), R.drawable.finish_lost));
		// The player ends seventh of seven, loses, and is offered the strengthen button.
		assertTrue(shows(race.findViewById(R.id.ranking), R.drawable.finish_no7));
		assertTrue(shows(race.findViewById(R.id.finish_third), R.drawable.selecter_finish_streng));
		assertEquals(20000, PlayerInfo.getMoney());
	}

	@Test
	public void npcItemAimedAtThePlayerShowsTheAimMarkerThenTheBlastWhenItHits() {
		startMap1();
		countDown();
		// An NPC item first shows its aim marker at the player's car.
		framesUntil(() -> shownAtPlayer("aim"), 300);
		assertFalse(shownAtPlayer("baozha"));
		// The blast follows within 150 frames and replaces the marker, and the hit brings the car
		// almost to a standstill.
		framesUntil(() -> shownAtPlayer("baozha"), 150);
		assertFalse(shownAtPlayer("aim"));
		assertEquals(0f, move().currentSpeed, 50f);
	}

	@Test
	public void missileInFlightAtTheFinishReachesTheCarItIsAimedAtWhenThatStops() throws Exception {
		PlayerInfo.setItemMissile(1);
		startMap1();
		countDown();
		// An array, so the lambda can count. The check returns true when the count reaches 547,
		// which leaves the car 547 frames into its drive.
		int[] frames = { 0 };
		driveTheLap(() -> frames[0]++ >= 547, 600); // a few frames before the car finishes 2nd
		ArrayList<Object3D> before = objects();
		race.findViewById(R.id.normal_missile).performClick();
		TestSupport.frames(gl, 1);
		ArrayList<Object3D> fired = objects();
		// What the fire added is the difference between the object lists after and before it.
		fired.removeAll(before);
		framesUntil(() -> current().getCurrentState() == Race.State.FINISH, 10);
		// The missile is still in the world after the race has finished.
		assertTrue(objects().containsAll(fired));
		// The missile is removed from the world within 60 frames.
		framesUntil(() -> !objects().contains(fired.get(0)), 60);
		awaitButtons(); // the result screen settles before the next test
	}

	@Test
	public void nextGoesToTheNextMapOrToMapSelectionWithItsDialog() throws Exception {
		startMap1();
		countDown();
		// Second place on map 1 lets Next open the first gold race (map 50 in gallery 1).
		finishWith(2, 60000);
		race.findViewById(R.id.finish_third).performClick();
		settle();
		Intent next = shadowOf(race).getNextStartedActivity();
		assertEquals(RaceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(50, PlayerInfo.MAP_ID);
		assertEquals(1, PlayerInfo.GALLERY_ID);
		// The gold race is built, checked and torn down, so its race does not remain current for
		// the rest of the test.
		ActivityController<RaceActivity> gold = Robolectric.buildActivity(RaceActivity.class, next).setup();
		gold.get().getGameController().onSurfaceCreated(null, null);
		gold.get().getGameController().onSurfaceChanged(null, 800, 480);
		assertEquals(Race.RaceType.GOLD, current().getType());
		gold.pause().stop().destroy();

		// gold race 1 was just played (as GoldRaceLayout records it): it can't be entered again yet
		Util.updateMapTime(50, ShadowSystem.currentTimeMillis());
		startMap1();
		countDown();
		finishWith(3, 70000);
		// A slower 70000 ms race keeps the 60000 ms best time and the second-place ranking.
		assertEquals(60000, resultTime("best"));
		assertEquals(60000, Util.checkIsHasMap(1));
		assertEquals(2, Util.returnMapRanking(1));
		race.findViewById(R.id.finish_third).performClick();
		settle();
		TestSupport.startNext(race, SelectMap.class);
		// With the gold race still waiting, Next goes to map selection, which shows the gold
		// race's entry dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogMapGoldTimeDisEntry);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rankingWorseThanThirdLosesAndOffersStrengthenOrTheNextCar() throws Exception {
		startMap1();
		countDown();
		finishWith(5, 80000);
		// Fifth place pays nothing, and the saved ranking becomes 5.
		assertEquals(20000, PlayerInfo.getMoney());
		assertEquals(5, Util.returnMapRanking(1));
		assertTrue(shows(race.findViewById(R.id.win_lost_img), R.drawable.finish_lost));
		assertTrue(shows(race.findViewById(R.id.ranking), R.drawable.finish_no5));
		assertTrue(shows(race.findViewById(R.id.finish_top_text), R.drawable.finish_top_text_lost));
		assertEquals(View.INVISIBLE, race.findViewById(R.id.finish_top_ranking).getVisibility());
		assertTrue(shows(race.findViewById(R.id.finish_third), R.drawable.selecter_finish_streng));
		race.findViewById(R.id.finish_third).performClick();
		settle();
		CarStreng streng = TestSupport.startNext(race, CarStreng.class);
		// Strengthen opens CarStreng for car index 0.
		assertEquals(0, streng.getIntent().getIntExtra("index", -1));

		// With car 0 already strengthened, the third button offers the next car instead.
		PlayerInfo.streng.add(0); // car 0 strengthened already
		startMap1();
		countDown();
		finishWith(6, 80000);
		assertTrue(shows(race.findViewById(R.id.finish_third), R.drawable.selecter_finish_buy));
		race.findViewById(R.id.finish_third).performClick();
		settle();
		TestSupport.startNext(race, SelectCar.class);
		// The next car, id 2, is selected, and a dialog shows over car selection.
		assertEquals(2, PlayerInfo.CAR_ID);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** With 400000 gold and the first car strengthened, loses on map 1 and goes for the next car. */
	private SelectCar loseAndGoForTheNextCar() throws Exception {
		// Sets up an owner of car 0 only with 400000 gold; the callers show whether the next car
		// is bought.
		PlayerInfo.streng.add(0);
		PlayerInfo.setMoney(400000);
		startMap1();
		countDown();
		finishWith(6, 80000);
		race.findViewById(R.id.finish_third).performClick();
		settle();
		return TestSupport.startNext(race, SelectCar.class);
	}

	@Test
	public void nextCarAfterALossIsBoughtWhenTheGoldCoversIt() throws Exception {
		SelectCar cars = loseAndGoForTheNextCar();
		assertEquals(2, PlayerInfo.CAR_ID);
		assertTrue(PlayerInfo.car.contains(2));
		// 400000 - 300000 = 100000 left, and the money row on car selection shows the same amount.
		assertEquals(100000, PlayerInfo.getMoney());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogSuccessNotice);
		assertTrue(shows(cars.findViewById(R.id.select_car_name2), R.drawable.select_car_car3_name));
		assertEquals(100000, number(cars, R.id.money2, "finish_num_"));
	}

	@Test
	public void nextCarAfterALossIsNotBoughtAgainWhenThePlayerOwnsIt() throws Exception {
		PlayerInfo.car.add(2);
		loseAndGoForTheNextCar();
		assertEquals(2, PlayerInfo.CAR_ID);
		// A car already owned is not added to the list a second time or charged for.
		assertEquals(1, Collections.frequency(PlayerInfo.car, 2));
		assertEquals(400000, PlayerInfo.getMoney());
	}

	@Test
	public void resultMenuReturnsToTheMainMenuAndNoPauseMenuOpensOverTheResult() throws Exception {
		startMap1();
		countDown();
		finishWith(4, 90000);
		Dialog before = ShadowDialog.getLatestDialog();
		// Back on the result screen opens no pause menu, so the latest dialog stays the same one.
		race.onBackPressed();
		TestSupport.frames(gl, 1);
		assertTrue(before == ShadowDialog.getLatestDialog());
		race.findViewById(R.id.finish_menu).performClick();
		settle();
		TestSupport.startNext(race, MainActivity.class);
	}

	@Test
	public void pauseMenuPausesRaceAndMusicThenContinuesRestartsOrExits() {
		// The main menu's music is still playing when the race opens, because it is opened
		// straight from there.
		startMap1(); // opened straight from the main menu, whose music still plays
		assertTrue(AudioPlayer.getSingleton().isPlaying());
		countDown();
		TestSupport.frames(gl, 30);
		race.findViewById(R.id.normal_pause).performClick();
		TestSupport.frames(gl, 1);
		// The pause click takes effect on the next frame, which pauses the controller, the race
		// and the music.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof MyDialogGamePause && menu.isShowing());
		assertTrue(gl.isPaused());
		assertEquals(Race.State.PAUSE, current().getCurrentState());
		assertFalse(AudioPlayer.getSingleton().isPlaying());
		float z = model().position().z;
		long time = hudTime();
		// While paused, 30 frames change neither the car's position nor the HUD time.
		TestSupport.frames(gl, 30);
		assertEquals(z, model().position().z, 0f);
		assertEquals(time, hudTime());

		menu.findViewById(R.id.pause_continue).performClick();
		// The music is checked only after the focus change that follows the menu's dismissal.
		race.onWindowFocusChanged(true); // as the window gets its focus back from the menu
		assertTrue(AudioPlayer.getSingleton().isPlaying());
		TestSupport.frames(gl, 10);
		assertFalse(menu.isShowing());
		assertEquals(Race.State.START, current().getCurrentState());
		assertTrue(model().position().z > z);
		assertTrue(hudTime() > time);

		race.findViewById(R.id.normal_pause).performClick();
		TestSupport.frames(gl, 1);
		// Again restarts the race: the car is back at the origin and the countdown starts over.
		menu.findViewById(R.id.pause_again).performClick();
		TestSupport.frames(gl, 2);
		assertFalse(gl.isPaused());
		assertEquals(Race.State.STOP, current().getCurrentState());
		assertEquals(0f, model().position().length(), 1e-3f);
		assertEquals("3", drawn(countdown()));
		countDown();

		race.findViewById(R.id.normal_pause).performClick();
		TestSupport.frames(gl, 1);
		menu.findViewById(R.id.pause_exit).performClick();
		settle();
		TestSupport.startNext(race, MainActivity.class);
	}

	@Test
	public void controlButtonSwitchesBetweenTouchAndGravityAndIsSaved() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		startMap1();
		View control = race.findViewById(R.id.normal_gravity);
		// Touch is the default control.
		assertTrue(shows(control, R.drawable.game_touch));
		countDown();

		// The click switches to gravity control (mode 0), changes the picture and shows the
		// matching toast.
		control.performClick();
		assertEquals(0, PlayerInfo.OperationMode);
		assertTrue(shows(control, R.drawable.game_gravity));
		assertEquals(race.getString(R.string.game_tips08), ShadowToast.getTextOfLatestToast());
		TestSupport.frames(gl, 1);
		hold(100, 10); // touch no longer steers
		// Touch is ignored in gravity mode, so the heading stays straight.
		assertEquals(0f, model().heading().x, 1e-4f);
		tilt(sensors, -5f);
		TestSupport.frames(gl, 10);
		float tilted = model().heading().x;
		assertTrue(tilted > 0.1f);

		control.performClick();
		assertEquals(1, PlayerInfo.OperationMode);
		assertTrue(shows(control, R.drawable.game_touch));
		assertEquals(race.getString(R.string.game_tips07), ShadowToast.getTextOfLatestToast());
		TestSupport.frames(gl, 1);
		// Back in touch mode the tilt is ignored, and a right-half hold turns the car.
		tilt(sensors, 5f); // the tilt no longer steers
		TestSupport.frames(gl, 10);
		assertEquals(tilted, model().heading().x, 1e-4f);
		hold(700, 10);
		assertTrue(model().heading().x < tilted);

		// A third click switches back to gravity control, and the relaunch shows that this choice
		// was saved.
		control.performClick();
		TestSupport.launch();
		assertEquals(0, PlayerInfo.OperationMode);
	}

	// ---- helpers ----

	/** A race on map 1 for a player who has seen the guide. */
	private void startMap1() {
		// Set before startRace so the guide never appears.
		PlayerInfo.Guide = false;
		startRace();
	}

	/** Opens the race screen for map 1 as SelectMap does, and creates its surface. */
	private void startRace() {
		// Map 1 and gallery 0 are what RaceActivity reads when it is created.
		PlayerInfo.MAP_ID = 1;
		PlayerInfo.GALLERY_ID = 0;
		race = Robolectric.buildActivity(RaceActivity.class).setup().get();
		gl = race.getGameController();
		// The surface calls and the first frame build the race, so RaceManager has a current race
		// once this returns.
		gl.onSurfaceCreated(null, null);
		gl.onSurfaceChanged(null, 800, 480);
		TestSupport.frames(gl, 1);
	}

	private void countDown() {
		// 100 frames is enough for the countdown, which takes 95.
		framesUntil(() -> current().getCurrentState() == Race.State.START, 100);
	}

	private static Race current() {
		return RaceManager.getCurrentRace();
	}

	private static ComMove move() {
		return (ComMove) current().getPlayerCar().getComponent(Component.ComponentType.MOVE);
	}

	private static ComModel3D model() {
		return (ComModel3D) current().getPlayerCar().getComponent(Component.ComponentType.MODEL3D);
	}

	private static ComModel3D npcModel(int which) {
		return (ComModel3D) current().getNpcCar(which).getComponent(Component.ComponentType.MODEL3D);
	}

	/** Whether a visible copy of the named model stands at the player's car. */
	private static boolean shownAtPlayer(String name) {
		// A copy is matched by sharing the mesh of the template in Res.object3d, and it counts
		// only while visible and within 50 units of the player's car.
		for (Object3D obj : objects()) {
			if (obj.getMesh() == Res.object3d.get(name).getMesh() && obj.getVisibility()
					&& obj.getTransformedCenter().distance(model().position()) < 50f) {
				return true;
			}
		}
		return false;
	}

	private static ArrayList<Object3D> objects() {
		return Collections.list(current().getGameContext().getWorld().getObjects());
	}

	/** Plays frames until done (at most max); returns how many. */
	private int framesUntil(BooleanSupplier done, int max) {
		int frames = 0;
		while (!done.getAsBoolean()) {
			// Fails when max frames pass and the condition is still false; the check comes before
			// each frame, so 0 is returned when the condition already holds.
			assertTrue(frames < max);
			TestSupport.frames(gl, 1);
			frames++;
		}
		return frames;
	}

	/** Holds a finger on the game view at x for some frames, then lifts it. */
	private void hold(float x, int frames) {
		// DOWN, then a MOVE before each frame, then UP, which is how a held finger reaches the
		// game view.
		touch(MotionEvent.ACTION_DOWN, x);
		for (int i = 0; i < frames; i++) {
			touch(MotionEvent.ACTION_MOVE, x);
			TestSupport.frames(gl, 1);
		}
		touch(MotionEvent.ACTION_UP, x);
	}

	private void touch(int action, float x) {
		// y = 240 is half the 480-high surface; only x decides the side.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 240, 0);
		race.getGameView().onTouchEvent(event);
		event.recycle();
	}

	/** Tilts the device: y is the gravity along the screen's long side. */
	private static void tilt(SensorManager sensors, float y) {
		// x is 0 and z is 9, so only y changes the tilt.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0f, y, 9f }).build());
	}

	/**
	 * Drives map 1's lap, the ring of radius 1200 round (1200, 0) through the start
	 * (assets/maps.txt), until done (at most max frames); returns the frames. Holds the left half
	 * of the screen while a point a little ahead on the ring lies to the car's left.
	 */
	private int driveTheLap(BooleanSupplier done, int max) {
		// Tracks whether a finger is down, so each hold starts with DOWN and ends with one UP.
		boolean holding = false;
		int frames = 0;
		while (!done.getAsBoolean()) {
			assertTrue(frames < max);
			SimpleVector pos = model().position();
			SimpleVector heading = model().heading();
			// A ring point at parameter a is (1200 - 1200 cos a, 1200 sin a), and a = 0 is the
			// start at the origin. The car's own a is taken, and the target is 0.2 rad further
			// along.
			double ahead = Math.atan2(pos.z, 1200 - pos.x) + 0.2;
			// The bearing to the target, measured like the heading, from +z towards +x. At the
			// start the target is about (23.9, 238.4), a bearing of about 0.1 rad.
			double wanted = Math.atan2(1200 - 1200 * Math.cos(ahead) - pos.x, 1200 * Math.sin(ahead) - pos.z);
			// The bearing minus the heading angle, wrapped into -pi..pi; a positive value means
			// the target lies to the left. At the start with heading +z this gives 0.1, so the car
			// holds left.
			boolean left = Math.IEEEremainder(wanted - Math.atan2(heading.x, heading.z), 2 * Math.PI) > 0;
			if (left) {
				touch(holding ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, 100);
			} else if (holding) {
				touch(MotionEvent.ACTION_UP, 100);
			}
			holding = left;
			TestSupport.frames(gl, 1);
			frames++;
		}
		// Lifts any held finger, so later touches start clean.
		if (holding) {
			touch(MotionEvent.ACTION_UP, 100);
		}
		return frames;
	}

	/**
	 * Ends the race with these results through Handler2D, as NormalRace.finish does, and plays the
	 * result screen: a short way to a given ranking and time.
	 */
	private void finishWith(int ranking, long time) throws InterruptedException {
		// Sends the time and the ranking before the finish view, because the result screen reads
		// both when it is shown.
		Handler2D.updateTime(time);
		Handler2D.updateRanking(ranking);
		Handler2D.showRaceFinishView();
		awaitButtons();
	}

	/** Runs the result screen's animations and worker threads until its buttons have come in. */
	private void awaitButtons() throws InterruptedException {
		// At most 1000 rounds: a 5 ms real sleep for the worker threads and 20 ms of looper time
		// for the animations, which is up to 20 s of looper time.
		for (int i = 0; i < 1000 && !buttonsIn(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(buttonsIn());
	}

	private boolean buttonsIn() {
		View buttons = race.findViewById(R.id.finish_bottom);
		// Counts the buttons as in only when they are visible and their animation has ended.
		return buttons != null && buttons.getVisibility() == View.VISIBLE && buttons.getAnimation() != null
				&& buttons.getAnimation().hasEnded();
	}

	/** Lets a frame's time pass on the main thread (messages wait for the next frame's drawing). */
	private static void settle() {
		// Lets one frame's worth of looper time run, so messages held for the next frame are
		// delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TestSupport.FRAME_MS));
	}

	/** The time the result screen shows ("best" or "now"), in ms to hundredths. */
	private long resultTime(String which) {
		// Result view ids are built as finish_<which>_<name> and looked up by name, ordered from
		// the tens of minutes down to hundredths.
		String[] names = { "fen_2", "fen_1", "miao_2", "miao_1", "haomiao_2", "haomiao_1" };
		int[] ids = new int[6];
		for (int i = 0; i < 6; i++) {
			ids[i] = race.getResources().getIdentifier("finish_" + which + "_" + names[i], "id",
					race.getPackageName());
		}
		return time(ids, "finish_num_");
	}

	/** The race time the HUD shows, in ms to hundredths. */
	private long hudTime() {
		return time(new int[] { R.id.normal_time_1, R.id.normal_time_2, R.id.normal_time_3,
				R.id.normal_time_4, R.id.normal_time_5, R.id.normal_time_6 }, "num_72_px_");
	}

	/** A time shown as mm ss hh in six digit pictures. */
	private long time(int[] ids, String prefix) {
		int[] d = new int[6];
		for (int i = 0; i < 6; i++) {
			d[i] = digit(race.findViewById(ids[i]), prefix);
		}
		// Digits 0,1,0,5,3,2 give (1 * 60 + 5) * 1000 + 32 * 10 = 65320 ms.
		return ((d[0] * 10 + d[1]) * 60 + d[2] * 10 + d[3]) * 1000L + (d[4] * 10 + d[5]) * 10;
	}

	private View guide() {
		ArrayList<View> found = texts(R.string.raceui_guide);
		assertEquals(1, found.size());
		// The guide is the parent of the view that holds its text.
		return (View) found.get(0).getParent();
	}

	private ArrayList<View> texts(int stringId) {
		ArrayList<View> found = new ArrayList<View>();
		race.getWindow().getDecorView().findViewsWithText(found, race.getString(stringId),
				View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	private Start countdown() {
		// Returns null when the layer has no Start child, which is the case before the countdown
		// begins.
		ViewGroup layer = race.findViewById(R.id.game_start);
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof Start) {
				return (Start) layer.getChildAt(i);
			}
		}
		return null;
	}

	/** The text a view draws. */
	private static String drawn(View view) {
		final StringBuilder text = new StringBuilder();
		// A throwaway 8x8 canvas whose drawText(String, float, float, Paint) collects the strings
		// in the order they are drawn; other drawText forms are not collected.
		view.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint paint) {
				text.append(s);
			}
		});
		return text.toString();
	}

	private int hudSpeed() {
		return number(R.id.normal_speed, "num_35_px_");
	}

	private int number(int rowId, String prefix) {
		return number(race, rowId, prefix);
	}

	/** The number a row of digit pictures shows (pictures named prefix + digit). */
	private static int number(Activity screen, int rowId, String prefix) {
		ViewGroup row = screen.findViewById(rowId);
		int n = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			n = n * 10 + digit(row.getChildAt(i), prefix);
		}
		return n;
	}

	/**
	 * Tries prefix + 0 to 9 against the view's background and fails if none matches.
	 */
	private static int digit(View view, String prefix) {
		for (int d = 0; d < 10; d++) {
			if (shows(view, view.getResources().getIdentifier(prefix + d, "drawable",
					view.getContext().getPackageName()))) {
				return d;
			}
		}
		throw new AssertionError("not a " + prefix + " digit");
	}

	private static boolean shows(View view, int drawableId) {
		// Matches when the background was created from that drawable resource; a view with no
		// background never matches.
		return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawableId;
	}
}
