/*
 * Starts the two debug overlay services under Robolectric and checks what they show. Each window
 * adds its view group to the WindowManager as an application overlay and refreshes it from a Timer
 * thread that posts to the main looper. For that reason the tests poll with real sleeps and
 * main-looper idling until a text appears. The performance window reads the static world and
 * gameController fields, so those are set before the service is created. The controller of the
 * service under test is kept so tearDown can destroy it.
 */
package com.belletra.jsbc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belletra.f3d.context.GameController;
import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.s624.jsfc.R;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.World;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Debug windows: started, each shows its layout as an overlay and refreshes it from its
 * Timer thread through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugWindowTest {
	/**
	 * Held so tearDown destroys the service, and stops its refreshing, even when an assertion
	 * fails part way.
	 */
	private ServiceController<? extends DebugWindow> mController;

	@After
	public void tearDown() {
		// Stays null in a test that fails before building its service.
		if (mController != null) {
			mController.destroy();
		}
	}

	@Test
	public void memoryWindowShowsTheMemoryFigures() {
		ServiceController<MemProfilingWindow> controller = Robolectric.buildService(MemProfilingWindow.class);
		mController = controller;
		MemProfilingWindow window = controller.get();
		// The shadowed figures are set before create() so the first refresh reads them. Memory
		// class 128 is shown as 128M, and 300 * 1048576 bytes of free memory as 300M.
		ActivityManager am = (ActivityManager) window.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryClass(128);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 300L * 1048576;
		shadowOf(am).setMemoryInfo(info);
		controller.create();

		assertShownAsOverlay(window);
		waitForText(window, R.id.memory_1, "内存上限: 128M");
		assertEquals("系统空闲内存: 300M", text(window, R.id.memory_2));
		// The app's own VM and native use vary from run to run, so only the format is checked; the
		// first assert passes the shown text as its failure message.
		assertTrue(text(window, R.id.memory_3), text(window, R.id.memory_3).matches("app已用VM内存: [\\d.]+M"));
		assertTrue(text(window, R.id.memory_4).matches("app已用native内存: [\\d.]+M"));
	}

	@Test
	public void performanceWindowCountsTheWorldAndShowsTheFps() {
		// A fresh launch puts back the process state and loads a player for the race screen.
		TestSupport.launch();
		PlayerInfo.MAP_ID = 1;
		RaceActivity race = Robolectric.buildActivity(RaceActivity.class).setup().get();
		GameController game = race.getGameController();
		// The surface calls come by hand because no GL thread runs; 40 frames are enough for the
		// controller to report an FPS above 0.
		game.onSurfaceCreated(null, null);
		game.onSurfaceChanged(null, 800, 480);
		TestSupport.frames(game, 40);
		assertTrue(game.getFps() > 0);

		// Four objects: a hidden box, a shown box, a second box and a dummy. The dummy counts as
		// visible, giving 3 visible. Each visible box adds 8 vertices and 12 triangles, giving 16
		// and 24; the hidden box and the dummy add none.
		World world = new World();
		Object3D hidden = Primitives.getBox(1, 1);
		hidden.setVisibility(false);
		Object3D shown = Primitives.getBox(1, 1);
		world.addObject(hidden);
		world.addObject(shown);
		world.addObject(Primitives.getBox(2, 1));
		world.addObject(Object3D.createDummyObj());
		// Set before create() because the window reads these statics when it starts.
		PerformanceProfilingWindow.world = world;
		PerformanceProfilingWindow.gameController = game;
		ServiceController<PerformanceProfilingWindow> controller = Robolectric.buildService(PerformanceProfilingWindow.class);
		mController = controller;
		PerformanceProfilingWindow window = controller.create().get();

		assertShownAsOverlay(window);
		// Waits on the FPS line first, because nothing appears until the Timer's first post has
		// run. No frames are drawn meanwhile, so getFps stays the same.
		waitForText(window, R.id.performance_6, "FPS: " + game.getFps());
		assertEquals("物体总数：4", text(window, R.id.performance_1));
		assertEquals("可见物体数：3", text(window, R.id.performance_2));
		assertEquals("顶点数：16", text(window, R.id.performance_3));
		assertEquals("三角形数：24", text(window, R.id.performance_4));

		// the next refresh follows the world
		shown.setVisibility(false);
		// With the shown box hidden only the second box is counted, giving 8 vertices and 12
		// triangles.
		waitForText(window, R.id.performance_2, "可见物体数：2");
		assertEquals("顶点数：8", text(window, R.id.performance_3));
		assertEquals("三角形数：12", text(window, R.id.performance_4));
	}

	/**
	 * Checks both that the view group was added to the WindowManager and that it was added as an
	 * application overlay.
	 */
	private static void assertShownAsOverlay(DebugWindow window) {
		WindowManager wm = (WindowManager) window.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		assertTrue(shadow.getViews().contains(window.mViewGroup));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.mViewGroup.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
	}

	/** Runs the main looper until the view shows the text (the Timer thread posts there). */
	private static void waitForText(DebugWindow window, int id, String expected) {
		// Uses the real clock with a 10 s limit because the Timer thread runs on real time; the
		// sleep gives it time to post, and idle runs what it posted.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(text(window, id))) {
			if (System.currentTimeMillis() > end) {
				fail("expected \"" + expected + "\", shown \"" + text(window, id) + "\"");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			TestSupport.idle();
		}
	}

	private static String text(DebugWindow window, int id) {
		View view = window.mViewGroup.findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
