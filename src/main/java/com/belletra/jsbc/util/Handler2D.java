/*
 * Lets code running on the GL thread update the race HUD. Each static method wraps one
 * GameViewManager call in a Runnable and posts it to the main-thread handler, because Android
 * views may only be touched on the UI thread. Arguments are captured as final copies when posted,
 * so the UI shows the value from the moment of the call. Posts to the same handler run in the
 * order they were made.
 */
package com.belletra.jsbc.util;

import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * 3D（GL线程）到2D界面：转到主线程调用GameViewManager
 */
public class Handler2D {
	/**
	 * Returns at once, and the Runnable runs later on the main looper, so the view has not changed
	 * yet when a caller gets control back.
	 */
	private static void post(Runnable r) {
		WooUtils.mainThreadHandler.post(r);
	}

	public static void showRaceFinishView() {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().showFinish();
			}
		});
	}

	/**
	 * @param circle 已跑完的圈数
	 */
	public static void updateCurrentCircle(final int circle) {
		// On the view side laps are called groups, so updateCurrentCircle maps to
		// updateCurrentGroup and updateTotalCircle maps to updateTotalGroup.
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateCurrentGroup(circle);
			}
		});
	}

	/**
	 * 黄金赛获得的金币
	 */
	public static void updateGoldNum(final long goldNum) {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateGoldNum(goldNum);
			}
		});
	}

	public static void updateRanking(final int ranking) {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateRanking(ranking);
			}
		});
	}

	public static void updateSpeed(final int speed) {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateSpeed(speed);
			}
		});
	}

	/**
	 * @param time 普通赛为比赛用时，黄金赛为剩余时间（毫秒）
	 */
	public static void updateTime(final long time) {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateTime(time);
			}
		});
	}

	public static void updateTotalCircle(final int total) {
		post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().updateTotalGroup(total);
			}
		});
	}
}
