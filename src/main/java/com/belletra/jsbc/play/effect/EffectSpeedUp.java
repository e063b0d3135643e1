/*
 * Shows a speed-boost overlay and widens the main camera's field of view while the player holds a
 * SPEED buff, then narrows the view back afterwards. onPostDraw blits onto the frame buffer it is
 * given, and it clears showSpeedUpEffect itself once the buff is gone. mBackUpFov holds the field
 * of view from before the boost, with 0 meaning that no value is saved.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.car.Buff;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComEffect;
import com.belletra.jsbc.view2d.game.CameraConfig;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.World;

public class EffectSpeedUp {
	private static final float FOV_CHANGE_VALUE = 0.1f;
	private static final float FOV_CHANGE_TIME = 50f;
	/**
	 * Recomputed from CameraConfig when a boost starts with no saved field of view. It is static,
	 * so every instance shares it.
	 */
	private static float FOV_LIMIT = 2.53f;
	private boolean mBackFOV;
	private float mBackUpFov = 0.0f;
	private Texture mSpeedUpTexture = Res.texture.get("go");
	private ComEffect mPlayerEffect;
	private ComBuff mPlayerBuff;

	public EffectSpeedUp(GameEntity player) {
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
		mPlayerBuff = (ComBuff) player.getComponent(Component.ComponentType.BUFF);
	}

	public void onPostDraw(World world, FrameBuffer fb, long deltaTime) {
		if (mPlayerEffect.showSpeedUpEffect
				&& !mPlayerBuff.hasBuff(Buff.BuffType.SPEED)) {
			mPlayerEffect.showSpeedUpEffect = false;
			mBackFOV = true;
		}
		if (mPlayerEffect.showSpeedUpEffect) {
			fb.blit(mSpeedUpTexture, 0, 0, 0, 0, 128, 64,
					Constant.screenWidthPx, Constant.screenHeightPx, 255, false);
			// A boost that restarts while the view is still returning keeps the first saved value,
			// because mBackUpFov is only cleared once the return completes.
			if (mBackUpFov == 0) {
				mBackUpFov = WooUtils.mainCamera.getCamera().getFOV();
				FOV_LIMIT = (float) Math.tan(Math.toRadians(CameraConfig
						.getCameraFov() + 4f));// FIXME constant
			}
			{
				// boosting, which ends any return from an earlier boost
				mBackFOV = false;
				if (WooUtils.mainCamera.getCamera().getFOV() < FOV_LIMIT) {
					// The step is 0.002 per deltaTime unit, for example 0.1 at deltaTime 50. The
					// check comes before the step, so the view can end up to one step past
					// FOV_LIMIT.
					WooUtils.mainCamera
							.getCamera()
							.increaseFOV(
									FOV_CHANGE_VALUE * deltaTime / FOV_CHANGE_TIME);
				}
			}
		}
		if (mBackFOV)// 逐渐恢复
		{
			WooUtils.mainCamera.getCamera()
					.decreaseFOV(FOV_CHANGE_VALUE * deltaTime / FOV_CHANGE_TIME);
			if (WooUtils.mainCamera.getCamera().getFOV() <= mBackUpFov) {
				mBackFOV = false;
				WooUtils.mainCamera.getCamera().setFOV(mBackUpFov);
				mBackUpFov = 0;
			}
		}
	}

	public void onReset() {
		if (mBackUpFov != 0) {
			WooUtils.mainCamera.getCamera().setFOV(mBackUpFov);
		}
		mPlayerEffect.showSpeedUpEffect = false;
		mBackFOV = false;
		mBackUpFov = 0;
	}

}
