/*
 * Keeps speed and turn values for an entity and moves its ComModel3D along the model's heading.
 * Speeds are per second and times are in milliseconds, hence the 0.001 factor. Acceleration is
 * capped at maxSpeed, and seek turns toward a target, then moves no farther than the distance
 * left. The entity needs a MODEL3D component before anything moves.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.SimpleVector;

/**
 * 实体的速度、转向和移动。移动的是同一实体上的ComModel3D
 */
public class ComMove extends Component {
	public float currentSpeed;
	public float maxSpeed;
	public float rotationSpeed;
	public float rotationMulti = 1.0f;
	public float turnAngle;
	/**
	 * 0 直行，1 左转，2 右转
	 */
	public int turnState;
	private float mAcceleration;
	private boolean mMoveable = true;

	/**
	 * 沿速度方向加速，不超过最大速度
	 */
	public void accelerate(long timeInMillis) {
		// E.g. acceleration 20 over 500 ms adds 10 to the speed before the cap.
		currentSpeed += mAcceleration * timeInMillis * 0.001f;
		if (currentSpeed > maxSpeed) {
			currentSpeed = maxSpeed;
		}
	}

	public void backward(long timeInMillis) {
		move(-currentSpeed * timeInMillis * 0.001f);
	}

	public boolean canMove() {
		return mMoveable;
	}

	public void forward(long timeInMillis) {
		move(currentSpeed * timeInMillis * 0.001f);
	}

	public void forwardByStep(SimpleVector step) {
		getModel().getObject3d().translate(step);
	}

	private ComModel3D getModel() {
		return (ComModel3D) getComponent(ComponentType.MODEL3D);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.MOVE;
	}

	/**
	 * @param acceleration 每秒增加的速度
	 * @param maxSpeed 最大速度
	 * @param rotationSpeed 每秒转动的弧度
	 */
	public void init(float acceleration, float maxSpeed, float rotationSpeed) {
		mAcceleration = acceleration;
		this.maxSpeed = maxSpeed;
		this.rotationSpeed = rotationSpeed;
	}

	private void move(float distance) {
		SimpleVector step = getModel().heading();
		step.scalarMul(distance);
		forwardByStep(step);
	}

	/**
	 * Only the run-time values go back; init's acceleration, maxSpeed and rotationSpeed stay.
	 */
	public void reset() {
		currentSpeed = 0.0f;
		turnState = 0;
		turnAngle = 0.0f;
		rotationMulti = 1.0f;
		mMoveable = true;
	}

	/**
	 * 转向目标并加速前进，不越过目标
	 */
	public void seek(SimpleVector target, long timeInMillis) {
		ComModel3D model = getModel();
		SimpleVector dir = target.calcSub(model.position());
		float distance = dir.length();
		// A zero-length direction gives nothing to face, so the current orientation is kept.
		if (distance > 0.0f) {
			model.setOrientation(dir.normalize(), model.upSide());
		}
		accelerate(timeInMillis);
		// E.g. speed 100 over 50 ms would go 5, but with 3 left the step is 3, landing on the
		// target.
		move(Math.min(currentSpeed * timeInMillis * 0.001f, distance));
	}

	public void setMoveable(boolean moveable) {
		mMoveable = moveable;
	}

	public void setSpeed(float speed) {
		currentSpeed = speed;
	}
}
