/*
 * Places the jPCT main camera behind and above the player car on every update and aims it at the
 * car. For half a second after startShakeCamera, the position is jittered randomly. reset clears
 * any shake and snaps the camera back into place.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.view2d.game.CameraConfig;
import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.util.Random;

/**
 * 跟在玩家车后上方的摄像机，被击中时抖动
 */
public class CameraSystem extends GameSystem {
	private static final float DISTANCE = 80f; // 车后的距离
	private static final float HEIGHT = 30f; // 车上方的高度（jPCT的y轴向下）
	private static final long SHAKE_TIME = 500;
	private static final float SHAKE_RANGE = 4f;

	private Camera mCamera;
	private ComModel3D mPlayerModel;
	private long mShakeTime;
	private Random mRandom = new Random();

	public CameraSystem(Race race) {
		super(race.getGameContext());
		mPlayerModel = (ComModel3D) race.getPlayerCar().getComponent(
				Component.ComponentType.MODEL3D);
		mCamera = WooUtils.mainCamera.getCamera();
		// The FOV from CameraConfig is in degrees and is converted to its tangent before being
		// passed to the camera.
		mCamera.setFOV((float) Math.tan(Math.toRadians(CameraConfig.getCameraFov())));
		follow();
	}

	private void follow() {
		SimpleVector target = mPlayerModel.position();
		SimpleVector pos = mPlayerModel.heading();
		// The heading is scaled by -80 and the car position is added, then y is lowered by 30,
		// which is upward in jPCT; for example, a car at (0, 0, 100) with heading (0, 0, 1) puts
		// the camera at (0, -30, 20).
		pos.scalarMul(-DISTANCE);
		pos.add(target);
		pos.y -= HEIGHT;
		if (mShakeTime > 0) {
			// Each offset is uniform in [-4, 4) on x and y and is drawn fresh every frame.
			pos.x += (mRandom.nextFloat() * 2f - 1f) * SHAKE_RANGE;
			pos.y += (mRandom.nextFloat() * 2f - 1f) * SHAKE_RANGE;
		}
		mCamera.setPosition(pos);
		mCamera.lookAt(target);
	}

	@Override
	public void reset() {
		mShakeTime = 0;
		follow();
	}

	public void startShakeCamera() {
		mShakeTime = SHAKE_TIME;
	}

	@Override
	public void update(long elapsedTime) {
		if (mShakeTime > 0) {
			// Counts down by frame time, and shaking stops once the value reaches zero or below;
			// at 16 ms frames that takes about 32 frames.
			mShakeTime -= elapsedTime;
		}
		follow();
	}
}
