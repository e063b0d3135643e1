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
	private static Race sCurrentRace;

	/**
	 * @param goldNo 黄金赛编号，从1开始
	 */
	public static void buildGoldRace(Scene3D scene, int goldNo) {
		sCurrentRace = new GoldRace(new GoldRaceData(goldNo));
		sCurrentRace.entry(scene);
	}

	public static void buildNormalRace(Scene3D scene, int mapId) {
		sCurrentRace = new NormalRace(new NormalRaceData(mapId));
		sCurrentRace.entry(scene);
	}

	public static void destroyCurrentRace() {
		sCurrentRace.onDestroy();
		sCurrentRace = null;
	}

	public static Race getCurrentRace() {
		return sCurrentRace;
	}
}
