/*
 * Keeps a car's active buffs, each lasting 3000 ms. Adding a new buff raises the MOVE component's
 * maxSpeed by a factor of 1.5 and sets currentSpeed to the new maximum at once. Removing a buff
 * restores the saved normal maximum and clamps currentSpeed down to it. CarEffectSystem ticks
 * update, which drops buffs whose timer has run out.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.car.Buff;

import java.util.ArrayList;

/**
 * 车上正在起作用的增益。加速：最高速度提高并立即达到，结束后恢复
 */
public class ComBuff extends Component {
	private static final long SPEED_TIME = 3000;
	private static final float SPEED_RATE = 1.5f;

	private ArrayList<Buff> mBuffs = new ArrayList<Buff>();
	private float mNormalMaxSpeed;

	/**
	 * 增加一个增益；已有同类增益时重新计时
	 */
	public Buff addBuff(Buff.BuffType type) {
		Buff buff = getBuff(type);
		if (buff != null) {
			// Adding a type that is already active only restarts its 3000 ms, so the speed is not
			// multiplied a second time.
			buff.setLeftTime(SPEED_TIME);
			return buff;
		}
		buff = new Buff(type, SPEED_TIME);
		mBuffs.add(buff);
		ComMove move = getMove();
		mNormalMaxSpeed = move.maxSpeed;
		// For example, a maxSpeed of 40 becomes 60 and the car jumps straight to 60.
		move.maxSpeed = mNormalMaxSpeed * SPEED_RATE;
		move.currentSpeed = move.maxSpeed;
		return buff;
	}

	private Buff getBuff(Buff.BuffType type) {
		for (Buff buff : mBuffs) {
			if (buff.getType() == type) {
				return buff;
			}
		}
		return null;
	}

	private ComMove getMove() {
		return (ComMove) getComponent(ComponentType.MOVE);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.BUFF;
	}

	public boolean hasBuff(Buff.BuffType type) {
		return getBuff(type) != null;
	}

	private void removeBuff(Buff buff) {
		mBuffs.remove(buff);
		ComMove move = getMove();
		move.maxSpeed = mNormalMaxSpeed;
		// The speed is clamped only when it is higher, so a car already slower than the normal
		// maximum keeps its speed.
		if (move.currentSpeed > move.maxSpeed) {
			move.currentSpeed = move.maxSpeed;
		}
	}

	/**
	 * 去掉所有增益，恢复车的性能
	 */
	public void reset() {
		while (!mBuffs.isEmpty()) {
			removeBuff(mBuffs.get(0));
		}
	}

	/**
	 * 计时，到时的增益失效
	 */
	public void update(long elapsedTime) {
		// Iterates backwards because removeBuff deletes from the same list during the loop.
		for (int i = mBuffs.size() - 1; i >= 0; i--) {
			Buff buff = mBuffs.get(i);
			// A false return from Buff.update removes the buff.
			if (!buff.update(elapsedTime)) {
				removeBuff(buff);
			}
		}
	}
}
