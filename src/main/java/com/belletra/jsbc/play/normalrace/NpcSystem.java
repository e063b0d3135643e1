/*
 * Drives the NPC cars and fires their items. The constructor takes the midpoint of the first two
 * speed triggers as the circle center and each NPC's starting distance from it as that car's
 * radius. update, which runs only while the race is in START, steers each car toward a point
 * slightly ahead on its own circle and sends item messages on staggered 10 s timers.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.Race;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 电脑对手：比赛开始后每辆NPC车以自己车的性能沿赛道环线行驶（圆心在两条加速带的中点，
 * 每辆车跑经过自己发车位的那一圈），并每隔ITEM_INTERVAL轮流使用导弹、地雷和加速道具
 */
public class NpcSystem extends GameSystem {
	/** 朝环线上前方这么多弧度处的点转向 */
	private static final double LOOK_AHEAD = 0.2;
	private static final long ITEM_INTERVAL = 10000;
	private static final int[] ITEMS = { Race.MSG_FIRE_MISSILE, Race.MSG_FIRE_MINE, Race.MSG_SPEED_BUFF };

	private NormalRace mNormalRace;
	private SimpleVector mCenter;
	private float[] mRadius;
	private float[] mTurnY;
	private long[] mItemTime;
	private int[] mItemCount;

	NpcSystem(NormalRace normalRace) {
		super(normalRace.getGameContext());
		mNormalRace = normalRace;
		Object3D[] triggers = normalRace.getRaceData().accTriggers;
		// Needs at least two triggers; the two centers are summed and then halved.
		mCenter = triggers[0].getTransformedCenter();
		mCenter.add(triggers[1].getTransformedCenter());
		mCenter.scalarMul(0.5f);

		int npcNum = normalRace.getNpcNum();
		mRadius = new float[npcNum];
		mTurnY = new float[npcNum];
		mItemTime = new long[npcNum];
		mItemCount = new int[npcNum];
		for (int i = 0; i < npcNum; i++) {
			SimpleVector pos = model(i).position();
			// Only the horizontal distance is used and y is ignored, so each car keeps the radius
			// of its grid spot.
			mRadius[i] = (float) Math.hypot(pos.x - mCenter.x, pos.z - mCenter.z);
		}
	}

	private ComModel3D model(int i) {
		return (ComModel3D) mNormalRace.getNpcCar(i).getComponent(Component.ComponentType.MODEL3D);
	}

	/**
	 * 转向自己那一圈上前方的点，加速前进
	 */
	private void drive(int i, long deltaTime) {
		ComModel3D model = model(i);
		ComMove move = (ComMove) mNormalRace.getNpcCar(i).getComponent(Component.ComponentType.MOVE);
		SimpleVector pos = model.position();
		// Gives the car's current angle on the circle, with x mirrored; adding 0.2 rad picks the
		// look-ahead angle in the driving direction.
		double angle = Math.atan2(pos.z - mCenter.z, mCenter.x - pos.x) + LOOK_AHEAD;
		// The target is (cx - r cos a, cz + r sin a), which at the unadvanced angle is the car's
		// own position; the heading is measured from +z toward +x.
		double heading = Math.atan2(mCenter.x - mRadius[i] * Math.cos(angle) - pos.x,
				mCenter.z + mRadius[i] * Math.sin(angle) - pos.z);
		// IEEEremainder wraps the difference into [-π, π], so the car turns the short way.
		float turn = (float) Math.IEEEremainder(heading - mTurnY[i], 2 * Math.PI);
		float maxTurn = move.rotationSpeed * deltaTime * 0.001f;
		// Example: rotationSpeed 2 and a 50 ms frame clamp the turn to ±0.1 rad.
		mTurnY[i] += Math.max(-maxTurn, Math.min(maxTurn, turn));
		// The rotation is rebuilt from the stored yaw each frame instead of accumulating on the
		// model.
		model.clearRotation();
		model.rotateY(mTurnY[i]);
		move.accelerate(deltaTime);
		move.forward(deltaTime);
	}

	@Override
	public void reset() {
		for (int i = 0; i < mRadius.length; i++) {
			model(i).reset();
			((ComMove) mNormalRace.getNpcCar(i).getComponent(Component.ComponentType.MOVE)).reset();
			mTurnY[i] = 0f;
			mItemTime[i] = 0;
			mItemCount[i] = 0;
		}
	}

	/**
	 * 只在比赛进行中行驶；各车依次错开使用道具的时间
	 */
	@Override
	public void update(long deltaTime) {
		if (mNormalRace.getCurrentState() != Race.State.START) {
			return;
		}
		for (int i = 0; i < mRadius.length; i++) {
			drive(i, deltaTime);
			mItemTime[i] += deltaTime;
			// Example with 3 NPCs: the first uses come at 3333, 6666 and 10000 ms, and subtracting
			// 10000 then spaces each car's uses 10 s apart.
			if (mItemTime[i] >= ITEM_INTERVAL * (i + 1) / mRadius.length) {
				mItemTime[i] -= ITEM_INTERVAL;
				GameEntity npc = mNormalRace.getNpcCar(i);
				// The index offset means car 0 starts with a missile, car 1 with a mine and car 2
				// with a speed buff, and each then cycles through the three.
				getGameContext().getGameController().sendMessage(ITEMS[(i + mItemCount[i]++) % ITEMS.length],
						new Object[] { npc });
			}
		}
	}
}
