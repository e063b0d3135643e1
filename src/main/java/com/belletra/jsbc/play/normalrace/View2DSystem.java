/*
 * Pushes the player's race state to the 2D overlay through Handler2D: the total lap count once,
 * then lap, ranking, speed and race time, each sent only when it has changed. The constructor
 * fetches the player car's score and move components from the race data, so the player car must
 * exist by then, and the race time comes from the shared ScoreSystem. Speed and time are also
 * throttled by elapsed-time counters that update() accumulates and that reset only after a send.
 * reset() clears the cached values so changed values are resent, but it does not resend the total
 * lap count.
 */
package com.belletra.jsbc.play.normalrace;

import android.widget.Toast;

import com.s624.jsfc.R;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler2D;

import java.text.MessageFormat;

public class View2DSystem extends GameSystem {

	/**
	 * Speed and time are sent at most once per 100 ms of accumulated elapsed time.
	 */
	private static final long SPEED_UPDATE_INTER = 100;
	private static final long TIME_UPDATE_INTER = 100;

	/**
	 * -1 means nothing has been sent yet, so the first comparison sees a change for any
	 * non-negative value.
	 */
	private int mPreCircle = -1, mPreRanking = -1, mPreTime = -1,
			mPreSpeed = -1;

	private long mUpdateSpeedInter = 0, mUpdateTimeInter = 0;

	private ComMove mPlayerMove;
	private ComScore mPlayerScore;
	private ScoreSystem mScoreSystem;
	private int mTotalCircles;
	private boolean mHasUpdatedTotalCircles;

	View2DSystem(NormalRace race, ScoreSystem sys) {
		super(race.getGameContext());

		Debug.assertNotNull(race);
		mScoreSystem = sys;
		mPlayerScore = (ComScore) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.SCORE);
		mPlayerMove = (ComMove) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.MOVE);
		mTotalCircles = race.getRaceData().totalCircles;
	}

	private void showSingleCircleScore() {
		// Posted to the game view so the toast is created on that view's thread rather than on the
		// caller's.
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				// The lap is read when the runnable runs, not when it is posted. The time shown is
				// at index circle - 1, so lap 2 shows the time stored at index 1.
				int circle = mPlayerScore.getCircle();
				Toast.makeText(
						getGameContext().getContext(),
						new StringBuilder(
								MessageFormat.format(
										MainActivity._instance.getResources()
												.getString(
														R.string.game_lap_score),
										circle))
								.append(Race.timeToString(mPlayerScore
										.getCircleTime(circle - 1))).toString(),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void updateCircles() {
		if (mPreCircle != mPlayerScore.getCircle()) {
			mPreCircle = mPlayerScore.getCircle();
			// only laps before the last one are shown here
			if (mPreCircle < mTotalCircles) {
				// Lap counts of zero or below are sent as 0, and a toast follows only for lap 1 or
				// later.
				Handler2D.updateCurrentCircle((mPreCircle > 0) ? mPreCircle : 0);
				if (mPreCircle > 0) {
					showSingleCircleScore();
				}
			}
		}
	}

	private void updateRanking() {
		if (mPreRanking != mPlayerScore.ranking) {
			mPreRanking = mPlayerScore.ranking;
			Handler2D.updateRanking(mPreRanking);
			WLog.d("update ranking: " + mPreRanking);
		}
	}

	private void updateSpeed() {
		if (mUpdateSpeedInter >= SPEED_UPDATE_INTER) {
			// The counter resets only when a new value is sent, so once 100 ms have passed every
			// later frame checks again until the speed changes.
			if (mPreSpeed != mPlayerMove.currentSpeed) {
				mPreSpeed = (int) mPlayerMove.currentSpeed;
				// Negative speeds are shown as 0.
				if (mPreSpeed < 0)
					mPreSpeed = 0;
				Handler2D.updateSpeed(mPreSpeed);
				mUpdateSpeedInter = 0;
			}
		}
	}

	private void updateTime() {
		if (mUpdateTimeInter >= TIME_UPDATE_INTER) {
			if (mPreTime != mScoreSystem.raceTime) {
				// The race time is truncated to int before it is cached and sent.
				mPreTime = (int) mScoreSystem.raceTime;
				Handler2D.updateTime(mPreTime);
				mUpdateTimeInter = 0;
			}
		}
	}

	private void updateTotalCircles() {
		// Sent once for the life of this object, because reset() leaves this flag set.
		if (!mHasUpdatedTotalCircles) {
			Handler2D.updateTotalCircle(mTotalCircles);
			mHasUpdatedTotalCircles = true;
		}
	}

	@Override
	public void reset() {
		mPreCircle = -1;
		mPreRanking = -1;
		mPreTime = -1;
		mPreSpeed = -1;
		mUpdateSpeedInter = 0;
		mUpdateTimeInter = 0;
	}

	@Override
	public void update(long elapsedTime) {
		if (isEnable()) {
			// Both counters grow on every enabled frame; three 40 ms frames reach 120 ms and allow
			// one speed or time send.
			mUpdateSpeedInter += elapsedTime;
			mUpdateTimeInter += elapsedTime;

			updateTotalCircles();
			updateCircles();
			updateRanking();
			updateSpeed();
			updateTime();
		}
	}
}
