/*
 * Counts down a buff's time; update subtracts elapsed time and reports whether any remains.
 */
package com.belletra.jsbc.car;

/**
 * 车上的一个增益效果，持续一段时间。
 */
public class Buff {
	public enum BuffType {
		SPEED // 加速
	}

	private final BuffType mType;
	private long mLeftTime;

	public Buff(BuffType type, long time) {
		mType = type;
		mLeftTime = time;
	}

	public BuffType getType() {
		return mType;
	}

	/**
	 * 重新计时
	 */
	public void setLeftTime(long time) {
		mLeftTime = time;
	}

	/**
	 * @return 效果是否还在持续
	 */
	public boolean update(long elapsedTime) {
		mLeftTime -= elapsedTime;
		// E.g. 3000 ms left and three updates of 1000 ms: the third leaves 0 and returns false.
		return mLeftTime > 0;
	}
}
