/*
 * Moves the player car one frame at a time. Each update accelerates, adds steering to the
 * accumulated yaw mTotalTurnY and rebuilds the model rotation from it. It then computes the frame
 * displacement mStep from heading and speed, smoothed against the previous step, and runs a jPCT
 * ellipsoid collision query that may rewrite mStep before the car moves by it. mOldStep carries
 * the last step between frames, and mCollisionDamping carries a stronger one-frame damping after a
 * bar hit. The collision component is shared: its flags and normal are filled elsewhere during the
 * query, which the listener brackets. start opens a three-second window in which yaw is held
 * within ±50 degrees.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * Keywords: 赛车姿态
 * 
 * 负责玩家赛车的加速、转向、移动和碰撞处理
 */
public class PlayerMovementSystem extends GameSystem {
	/**
	 * Called on every moving frame, immediately before and after the ellipsoid collision query.
	 */
	public interface CollisionListener {
		void afterCheck();

		void beforeCheck();
	}

	/**
	 * In degrees.
	 */
	private static final float TURN_LIMIT = 70; // 碰撞最大角度
	private Object3D mPlayerObj;
	private CollisionListener mCollisionListener;

	private float mCollisionDamping;
	/**
	 * Reference angle for the current run of bar contacts, zeroed on any frame without a hit.
	 */
	private float mLastCollisionAngle;
	private float mRotationSpeed = 0.0f;
	/**
	 * Accumulated yaw in radians, the only source of the car's rotation each frame.
	 */
	private float mTotalTurnY = 0.0f;

	/**
	 * 0 means no opening yaw clamp is active.
	 */
	private long mStartTime;
	private SimpleVector mNormal;
	/**
	 * mOldStep is null until the first step and again after reset.
	 */
	private SimpleVector mOldStep, mStep = new SimpleVector();

	private ComCollision mComCollision;
	private ComModel3D mComModel;
	private ComMove mComMove;

	public PlayerMovementSystem(GameEntity car) {
		super(car.getGameContext());

		mComMove = (ComMove) car.getComponent(Component.ComponentType.MOVE);
		mComModel = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
		mComCollision = (ComCollision) car.getComponent(Component.ComponentType.COLLISION);

		mNormal = new SimpleVector();
		mCollisionDamping = 0.0f;
		mLastCollisionAngle = 0.0f;
		mStartTime = 0;
		mPlayerObj = mComModel.getObject3d();
	}

	/**
	 * Displacement is heading times speed times seconds; e.g. speed 400 over 20 ms gives length 8.
	 * For non-negative speed it blends 1 - d of the new step with d of the old, so with d = 0.2
	 * the result is 0.8 new + 0.2 old. On the first frame old is seeded from the same value, so
	 * the blend matches the new step.
	 */
	private void calcCarMoveStep(long timeInMillis) {
		if (mOldStep == null) {
			mOldStep = mComModel.heading();
			mOldStep.scalarMul(mComMove.currentSpeed * timeInMillis * 0.001f);
		}
		mStep = mComModel.heading();
		mStep.scalarMul(mComMove.currentSpeed * timeInMillis * 0.001f);

		float damping = ExtConfig.moveDamping;
		// The collision damping applies for exactly one frame, then falls back to
		// ExtConfig.moveDamping.
		if (mCollisionDamping != 0.0f) {
			damping = mCollisionDamping;
			mCollisionDamping = 0.0f;
		}
		if (mComMove.currentSpeed >= 0.0f) {
			mStep.scalarMul(1 - damping);
			mOldStep.scalarMul(damping);
			mStep.add(mOldStep);
		}
	}

	private void calcRotate(long timeInMillis) {
		if (mComMove.turnState != 0) {
			turn(timeInMillis);
		} else {
			mRotationSpeed = 0.0f;
		}
	}

	/**
	 * Clears last frame's collision info first. The query (recursion depth 2) returns the
	 * corrected step, and an unchanged step means no hit.
	 */
	private void checkCollision(long timeInMillis) {
		if (mComCollision.hasCollision) {
			mComCollision.clearCollisionInfo();
		}

		if (mCollisionListener != null) {
			mCollisionListener.beforeCheck();
		}

		SimpleVector collide = mPlayerObj.checkForCollisionEllipsoid(mStep,
				mComCollision.ellipsoid, 2);

		if (mCollisionListener != null) {
			mCollisionListener.afterCheck();
		}

		/** 没有碰撞 */
		if (collide.equals(mStep)) {
			mLastCollisionAngle = 0.0f;
		} else {
			mComCollision.hasCollision = true;

			// Any hit not flagged as a bar, accelerator trigger or gold is treated as an NPC.
			if (!mComCollision.collisionWithBar
					&& !mComCollision.collisionWithAccTrigger
					&& !mComCollision.collisionWithGold) {
				mComCollision.collisionWithNpc = true;
			}

			handleCollision(collide, timeInMillis);
		}
	}

