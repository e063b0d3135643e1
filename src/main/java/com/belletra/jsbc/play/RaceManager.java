/*
 * Holds the one race in play as static state: the two build methods wrap race data for the given
 * number in a new race and enter it into the scene, getCurrentRace hands it out, and
 * destroyCurrentRace tears it down and clears the slot.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.play.goldrace.GoldRaceData;
import com.belletra.jsbc.play.normalrace.NormalRace;
import com.belletra.jsbc.play.normalrace.NormalRaceData;

/**
 * 当前的比赛
 */
public class RaceManager {
	private static Race mCurrentRace;

	/**
	 * @param goldNo 黄金赛编号，从1开始
	 */
	public static void buildGoldRace(Scene3D scene, int goldNo) {
		mCurrentRace = new GoldRace(new GoldRaceData(goldNo));
		mCurrentRace.entry(scene);
	}

	public static void buildNormalRace(Scene3D scene, int mapId) {
		mCurrentRace = new NormalRace(new NormalRaceData(mapId));
		mCurrentRace.entry(scene);
	}

	/**
	 * Requires a current race, since onDestroy is called on it without a check.
	 */
	public static void destroyCurrentRace() {
		mCurrentRace.onDestroy();
		mCurrentRace = null;
	}

	public static Race getCurrentRace() {
		return mCurrentRace;
	}
}
