/*
 * Tracks race time, laps, scores and positions for the player car and every NPC car. Each update,
 * while the system is enabled, it reads every car's position, updates laps from the start
 * position, adds deltaTime to the race time, records lap times, recalculates each car's score and
 * then ranks the cars by score. The steps run in that order because each uses what the previous
 * one produced. Ranks are written back into each car's ComScore.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.play.Race;
import com.threed.jpct.SimpleVector;

public class ScoreSystem extends GameSystem {

	/**
	 * Accumulated race time in the same units as deltaTime; reset sets it to 0.
	 */
	long raceTime;

	private SimpleVector mPlayerPos;

	private int mNpcNum;
	private NormalRaceData mRaceData;

	private ComScore mPlayerScore;
	private ComScore[] mNpcScores;
	private SimpleVector[] mNpcPos;

	private ComModel3D mPlayerModel;
	private ComModel3D[] mNpcModels;

	private int[] mRankings;
	private float[] mScores;
	/**
	 * The NPC count plus the player.
	 */
	private int mTotalCars;

	private String mTimeString = "00 : 00";

	ScoreSystem(NormalRace normalRace) {
		super(normalRace.getGameContext());
		Debug.assertNotNull(normalRace);
		this.mRaceData = normalRace.getRaceData();
		Debug.assertNotNull(mRaceData);
		mNpcNum = mRaceData.npcNum;
		mTotalCars = mNpcNum + 1;
		// 初始化玩家名次
		mPlayerScore = (ComScore) mRaceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		// The player starts in last place until the first ranking pass.
		mPlayerScore.ranking = mTotalCars;

		mPlayerModel = (ComModel3D) mRaceData.playerCar
				.getComponent(Component.ComponentType.MODEL3D);

		mNpcModels = new ComModel3D[mNpcNum];
		mNpcScores = new ComScore[mNpcNum];
		mNpcPos = new SimpleVector[mNpcNum];
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i] = (ComScore) normalRace.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.SCORE);
			mNpcModels[i] = (ComModel3D) normalRace.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.MODEL3D);
		}

		mRankings = new int[mTotalCars];
		mScores = new float[mTotalCars];
	}

	/**
	 * 成绩
	 */
	private void calcCarScore() {
		mPlayerScore.calcScore(mPlayerPos);
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcScore(mNpcPos[i]);
		}
	}

	/**
	 * 计算每圈时间
	 */
	private void calcCarTime() {
		mPlayerScore.calcCircleTime(raceTime);
		// NPC lap steps run only when Console enables NPCs, and the player's lap check depends on
		// the player flag. calcCarScore and calcRanking run for all cars regardless of these
		// flags.
		if (Console.isNpcEnable()) {
			for (int i = 0; i < mNpcNum; i++) {
				mNpcScores[i].calcCircleTime(raceTime);
			}
		}
	}

	/**
	 * 计算 圈数
	 */
	private void calcCircle() {
		if (Console.isPlayerEnable()) {
			mPlayerScore.calcCircle(mRaceData.mStartPos, mPlayerPos);
		}
		if (Console.isNpcEnable()) {
			for (int i = 0; i < mNpcNum; i++) {
				mNpcScores[i].calcCircle(mRaceData.mStartPos, mNpcPos[i]);
			}
		}
	}

	/**
	 * 计算当前位置
	 */
	private void calcCurrentPos() {
		mPlayerPos = mPlayerModel.position();
		for (int i = 0; i < mNpcNum; i++) {
			mNpcPos[i] = mNpcModels[i].position();
		}
	}

	/**
	 * 计算比赛时间
	 * 
	 * @param deltaTime
	 */
	private void calcRaceTime(long deltaTime) {
		raceTime += deltaTime;
		Debug.assertTrue(raceTime >= 0);
		mTimeString = Race.timeToString(raceTime);
	}

	/**
	 * 计算 名次
	 */
	private void calcRanking() {
		// Car ids: NPC i has id i+1, and the player has id mTotalCars in the last slot.
		for (int i = 0; i < mNpcNum; i++) {
			mRankings[i] = i + 1;
			mScores[i] = mNpcScores[i].getScore();
		}
		mScores[mNpcNum] = mPlayerScore.getScore();
		mRankings[mNpcNum] = mTotalCars;

		// Bubble sort, descending by score, that moves the ids along with the scores. The strict <
		// leaves ties in their current order, so a lower-index NPC stays ahead and the player
		// loses every tie.
		for (int i = 0; i < mNpcNum; i++) {
			for (int j = 0; j < mNpcNum - i; j++) {
				if (mScores[j] < mScores[j + 1]) {
					float score = mScores[j];
					mScores[j] = mScores[j + 1];
					mScores[j + 1] = score;

					int ranking = mRankings[j];
					mRankings[j] = mRankings[j + 1];
					mRankings[j + 1] = ranking;
				}
			}
		}

		// Example: NPC scores 5 and 9 with the player at 7 give ids [1,2,3], which sort to
		// [2,3,1]. NPC 1 is first, the player second and NPC 0 third.
		for (int i = 0; i < mTotalCars; i++) {
			int car = mRankings[i];
			int ranking = i + 1;
			car--;

			if (car == mNpcNum) {
				mPlayerScore.ranking = ranking;
				continue;
			}
			mNpcScores[car].ranking = ranking;
		}
	}

	public String getCurrentRaceTime() {
		return mTimeString;
	}

	@Override
	public void reset() {
		// Re-enables updates and zeroes the race time and every car's ComScore.
		enable();
		mTimeString = "0:0";
		raceTime = 0;
		mPlayerScore.reset();
		for (ComScore npcScore : mNpcScores) {
			npcScore.reset();
		}
	}

	@Override
	public void update(long deltaTime) {
		if (!isEnable()) {
			return;
		}
		calcCurrentPos();
		calcCircle();
		calcRaceTime(deltaTime);
		calcCarTime();
		calcCarScore();
		calcRanking();
	}
}
