/*
 * Counts down the gold race's time, clamped at zero, and pushes it to the HUD only when the
 * whole-second value changes; addTime and reset also refresh the display.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.util.Handler2D;

/**
 * 黄金赛倒计时，每过一秒显示一次剩余时间
 */
public class GoldTimeSystem extends GameSystem {
	private final long mTotalTime;
	private long mLeftTime;
	/**
	 * Starts at -1 so that the first show call updates the HUD.
	 */
	private long mShownSecond = -1;

	public GoldTimeSystem(GoldRace race) {
		super(race.getGameContext());
		mTotalTime = race.getRaceData().raceTime;
		mLeftTime = mTotalTime;
		show();
	}

	/**
	 * 加时
	 */
	void addTime(long time) {
		mLeftTime += time;
		show();
	}

	/**
	 * 剩余时间（毫秒），不小于0
	 */
	public long getLeftTime() {
		return mLeftTime;
	}

	@Override
	public void reset() {
		mLeftTime = mTotalTime;
		show();
	}

	private void show() {
		long second = mLeftTime / 1000;
		// Example: with 10500 ms left, second 10 is shown once, and the HUD is not updated again
		// until the time falls below 10000.
		if (second != mShownSecond) {
			mShownSecond = second;
			Handler2D.updateTime(mLeftTime);
		}
	}

	@Override
	public void update(long elapsedTime) {
		mLeftTime -= elapsedTime;
		if (mLeftTime < 0) {
			mLeftTime = 0;
		}
		show();
	}
}
