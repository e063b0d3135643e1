/*
 * Runs a gold race as a treadmill of coin regions ahead of the player. initAllSystems builds the
 * collision, time, item, result and scene systems in dependency order, registers them with the
 * system manager, and creates three regions set up for big coins. placeRegions lines the regions
 * up from the start position and fills them, both at init and on reStart. On each running frame,
 * update ticks every system, then updateRegions moves any region left behind the car forward past
 * the others and refills it.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.SimpleVector;

/**
 * 黄金赛：在限定时间内沿直路吃金币。玩家前方始终有REGION_NUM个金币区域，落到车后的区域移到最前方重新生成金币
 */
public class GoldRace extends Race {
	/** 付费进入或第一次进入时必出大金币 */
	public static boolean GIVE_BIG_GOLD;
	/** 金币的额外倍数（购买双倍金币时增加） */
	static int PRIZE_MULTI = 0;

	private static final int REGION_NUM = 3;
	private static final float REGION_WIDTH = 400f;
	private static final float REGION_LEN = 1500f;
	/** 第一个区域在起点前方的距离 */
	private static final float FIRST_REGION_DISTANCE = 300f;
	/** 区域末端落到车后这么远时移到最前方 */
	private static final float REGION_BEHIND_DISTANCE = 100f;
	/**
	 * Big-coin chance and value for ordinary entry; the GIVEN pair replaces them when
	 * GIVE_BIG_GOLD is set.
	 */
	private static final int BIG_GOLD_CHANCE = 20;
	private static final int BIG_GOLD_VALUE = 10000;
	private static final int GIVEN_BIG_GOLD_CHANCE = 100;
	private static final int GIVEN_BIG_GOLD_VALUE = 100000;

	private final boolean mFirstPlay;

	private GoldCollisionSystem mGoldCollisionSystem;
	private GoldTimeSystem mGoldTimeSystem;
	private GoldItemSystem mGoldItemSystem;
	private GoldResultSystem mGoldResultSystem;
	private SceneCreateSystem mSceneCreateSystem;
	private GoldRegion[] mRegions;
	private ComModel3D mPlayerModel;

	public GoldRace(GoldRaceData raceData) {
		super(raceData);
		// The flag is read once at construction, so later changes to it don't affect this race.
		mFirstPlay = PlayerInfo.mGoldGuide;
	}

	GoldRegion[] getGoldRegions() {
		return mRegions;
	}

	@Override
	public GoldRaceData getRaceData() {
		return (GoldRaceData) super.getRaceData();
	}

	@Override
	public RaceType getType() {
		return RaceType.GOLD;
	}

	@Override
	public boolean handleMessage(int what, Object[] args) {
		// Only item use is handled here; every other message goes to Race.
		if (what == GoldItemSystem.MSG_USE_ITEM) {
			mGoldItemSystem.handleMessage(what, args);
			return true;
		}
		return super.handleMessage(what, args);
	}

	@Override
	protected void initAllSystems() {
		super.initAllSystems();
		mGoldCollisionSystem = new GoldCollisionSystem(this);
		mGoldTimeSystem = new GoldTimeSystem(this);
		// Created after the collision and time systems because it drives both; the result system,
		// created next, reads the time and item systems.
		mGoldItemSystem = new GoldItemSystem(this, mGoldCollisionSystem, mGoldTimeSystem);
		mGoldResultSystem = new GoldResultSystem(this, mGoldTimeSystem, mGoldItemSystem);
		mSceneCreateSystem = new SceneCreateSystem(this);
		mSystemManager.addSystem(mGoldCollisionSystem);
		mSystemManager.addSystem(mGoldTimeSystem);
		mSystemManager.addSystem(mGoldItemSystem);
		mSystemManager.addSystem(mGoldResultSystem);
		mSystemManager.addSystem(mSceneCreateSystem);

		mPlayerModel = (ComModel3D) getPlayerCar().getComponent(Component.ComponentType.MODEL3D);
		mRegions = new GoldRegion[REGION_NUM];
		for (int i = 0; i < REGION_NUM; i++) {
			mRegions[i] = new GoldRegion(getGameContext(), mGoldCollisionSystem, REGION_WIDTH,
					REGION_LEN);
			mRegions[i].setBigGoldGenChance(GIVE_BIG_GOLD ? GIVEN_BIG_GOLD_CHANCE : BIG_GOLD_CHANCE);
			mRegions[i].setBigGoldValue(GIVE_BIG_GOLD ? GIVEN_BIG_GOLD_VALUE : BIG_GOLD_VALUE);
		}
		placeRegions();
	}

	@Override
	public boolean isFirstPlay() {
		return mFirstPlay;
	}

	@Override
	public void onDestroy() {
		for (GoldRegion region : mRegions) {
			region.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 各区域依次排在起点前方，重新生成金币
	 */
	private void placeRegions() {
		SimpleVector start = getRaceData().mStartPos;
		for (int i = 0; i < REGION_NUM; i++) {
			SimpleVector t = mRegions[i].getTranslation();
			// Example: with start z 0, the regions begin at z 300, 1800 and 3300, end to end.
			float z = start.z + FIRST_REGION_DISTANCE + i * REGION_LEN;
			// Coins are hidden and reset before the move, so gen lays out a fresh set.
			mRegions[i].resetAllGolds();
			// Translating by the difference from the current translation places the region
			// absolutely at start x, y 0 and the computed z, whatever translation it held before.
			mRegions[i].translate(start.x - t.x, -t.y, z - t.z);
			mRegions[i].gen();
		}
	}

	@Override
	public void reStart() {
		super.reStart();
		placeRegions();
	}

	/**
	 * 倒数阶段车不动；开始后各系统每帧更新一次
	 */
	@Override
	public void update(GameContext gtx, long elapsedTimeInMillis) {
		if (getCurrentState() == State.STOP) {
			return;
		}
		super.update(gtx, elapsedTimeInMillis);
		mCameraSystem.update(elapsedTimeInMillis);
		mGoldCollisionSystem.update(elapsedTimeInMillis);
		mGoldTimeSystem.update(elapsedTimeInMillis);
		mGoldItemSystem.update(elapsedTimeInMillis);
		mGoldResultSystem.update(elapsedTimeInMillis);
		mSceneCreateSystem.update(elapsedTimeInMillis);
		updateRegions();
	}

	/**
	 * 落到车后的区域移到最前方，重新生成金币
	 */
	private void updateRegions() {
		float z = mPlayerModel.position().z;
		for (GoldRegion region : mRegions) {
			// Example: a region at z 300 with length 1500 is recycled once the car passes z 1900,
			// and it jumps 4500 to z 4800, right after the last region.
			if (z - region.getTranslation().z > region.getLen() + REGION_BEHIND_DISTANCE) {
				region.resetAllGolds();
				region.translate(0, 0, REGION_LEN * REGION_NUM);
				region.gen();
			}
		}
	}
}
