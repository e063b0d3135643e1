/*
 * Holds one car's race record. The race calls calcCircle with the start and current positions to
 * detect laps, calcCircleTime to log a finished lap's duration, and calcScore to add driven
 * distance. reset clears everything for a restart.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;

/**
 * 一辆车的成绩：圈数、每圈时间、名次和用于排名的分数。
 * 车离开起点CIRCLE_RADIUS以外、再回到起点CIRCLE_RADIUS以内时算跑完一圈；
 * 分数为圈数乘CIRCLE_SCORE再加上行驶的路程。
 */
public class ComScore extends Component {
	private static final float CIRCLE_RADIUS = 150f;
	private static final float CIRCLE_SCORE = 100000f;

	public int ranking;

	private int mCircle;
	private boolean mLeftStart;
	private boolean mCircleFinished;
	private long mLastCircleEndTime;
	private ArrayList<Long> mCircleTimes = new ArrayList<Long>();

	private SimpleVector mLastPos;
	private float mDistance;
	private float mScore;

	/**
	 * 计算圈数
	 */
	public void calcCircle(SimpleVector start, SimpleVector pos) {
		float dx = pos.x - start.x;
		float dz = pos.z - start.z;
		boolean nearStart = dx * dx + dz * dz < CIRCLE_RADIUS * CIRCLE_RADIUS;
		// A lap can't count until the car has left: mLeftStart turns true only once the car is
		// outside the radius.
		if (!mLeftStart) {
			mLeftStart = !nearStart;
		} else if (nearStart) {
			mLeftStart = false;
			// Example: with the start at x 0, z 0, the car drives out past 150 and comes back
			// within 150, so the lap count goes up by one and the flag resets for the next lap.
			mCircle++;
			mCircleFinished = true;
		}
	}

	/**
	 * 刚跑完一圈时记下这圈的时间
	 * 
	 * @param raceTime 比赛开始后的时间（毫秒）
	 */
	public void calcCircleTime(long raceTime) {
		if (mCircleFinished) {
			mCircleFinished = false;
			// Example: laps that end at race times 62000 and 121000 log 62000 and 59000.
			mCircleTimes.add(raceTime - mLastCircleEndTime);
			mLastCircleEndTime = raceTime;
		}
	}

	public void calcScore(SimpleVector pos) {
		if (mLastPos != null) {
			mDistance += pos.distance(mLastPos);
		}
		mLastPos = pos;
		// Example: 2 laps plus 350 of distance give a score of 200350.
		mScore = mCircle * CIRCLE_SCORE + mDistance;
	}

	/**
	 * 已跑完的圈数
	 */
	public int getCircle() {
		return mCircle;
	}

	/**
	 * @param circle 第几圈，从0开始
	 * @return 这一圈用的时间（毫秒）
	 */
	public long getCircleTime(int circle) {
		// Throws for a lap index that has not been logged yet, as ArrayList.get does.
		return mCircleTimes.get(circle);
	}

	public float getScore() {
		return mScore;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.SCORE;
	}

	public void reset() {
		mCircle = 0;
		mLeftStart = false;
		mCircleFinished = false;
		mLastCircleEndTime = 0;
		mCircleTimes.clear();
		mLastPos = null;
		mDistance = 0f;
		mScore = 0f;
	}
}
