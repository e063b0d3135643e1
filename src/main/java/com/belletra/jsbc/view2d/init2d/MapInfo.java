/*
 * Immutable record of one track row, built by Init.ReadMap. The getters return the parsed values
 * unchanged, including the two point arrays.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * 一条赛道的数据，来自assets/maps.txt的一行。列表按选图画廊的顺序排列。
 */
public class MapInfo {
	private final int id;
	private final int one;
	private final int two;
	private final int three;
	private final int laps;
	private final int npcNum;
	private final float startX;
	private final float startZ;
	/**
	 * Flat x,z pairs from Init.parsePoints. The array is empty, never null, when the column is
	 * "-". getTriggers and getBars return the array itself, so a caller that writes into it
	 * changes this record.
	 */
	private final float[] triggers;
	private final float[] bars;
	private final int goldTime;

	public MapInfo(int id, int one, int two, int three, int laps, int npcNum, float startX,
			float startZ, float[] triggers, float[] bars, int goldTime) {
		this.id = id;
		this.one = one;
		this.two = two;
		this.three = three;
		this.laps = laps;
		this.npcNum = npcNum;
		this.startX = startX;
		this.startZ = startZ;
		this.triggers = triggers;
		this.bars = bars;
		this.goldTime = goldTime;
	}

	/**
	 * 赛道id：普通赛1..17，黄金赛50、51、52
	 */
	public int getId() {
		return id;
	}

	/**
	 * 第一名的金币奖励
	 */
	public int getOne() {
		return one;
	}

	/**
	 * 第二名的金币奖励
	 */
	public int getTwo() {
		return two;
	}

	/**
	 * 第三名的金币奖励
	 */
	public int getThree() {
		return three;
	}

	/**
	 * 圈数（黄金赛为0）
	 */
	public int getLaps() {
		return laps;
	}

	/**
	 * 电脑对手的数量
	 */
	public int getNpcNum() {
		return npcNum;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartZ() {
		return startZ;
	}

	/**
	 * 加速带的位置：x0, z0, x1, z1, ...
	 */
	public float[] getTriggers() {
		return triggers;
	}

	/**
	 * 路障的位置：x0, z0, x1, z1, ...
	 */
	public float[] getBars() {
		return bars;
	}

	/**
	 * 黄金赛的比赛时间（秒），普通赛为0
	 */
	public int getGoldTime() {
		return goldTime;
	}
}
