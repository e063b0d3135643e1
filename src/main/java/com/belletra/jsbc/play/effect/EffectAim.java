/*
 * Draws a rotating, pulsing target marker on the player's car while the player's
 * ComEffect.showAimEffect flag is set. The constructor clones the aim model once and adds it
 * hidden to the world. update re-anchors the marker to the moving car on every call, and it hides
 * and resets the marker once the flag is cleared.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectAim {
	private static final float AIM_MAX_SCALE = 16f;
	private static final float AIM_MIN_SCALE = 8f;
	private Object3D mBeShooting = null;
	private float mZRotate = 0.0f;
	private float mCurrScale = AIM_MAX_SCALE;
	/**
	 * True while the marker shrinks toward AIM_MIN_SCALE, and false while it grows back.
	 */
	private boolean mIsSmaller = true;
	private boolean mIsShowing;

	private Object3D mPlayerObj;
	private ComEffect mComEffect;

	public EffectAim(World world, GameEntity player) {
		mPlayerObj = ((ComModel3D) player
				.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
		mComEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
		initAim(world);
	}

	private void initAim(World world) {
		mBeShooting = Res.object3d.get("aim").cloneObject();
		mBeShooting.setTexture("beShooting");
		mBeShooting.setTransparency(255);
		mBeShooting.setCulling(false);
		mBeShooting.setVisibility(false);
		world.addObject(mBeShooting);
	}

	public void onReset() {
		mBeShooting.setVisibility(false);
		mCurrScale = AIM_MAX_SCALE;
		mIsSmaller = true;
		mIsShowing = false;
		mZRotate = 0.0f;
	}

	public void update(long deltaTime) {
		if (mIsShowing && !mComEffect.showAimEffect) {
			onReset();
		}
		if (mComEffect.showAimEffect) {
			mIsShowing = true;
			Object3D obj = mBeShooting;
			// Adding the player's center minus the marker's center to the marker's translation
			// lands the marker's center on the player's. The Z-axis offset and the extra 10 on y
			// then shift it from there.
			SimpleVector halfCarRoute = mPlayerObj
					.getTransformedCenter().calcSub(
							obj.getTransformedCenter());

			SimpleVector halfCarRoute2 = mPlayerObj.getZAxis();

			// FIXME: constant
			halfCarRoute2.scalarMul(-35f);

			halfCarRoute.add(halfCarRoute2);

			obj.translate(halfCarRoute.x, halfCarRoute.y + 10f,
					halfCarRoute.z);
			// 显示目标效果。
			obj.setVisibility(true);
			obj.align(mPlayerObj);
			obj.rotateAxis(halfCarRoute2, mZRotate);
			// The angle keeps accumulating across frames, so the marker turns at 0.0012 per
			// deltaTime unit.
			mZRotate -= 0.0012f * deltaTime;
			/* 大小渐变效果 */

			if (mIsSmaller) {
				// Shrinking from 16 to 8 at 0.016 per unit takes 500 units of deltaTime, and
				// growing back at 0.08 takes 100, so one pulse lasts about 600.
				mCurrScale -= 0.016 * deltaTime;
				if (mCurrScale < AIM_MIN_SCALE) {
					mCurrScale = AIM_MIN_SCALE;
					mIsSmaller = false;
				}
			} else {
				mCurrScale += 0.08 * deltaTime;
				if (mCurrScale > AIM_MAX_SCALE) {
					mCurrScale = AIM_MAX_SCALE;
					mIsSmaller = true;
				}
			}
			obj.setScale(mCurrScale);
			/* 大小渐变效果 */
		}
	}

}
