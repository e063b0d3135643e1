/*
 * Sends commands from the 2D UI to the 3D race through one static GameController. Pause and resume
 * call the controller directly. Every other command goes through sendMessage with an id and an
 * argument array, and the scene handles it on the GL thread. Every method uses mController
 * directly, so init must be given the controller before any of them is called.
 */
package com.belletra.jsbc.util;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.goldrace.GoldItemSystem;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * 2D界面到3D：消息交给GameController，在GL线程中由场景处理
 */
public class Handler3D {
	/**
	 * Shared by all callers and replaced on each init; it holds null between races, following the
	 * init contract.
	 */
	private static GameController mController;

	/**
	 * RaceActivity创建时传入它的GameController，销毁时传入null
	 */
	public static void init(GameController controller) {
		mController = controller;
	}

	public static void pauseGameWithMenu() {
		// Pauses the game first, then posts the menu to the main thread, so the dialog appears
		// only after the pause call has returned.
		mController.pauseGame();
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().showPauseDialog();
			}
		});
	}

	public static void pauseGameWithoutMenu() {
		mController.pauseGame();
	}

	/**
	 * 重新开始比赛
	 */
	public static void restartRace() {
		mController.sendMessage(3402, null);
	}

	public static void resumeGame() {
		mController.resumeGame();
	}

	/**
	 * 倒数结束，比赛开始
	 */
	public static void startRace() {
		mController.sendMessage(Race.MSG_START_RACE, null);
	}

	/**
	 * @param mode 0 重力感应，1 触屏
	 */
	public static void switchOperationMode(int mode) {
		// The mode travels boxed as the only element of the argument array.
		mController.sendMessage(Race.MSG_SWITCH_OPERATION_MODE, new Object[] { mode });
	}

	/**
	 * 黄金赛道具："DoublePrize"、"AutoEatGold"、"AddSpeed"、"AddTime"
	 * 
	 * @param src 使用道具的车，null为玩家
	 */
	public static void useItem(String name, GameEntity src) {
		mController.sendMessage(GoldItemSystem.MSG_USE_ITEM, new Object[] { name, src });
	}

	/**
	 * 普通赛道具：3302 导弹，3303 地雷，3304 加速；由玩家使用
	 */
	public static void useNormalItem(int msgId) {
		// The message id alone selects the item and no arguments are sent; NormalRaceLayout passes
		// Race.MSG_SPEED_BUFF, MSG_FIRE_MISSILE or MSG_FIRE_MINE.
		mController.sendMessage(msgId, null);
	}
}
