/*
 * Runs a lap race against NPC cars. initAllSystems creates the score, 2D view, info, item and NPC
 * systems and registers them, and missile, mine and speed-buff messages go to the item system. On
 * each running frame, update ticks the camera and these systems in order. It then checks whether
 * the player or every NPC has completed the required laps and, while the race is still in START,
 * calls finish.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.jsbc.play.CameraSystem;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * 普通赛：玩家跑完规定圈数，或所有NPC车都跑完时结束
 */
public class NormalRace extends Race {
	private final boolean mFirstPlay;

	private ScoreSystem mScoreSystem;
	private View2DSystem mView2DSystem;
	private InfoSystem mInfoSystem;
	private ItemSystem mItemSystem;
	private NpcSystem mNpcSystem;

	public NormalRace(NormalRaceData raceData) {
		super(raceData);
		mFirstPlay = PlayerInfo.Guide;
	}

	/**
	 * 比赛结束：成绩不再变化，显示结果
	 */
	private void finish() {
		// Leaving START here is what keeps the end check from calling finish again on later
		// frames.
		setState(State.FINISH);
		// Disabling the score system freezes the time and ranking shown below.
		mScoreSystem.disable();
		ComScore score = (ComScore) getPlayerCar().getComponent(Component.ComponentType.SCORE);
		Handler2D.updateTime(mScoreSystem.raceTime);
		Handler2D.updateRanking(score.ranking);
		Handler2D.showRaceFinishView();
	}

	public CameraSystem getCameraSystem() {
		return mCameraSystem;
	}

	@Override
	public NormalRaceData getRaceData() {
		return (NormalRaceData) super.getRaceData();
	}

	@Override
	public RaceType getType() {
		return RaceType.NORMAL;
	}

	@Override
	public boolean handleMessage(int what, Object[] args) {
		switch (what) {
		case MSG_FIRE_MISSILE:
		case MSG_FIRE_MINE:
		case MSG_SPEED_BUFF:
			mItemSystem.handleMessage(what, args);
			return true;
		default:
			return super.handleMessage(what, args);
		}
	}

	@Override
	protected void initAllSystems() {
		super.initAllSystems();
		// ScoreSystem必须在View2DSystem之前创建
		mScoreSystem = new ScoreSystem(this);
		mView2DSystem = new View2DSystem(this, mScoreSystem);
		mInfoSystem = new InfoSystem(this);
		mItemSystem = new ItemSystem(this);
		mNpcSystem = new NpcSystem(this);
		mSystemManager.addSystem(mScoreSystem);
		mSystemManager.addSystem(mView2DSystem);
		mSystemManager.addSystem(mInfoSystem);
		mSystemManager.addSystem(mItemSystem);
		mSystemManager.addSystem(mNpcSystem);
	}

	private boolean isFinished(GameEntity car) {
		// Compares the laps completed in ComScore with the track's lap count; e.g. 3 laps done of
		// 3 counts as finished.
		return ((ComScore) car.getComponent(Component.ComponentType.SCORE)).getCircle() >= getRaceData().totalCircles;
	}

	@Override
	public boolean isFirstPlay() {
		return mFirstPlay;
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
		// NPCs drive before the score system updates in the same frame.
		mNpcSystem.update(elapsedTimeInMillis);
		mScoreSystem.update(elapsedTimeInMillis);
		mView2DSystem.update(elapsedTimeInMillis);
		mInfoSystem.update(elapsedTimeInMillis);
		mItemSystem.update(elapsedTimeInMillis);

		boolean npcsFinished = true;
		for (GameEntity npc : getRaceData().npcCars) {
			// A single NPC still short of the lap count makes this false.
			npcsFinished &= isFinished(npc);
		}
		if (getCurrentState() == State.START && (isFinished(getPlayerCar()) || npcsFinished)) {
			finish();
		}
	}
}
