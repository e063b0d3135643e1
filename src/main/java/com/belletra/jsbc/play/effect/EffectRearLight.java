/*
 * Flashes the player car's rear lights when the player's ComCollision reports hitting an NPC or a
 * barrier. Four light models, chosen by PlayerInfo.CAR_ID, start hidden and are parented to the
 * player object so they follow it. update first advances a cycle of three states: dark, then
 * small, then big, then dark again. It starts a new cycle only when the lights are dark, so a
 * continuing collision re-flashes the lights each time a cycle ends.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectRearLight {
	private static final int LIGHT_STATE_DARK = 0;
	private static final int LIGHT_STATE_SMALL = 1;
	private static final int LIGHT_STATE_BIG = 2;
	/**
	 * Time left in the current lit state, counted down by deltaTime; it is not used while the
	 * lights are dark.
	 */
	private int mLightChangeTime = 0;
	private static final int FULL_LIGHT_TIME = 400;
	private static final int HALF_LIGHT_TIME = 100;
	private int mLightState = LIGHT_STATE_DARK;
	private Object3D mRearLights[] = null;
	private static final int MAX_REAR_LIGHTS = 4;
	private Object3D mPlayerObj;
	private ComCollision mPlayerCollision;

	public EffectRearLight(World world, Object3D player, ComCollision collision) {
		mPlayerObj = player;
		mPlayerCollision = collision;
		initRearLight(world);
	}

	private void changeRearLight(long deltaTime) {
		if (mLightState == LIGHT_STATE_SMALL) {
			// Only one state change happens per call, and any overshoot is dropped. With 100 left
			// and a deltaTime of 150, the lights go big with a fresh 400, not 350.
			mLightChangeTime -= (int) deltaTime;
			if (mLightChangeTime <= 0) {
				mLightState = LIGHT_STATE_BIG;
				mLightChangeTime = FULL_LIGHT_TIME;
				for (int i = 0; i < mRearLights.length; i++) {
					// FIXME: constants
					mRearLights[i].setScale(2.5f);
					mRearLights[i].setTransparency(200);
				}
			}
		} else if (mLightState == LIGHT_STATE_BIG) {
			mLightChangeTime -= (int) deltaTime;
			if (mLightChangeTime <= 0) {
				mLightState = LIGHT_STATE_DARK;
				for (int i = 0; i < mRearLights.length; i++) {
					mRearLights[i].setVisibility(false);
					// FIXME: constants
					mRearLights[i].setScale(1.5f);
				}
			}
		}
	}

	private void initRearLight(World world) {
		mRearLights = new Object3D[MAX_REAR_LIGHTS];
		for (int i = 0; i < MAX_REAR_LIGHTS; i++) {
			// FIXME: constant
			// 尾灯数据一次性载入
			String str = "car_" + (PlayerInfo.CAR_ID + 1) + "_light_" + (i + 1);
			// The model is used exactly as Res returns it, with no clone. That is why onDestroy
			// detaches it and clears its translation and rotation.
			mRearLights[i] = Res.object3d.get(str);
			Debug.assertNotNull(mRearLights[i]);
			// 设置尾灯的初始设置参数：位置、半透明程度、隐藏及其他节点。
			SimpleVector lightPos = mPlayerObj.getOrigin();
			mRearLights[i].setTransparency(255);
			mRearLights[i].translate(lightPos);

			// scale multiplies the current scale, while the later setScale calls set it outright
			// to 1.5 or 2.5.
			mRearLights[i].scale(1.5f);
			mRearLights[i].setVisibility(false);
			mRearLights[i].addParent(mPlayerObj);
			mRearLights[i].setCulling(false);
			world.addObject(mRearLights[i]);
			ZLog.d("light", "light" + i + " pos: "
					+ mRearLights[i].getTransformedCenter());
		}
	}

	private void turnOnRearLight() {
		if (mLightState == LIGHT_STATE_DARK) {
			mLightState = LIGHT_STATE_SMALL;
			for (int i = 0; i < mRearLights.length; i++) {
				// FIXME: constants
				mRearLights[i].setScale(1.5f);
				mRearLights[i].setTransparency(255);
				mRearLights[i].setVisibility(true);
			}
			mLightChangeTime = HALF_LIGHT_TIME;
		}
	}

	public void onDestroy() {
		for (int i = 0; i < mRearLights.length; i++) {
			mRearLights[i].removeParent(mPlayerObj);
			mRearLights[i].clearTranslation();
			mRearLights[i].clearRotation();
		}
	}

	public void onReset() {
		for (int i = 0; i < mRearLights.length; i++) {
			// FIXME: constants
			mRearLights[i].setScale(1.5f);
			mRearLights[i].setTransparency(255);
			mRearLights[i].setVisibility(false);
		}
	}

	public void update(long deltaTime) {

		changeRearLight(deltaTime);
		if (mPlayerCollision.collisionWithNpc
				|| mPlayerCollision.collisionWithBar) {
			turnOnRearLight();
		}
	}
}
