/*
 * Plain holder of one car's speed, acceleration and turning rate.
 */
package com.belletra.jsbc.car;

/**
 * 一辆车在比赛中的性能参数。
 */
public class CarAttribute {
	/** 最高速度（每秒移动的距离） */
	public float maxSpeed;
	/** 加速度（每秒增加的速度） */
	public float acceleration;
	/** 转向速度（弧度/秒） */
	public float maxRotationSpeed;

	public CarAttribute(float maxSpeed, float acceleration, float maxRotationSpeed) {
		this.maxSpeed = maxSpeed;
		this.acceleration = acceleration;
		this.maxRotationSpeed = maxRotationSpeed;
	}

	public CarAttribute copy() {
		// A separate object, so changing it leaves the original untouched; CarData relies on this.
		return new CarAttribute(maxSpeed, acceleration, maxRotationSpeed);
	}
}
