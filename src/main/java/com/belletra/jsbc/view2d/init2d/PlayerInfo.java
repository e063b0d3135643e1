/*
 * Holds the player's state in static fields shared by the whole app, so every screen reads and
 * changes the same values without passing objects around. Init.load fills every persisted field
 * and Init.save writes them back. Changes made here stay only in memory until save runs. The lists
 * start empty and are replaced as whole lists by load.
 */
package com.belletra.jsbc.view2d.init2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 玩家数据。由Init.load读入、Init.save写出（MAP_ID和GALLERY_ID只在内存中）。
 */
public class PlayerInfo {
	/** 当前选中的车，也是Init.ALL_CAR中的位置 */
	public static int CAR_ID;
	/** 当前赛道id：普通赛1..17，黄金赛50、51、52 */
	public static int MAP_ID = 1;
	/** MAP_ID在选图画廊中的位置 */
	public static int GALLERY_ID;
	/** 0 重力感应，1 触屏 */
	public static int OperationMode;
	/**
	 * These switches and the gift and trial flags below are stored as "true" or "false" text, and
	 * a missing key loads as false.
	 */
	public static boolean isVoiceEnable;
	public static boolean isVibEnable;
	/** 普通赛新手引导还未显示 */
	public static boolean Guide;
	/** 第一次黄金赛还未进行 */
	public static boolean mGoldGuide;
	public static boolean mNewPlayerGift;
	public static boolean mNewbieGuideGift;
	/** 上次登录时间（毫秒），0表示没有记录 */
	public static long mLastLoginDate;
	public static boolean alreadyTryCar2;
	public static boolean alreadyTryCar4;
	/** 上一次在黄金赛50、51、52中获得的金币 */
	public static long mLastGetGoldNumRack50;
	public static long mLastGetGoldNumRack51;
	public static long mLastGetGoldNumRack52;
	/** 已拥有的车id */
	public static ArrayList<Integer> car = new ArrayList<Integer>();
	/** 已强化的车id */
	public static ArrayList<Integer> streng = new ArrayList<Integer>();
	/** 已开启的赛道，每条记录有"id"、"time"、"ranking" */
	public static ArrayList<HashMap<String, Object>> map = new ArrayList<HashMap<String, Object>>();

	/**
	 * The setters store any value as given, including negatives, so callers must check balances
	 * before spending.
	 */
	private static int money;
	// 普通赛道具
	private static int itemSpeedUp;
	private static int itemMissile;
	private static int itemMine;
	// 黄金赛道具
	private static int mDouble;
	private static int attrace;
	private static int nitrogen;
	private static int overTime;

	public static int getMoney() {
		return money;
	}

	public static void setMoney(int money) {
		PlayerInfo.money = money;
	}

	public static int getItemSpeedUp() {
		return itemSpeedUp;
	}

	public static void setItemSpeedUp(int itemSpeedUp) {
		PlayerInfo.itemSpeedUp = itemSpeedUp;
	}

	public static int getItemMissile() {
		return itemMissile;
	}

	public static void setItemMissile(int itemMissile) {
		PlayerInfo.itemMissile = itemMissile;
	}

	public static int getItemMine() {
		return itemMine;
	}

	public static void setItemMine(int itemMine) {
		PlayerInfo.itemMine = itemMine;
	}

	public static int getDouble() {
		return mDouble;
	}

	public static void setDouble(int count) {
		mDouble = count;
	}

	public static int getAttrace() {
		return attrace;
	}

	public static void setAttrace(int attrace) {
		PlayerInfo.attrace = attrace;
	}

	public static int getNitrogen() {
		return nitrogen;
	}

	public static void setNitrogen(int nitrogen) {
		PlayerInfo.nitrogen = nitrogen;
	}

	public static int getOverTime() {
		return overTime;
	}

	public static void setOverTime(int overTime) {
		PlayerInfo.overTime = overTime;
	}
}
