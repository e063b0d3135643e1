/*
 * Exposes fixed debug switches through getters; because the fields are final constants, every
 * check returns the same value for the life of the app.
 */
package com.belletra.jsbc.config;

/**
 * 调试开关（发布版本的取值）。
 */
public class Console {
	/** 在画面上绘制比赛调试信息 */
	private static final boolean SHOW_RACE_INFO = false;
	/** 点击屏幕暂停/恢复游戏 */
	private static final boolean TOUCH_PAUSE = false;
	/** 计算NPC车的圈数和时间 */
	private static final boolean NPC_ENABLE = true;
	/** 计算玩家车的圈数 */
	private static final boolean PLAYER_ENABLE = true;

	public static boolean canShowRaceInfo() {
		return SHOW_RACE_INFO;
	}

	public static boolean canTouchPause() {
		return TOUCH_PAUSE;
	}

	public static boolean isNpcEnable() {
		return NPC_ENABLE;
	}

	public static boolean isPlayerEnable() {
		return PLAYER_ENABLE;
	}
}