	/**
	 * Keeps the vertical part of the step. Bar hits deflect the step along the wall. Trigger or
	 * gold hits keep the original step so the car passes through, and NPC hits take the corrected
	 * slide vector.
	 */
	private void handleCollision(SimpleVector collide, long timeInMillis) {
		collide.y = mStep.y; // 屏蔽垂直方向改变
		if (mComCollision.collisionWithBar || !mComCollision.collisionWithNpc) {
			if (mComCollision.collisionWithBar) {
				mNormal.set(mComCollision.normal);
				float length = mStep.length();
				mStep = mStep.normalize();

				mNormal.y = 0;

				mNormal = mNormal.normalize();
				SimpleVector invertStep = SimpleVector.create(mStep);
				invertStep.scalarMul(-1);
				// The sign of the cross product's y tells which side of the car the wall is on.
				SimpleVector dir = invertStep.calcCross(mNormal);
				if (dir.y > 0) {
					mComCollision.collisionOnLeft = true;
				} else {
					mComCollision.collisionOnLeft = false;
				}

				// Angle between reverse travel and the wall normal: 0 is head-on and 90 is
				// grazing.
				float angle = invertStep.calcAngleFast(mNormal);
				angle = (float) Math.toDegrees(angle);
				if (angle < TURN_LIMIT) {
					// The first angle of a contact run is remembered. If later frames hit more
					// head-on, yaw is corrected, and if the angle grows the reference is raised
					// instead.
					if (mLastCollisionAngle == 0) {
						mLastCollisionAngle = angle;
					}

					if (mLastCollisionAngle >= angle) {
						limitAngle(angle);
					} else {
						mLastCollisionAngle = angle;
					}
				}

				// Adds the unit normal to the unit direction, then rescales; e.g. length 8 with
				// maxSpeed 800 gives 800*8*0.8/800 = 6.4.
				mStep.add(mNormal);
				mStep = mStep.normalize();
				mStep.scalarMul(800.0f * length * 0.8f
						/ mComMove.maxSpeed);

				mCollisionDamping = 0.4f;
				// Loses 0.1 * speed * ms * 0.01 of speed, so a 20 ms frame costs 2%. The result
				// never goes below zero.
				mComMove.currentSpeed -= 0.1f * mComMove.currentSpeed
						* timeInMillis * 0.01;
				if (mComMove.currentSpeed < 0) {
					WLog.d("error collision speed: " + mComMove.currentSpeed);
					mComMove.currentSpeed = 0.0f;
				}
			}
		} else {
			mStep.set(collide);
		}
	}

	/**
	 * Turns yaw away from the wall by TURN_LIMIT - angle degrees; e.g. a hit at 40 degrees turns
	 * 30 degrees. It subtracts when the wall is on the left.
	 */
	private void limitAngle(float angle) {
		if (mComCollision.collisionOnLeft) {
			mTotalTurnY -= Math.toRadians(TURN_LIMIT - angle);
		} else {
			mTotalTurnY += Math.toRadians(TURN_LIMIT - angle);
		}
	}

	public void handleMessage(int what, Object[] args) {
		switch (what) {
		case 38700: // 切换玩家是否可移动
			mComMove.setMoveable(!mComMove.canMove());
			break;
		case 38800: // 右转
			mComMove.turnState = 2;
			break;
		case 38801: // 左转
			mComMove.turnState = 1;
			break;
		case 38802: // 直行
			mComMove.turnState = 0;
			break;
		}
	}

	/**
	 * Also clears mOldStep, so the next frame reseeds smoothing instead of blending with a stale
	 * step.
	 */
	@Override
	public void reset() {
		WLog.d("move stop");
		mComCollision.collisionOnLeft = false;
		mTotalTurnY = 0;
		mOldStep = null;
		mComCollision.normal.set(0, 0, 0);
		mNormal.set(0, 0, 0);
		mRotationSpeed = 0.0f;
		mStep.set(0f, 0f, 0f);
		mLastCollisionAngle = 0;
		mCollisionDamping = 0.0f;
		mStartTime = 0;
		mComModel.reset();
		mComMove.reset();
	}

	public void setCollisionListener(CollisionListener listener) {
		mCollisionListener = listener;
	}

	public void start() {
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Order matters: yaw is applied before the step because the step uses the heading. Lazy
	 * transformations are enabled only around the collision query, and mOldStep takes the final
	 * corrected step.
	 */
	@Override
	public void update(long timeInMillis) {
		if (mComMove.canMove()) {
			/** 汽车沿方向加速运动 */
			mComMove.accelerate(timeInMillis);

			/** 汽车转弯 */
			calcRotate(timeInMillis);

			/** 汽车姿态 */
			mComModel.clearRotation();
			mComModel.rotateY(mTotalTurnY);

			/** for console, temp, euler is ok */
			mComModel.eulerAngles.y = this.mTotalTurnY;

			/** 计算本次 step */
			calcCarMoveStep(timeInMillis);

			mPlayerObj.enableLazyTransformations();
			/** checkCollision 根据周围步长先计算出正确的步长 */
			checkCollision(timeInMillis);

			mPlayerObj.disableLazyTransformations();
			mComMove.forwardByStep(mStep);
			mOldStep = mStep;
		}
	}

	/**
	 * turnState 2 turns toward negative yaw, otherwise positive; angle = seconds * rotationSpeed *
	 * rotationMulti. Example: speed 1.5, 20 ms, multi 1 gives 0.03 rad. After the three-second
	 * window mStartTime drops to 0 and the clamp stops.
	 */
	private void turn(long timeInMillis) {
		int rotationDir = (mComMove.turnState == 2) ? -1 : 1;
		mRotationSpeed = mComMove.rotationSpeed * rotationDir;
		mComMove.turnAngle = 0.001f * timeInMillis * mRotationSpeed
				* mComMove.rotationMulti;
		mTotalTurnY += mComMove.turnAngle;
		if (mStartTime != 0) {
			// 开始后的 3 秒内，转角限制在 ±50 度
			if (System.currentTimeMillis() - mStartTime < 3000L) {
				if (mTotalTurnY >= Math.toRadians(50.0)) {
					mTotalTurnY = (float) Math.toRadians(50.0);
				}
				if (mTotalTurnY <= Math.toRadians(-50.0)) {
					mTotalTurnY = (float) Math.toRadians(-50.0);
				}
			} else {
				mStartTime = 0;
			}
		}
	}

}
