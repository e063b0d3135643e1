/*
 * Reports mission completion once per play of a normal race: each frame it waits for a NORMAL race
 * to reach FINISH, then reports the race name, adding a prefixed name on a first play, and latches
 * until reset.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.thridparty.report.Report;

/**
 * 统计：普通赛跑完时报告任务完成（黄金赛由GoldResultSystem报告）
 */
public class ReportSystem extends GameSystem {
	private Race mRace;
	private boolean mReported;

	public ReportSystem(Race race) {
		super(race.getGameContext());
		mRace = race;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRace = null;
	}

	@Override
	public void reset() {
		mReported = false;
	}

	@Override
	public void update(long elapsedTime) {
		// Gold races never pass the type check, so this system stays silent for them.
		if (!mReported && mRace.getType() == Race.RaceType.NORMAL
				&& mRace.getCurrentState() == Race.State.FINISH) {
			String missionId = Race.getCurrentRaceName();
			// 与GameViewManager开始新手引导任务时的名称相同
			if (mRace.isFirstPlay()) {
				Report.mission.onCompleted("第一次" + missionId);
			}
			Report.mission.onCompleted(missionId);
			// The latch keeps later FINISH frames from reporting again; reset clears it for a
			// restart.
			mReported = true;
		}
	}
}
