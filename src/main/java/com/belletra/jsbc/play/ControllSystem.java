/*
 * Turns accelerometer tilt or screen touches into steering for the player car by writing turnState
 * (0 straight, 1 left, 2 right) and rotationMulti on the car's shared move component, and stores a
 * clamped device pitch on the controller component. The constructor takes both components from the
 * car, looks up the default accelerometer and applies tuning from PlayerInfo and ExtConfig. start
 * or onResume registers the sensor listener, while onPause, reset and onDestroy unregister it.
 * mCount keeps the listener registered at most once. controlType picks the active path: sensor
 * events act only when it is 0 and touches only when it is 1. update is empty, so all work happens
 * inside the callbacks.
 */
package com.belletra.jsbc.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * Keywords: 控制系统
 * 
 * 支持重力感应（加速度传感器）和触屏两种操作方式
 */
public class ControllSystem extends GameSystem implements PlatformDepended,
		SensorEventListener {
	/**
	 * Compared against mComController.controlType. Any other int set through init or
	 * switchOperationMode turns off both steering paths.
	 */
	private static final int OPERATION_SENSOR = 0;
	private static final int OPERATION_TOUCH = 1;
	private float mMaxRotateDegree;
	/**
	 * The constructor's call to init always replaces this 6 with ExtConfig.startRotateDegree.
	 */
	private float mStartRotateDegree = 6;
	private float mAddedRotateMulti;
	private float mAbsPitch;
	private boolean mDestroyed;
	private boolean mStartRotate = false;
	/**
	 * Registration counter that is only 0 or 1, because addSensor registers only when it is zero.
	 */
	private int mCount = 0;
	private int mScreenWidth;
	private long mTouchTime = 0;

	/**
	 * Limit for devicePitch in radians, so stored tilt stays within ±35 degrees.
	 */
	private static final float MAX_PITCH = (float) Math.toRadians(35);

	private SensorManager mSensorManager;
	private Sensor mAccSensor;

	private ComController mComController;
	private ComMove mComMove;

	public ControllSystem(Context ctx, GameEntity car) {
		super(car.getGameContext());

		mComController = (ComController) car
				.getComponent(Component.ComponentType.CONTROLLER);
		mComMove = (ComMove) car.getComponent(Component.ComponentType.MOVE);
		mScreenWidth = Constant.screenWidthPx;

		mSensorManager = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
		mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		init(PlayerInfo.OperationMode, ExtConfig.rotateMulti,
				ExtConfig.startRotateDegree, ExtConfig.maxRotateDegree);
	}

	/**
	 * A second start/onResume while already registered only logs, so the listener never receives
	 * duplicate events.
	 */
	private void addSensor() {
		if (mCount == 0) {
			mSensorManager.registerListener(this, mAccSensor,
					SensorManager.SENSOR_DELAY_GAME);
			mCount++;
			ZLog.d("sensor", "addSensor: " + mCount);
		} else {
			ZLog.d("sensor", "addSensor: has added! no add again!");
		}
	}

	private void calcRotateDirection(float pitch) {
		if (pitch < 0) {
			mComMove.turnState = 1; // 左转
		} else {
			mComMove.turnState = 2; // 右转
		}
	}

	/**
	 * Steering grows linearly up to 1 + mAddedRotateMulti at mMaxRotateDegree and stays capped
	 * beyond it. Example: max 30, added 0.5, tilt 15 gives 15/30*1.5 = 0.75, and tilt 45 gives
	 * 1.5. Callers reach this only after canRotate, which the assertion restates.
	 */
	private void calcRotateMulti(float absPitch) {
		mComMove.rotationMulti = 1.0f;
		Debug.assertTrue(absPitch >= mStartRotateDegree);
		mComMove.rotationMulti = Math.min(absPitch, mMaxRotateDegree) / mMaxRotateDegree
				* (mAddedRotateMulti + 1.0f);
	}

	/**
	 * The comparison is strict, so a tilt exactly at the threshold still counts as driving
	 * straight (dead zone).
	 */
	private boolean canRotate(float absPitch) {
		return absPitch > mStartRotateDegree;
	}

	private void clearRotate() {
		mComMove.turnState = 0; // 直行
		mComMove.rotationMulti = 1.0f;
	}

	/**
	 * Clearing steering keeps a turn set by the old mode from lingering after the switch.
	 */
	public void switchOperationMode(int mode) {
		mComController.controlType = mode;
		clearRotate();
	}

	/**
	 * Assumes gravity of 10 and reads the y axis: sin(pitch) = y/±10, with the sign taken from z
	 * so a face-down device flips direction. Example: y = 5, z ≥ 0 gives asin(0.5) = 30 degrees.
	 * Readings past ±10 are clamped so asin stays inside its domain.
	 */
	private float getPitch(SensorEvent event) {
		float f = event.values[2] >= 0 ? 10 : -10;
		float y = event.values[1];

		float sinAngle = y / f;
		if (sinAngle >= 1.0f) {
			sinAngle = 0.999f;
		} else if (sinAngle <= -1.0f) {
			sinAngle = -0.999f;
		}
		float pitch = (float) Math.asin(sinAngle);
		return (float) Math.toDegrees(pitch);
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		return PlatformInfo.getSingleton();
	}

	/**
	 * Tilt inside the dead zone resets steering. Larger tilt sets strength from the magnitude and
	 * direction from the sign.
	 */
	private void handleSensor(float pitch) {
		mAbsPitch = Math.abs(pitch);
		if (canRotate(mAbsPitch)) {
			calcRotateMulti(mAbsPitch);
			calcRotateDirection(pitch);
		} else {
			clearRotate();
		}
	}

	private void init(int controlType, float addedRotateMulti,
			float startRotateDegree, float maxRotateDegree) {
		mComController.controlType = controlType;
		mAddedRotateMulti = addedRotateMulti;
		mStartRotateDegree = startRotateDegree;
		mMaxRotateDegree = maxRotateDegree;
		ZLog.d("control", "added rotate multi: " + mAddedRotateMulti);
		ZLog.d("control", "start rotate degree: " + mStartRotateDegree);
		ZLog.d("control", "max rotate degree: " + mMaxRotateDegree);
	}

	/**
	 * Uses integer halving, e.g. width 1080 means x < 540 counts as the left half.
	 */
	private boolean isTouchingOnLeft(MotionEvent event) {
		return event.getX() < mScreenWidth / 2;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * mDestroyed lets a late sensor callback exit before touching the nulled components.
	 * removeSensor must run while mSensorManager is still set.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		removeSensor();
		setGameContext(null);
		mSensorManager = null;
		mAccSensor = null;
		mComMove = null;
		mComController = null;
	}

	/**
	 * Drops any held touch and straightens the car. rotationMulti is left unchanged.
	 */
	@Override
	public void onPause() {
		WLog.d("controlSystem on pause");
		removeSensor();
		mStartRotate = false;
		mComMove.turnState = 0;
	}

	@Override
	public void onResume() {
		WLog.d("controlSystem on resume");
		addSensor();
	}

	/**
	 * 根据加速度传感器算出设备的俯仰角，并据此控制转向
	 */
	@Override
	public void onSensorChanged(SensorEvent e) {
		// Events are processed only in sensor mode and only for the accelerometer.
		if (!mDestroyed && mComController.controlType == OPERATION_SENSOR) {
			switch (e.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				float pitch = getPitch(e);
				// devicePitch is stored in radians and clamped, while handleSensor receives the
				// unclamped degrees.
				mComController.devicePitch = (float) Math.toRadians(pitch);

				if (mComController.devicePitch > 0
						&& mComController.devicePitch > MAX_PITCH) {
					mComController.devicePitch = MAX_PITCH;
				} else if (mComController.devicePitch < 0
						&& mComController.devicePitch < -MAX_PITCH) {
					mComController.devicePitch = -MAX_PITCH;
				}

				handleSensor(pitch);
				break;
			}
		}
	}

	/**
	 * 手指接触屏幕时，车持续旋转
	 * 手指离开时，停止旋转
	 */
	public boolean onTouch(MotionEvent event) {
		// Returns true only for ACTION_DOWN. Move and up events return false even when they change
		// steering.
		boolean handled = false;
		if (mComController.controlType != OPERATION_TOUCH) {
			ZLog.d("ctrl", "use sensor, ingore touch");
			return handled;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartRotate = true;
			handled = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mStartRotate = false;
			mComMove.turnState = 0;
			ZLog.d("ctrl", "touch up");
		} else if (mStartRotate) {
			if (isTouchingOnLeft(event)) {
				mComMove.turnState = 1;
			} else {
				mComMove.turnState = 2;
			}

			// Steering strength scales with speed: 800 gives 0.5 and 1600 gives 1.0, while a
			// stopped car gets 0.
			mComMove.rotationMulti = 0.5f * mComMove.currentSpeed / 800;
		}
		return handled;
	}

	/**
	 * Does nothing when not registered, so pause, reset and destroy can all call it safely in any
	 * order.
	 */
	private void removeSensor() {
		if (mCount > 0) {
			mCount--;
			mSensorManager.unregisterListener(this, mAccSensor);
			mSensorManager.unregisterListener(this);
			ZLog.d("sensor", "removeSensor: " + mCount);
		}
	}

	@Override
	public void reset() {
		mAbsPitch = 0;
		mComMove.turnState = 0;
		mComMove.rotationMulti = 1;
		removeSensor();
		// Forces the counter back to zero so the next start registers again.
		mCount = 0;
		mComController.devicePitch = 0;
	}

	public void start() {
		WLog.d("move start");
		addSensor();
	}

	@Override
	public void update(long timeInMillis) {

	}

}
