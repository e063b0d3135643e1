/*
 * Starts and drives the app in tests the way a device would. newProcess puts back the static
 * fields the app sets once per process, through reflection for private fields and by plain
 * assignment for public ones; launch runs newProcess and then a full MainActivity lifecycle.
 * startNext turns the intent an activity just sent into a running activity of the expected class.
 * frames plays the GL thread, advancing Robolectric's clock before each drawn frame, so code that
 * reads the clock sees 33 ms pass per frame.
 */
package com.belletra.jsbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belletra.f3d.context.GameController;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.standin.analytics.Analytics;
import com.standin.billing.Billing;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app the way the launcher does. The app keeps its state in static fields, which live
 * as long as the process, so each test first puts back those the app sets once per process.
 */
public final class TestSupport {
	/**
	 * Time per played frame, about 30 frames a second; tests turn frame counts into ms with it,
	 * for example 45 frames = 1485 ms.
	 */
	public static final long FRAME_MS = 33;

	private TestSupport() {
	}

	/** A fresh process: the next MainActivity loads the player from the (new) files dir again. */
	public static void newProcess() {
		set(MainActivity.class, "mHasInited", false);
		set(BaseActivity.class, "mHasInited", false);
		set(GameViewManager.class, "mGameViewManager", null);
		set(RaceManager.class, "mCurrentRace", null);
		set(CarData.class, "mAttributes", null);
		set(CarData.class, "mEnhanced", null);
		set(GoldRace.class, "PRIZE_MULTI", 0);
		GoldRace.GIVE_BIG_GOLD = false;
		Util.unLockAll = false;
		Util.tryCar = false;
		Util.beforeTryCarSelectedCarId = -1;
		Init.Voice = false;
		PlayerInfo.GALLERY_ID = 0;
		PlayerInfo.MAP_ID = 1;
		Billing.answerPaid(false);
		Analytics.getRecords().clear();
	}

	/** Starts a new process at the launcher activity. */
	public static MainActivity launch() {
		// The statics must be reset before the activity is built, because its creation reads them
		// to decide whether to load the player again.
		newProcess();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the activity that {@code from} asked for, checking its class. */
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		// The shadow gives the next intent from its queue and removes it, so each call sees a
		// later start than the one before.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails on no intent as well as on the wrong class, and names what was actually started.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the GL thread: advances the clock one frame at a time and draws that frame. */
	public static void frames(GameController controller, int count) {
		for (int i = 0; i < count; i++) {
			// The clock moves first so the frame sees the new time; idle afterwards runs what the
			// frame posted to the main thread before the next frame starts.
			ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
			controller.onDrawFrame(null);
			idle();
		}
	}

	/**
	 * getDeclaredField finds only fields declared by owner itself, not inherited ones, and the
	 * null target means only static fields can be set.
	 */
	private static void set(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
