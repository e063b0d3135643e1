/*
 * Places one floating arrow marker above each acceleration trigger of the race and bobs all the
 * markers up and down together every frame. The constructor clones the "jiantou" model once per
 * trigger, update moves every clone by the same amount, and onDestroy removes the clones from the
 * world.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.system.GameSystem;
import com.threed.jpct.Object3D;

public class InfoSystem extends GameSystem {
	private Object3D[] mAccTriggers;

	private Object3D[] mTips;
	/**
	 * Current bobbing direction: true moves the tips toward +y, false toward -y.
	 */
	private boolean mIsUp = true;

	public InfoSystem(NormalRace normalRace) {
		super(normalRace.getGameContext());
		this.mAccTriggers = normalRace.getRaceData().accTriggers;
		mTips = new Object3D[mAccTriggers.length];
		createTip();
	}

	private void createTip() {
		Object3D tip = Res.object3d.get("jiantou");
		for (int i = 0; i < mAccTriggers.length; i++) {
			WLog.d("create tip " + i);
			Object3D t = tip.cloneObject();
			t.translate(mAccTriggers[i].getTransformedCenter());
			t.setVisibility(true);
			getGameContext().getWorld().addObject(t);
			t.translate(0.f, 10.f, 0.f);
			t.setSortOffset(-200000.0f);
			t.setCulling(false);
			t.rotateZ((float) Math.PI);
			t.setBillboarding(true);
			t.scale(3f);
			mTips[i] = t;
		}
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < mTips.length; i++) {
			getGameContext().getWorld().removeObject(mTips[i]);
		}
		super.onDestroy();
	}

	@Override
	public void update(long deltaTime) {
		// Only the first tip is read, which works because all tips move identically; at least one
		// trigger is therefore expected. The direction flips above 65 and below 35.
		float y = mTips[0].getTransformedCenter().y;
		if (mIsUp && y > 65f) {
			mIsUp = false;
		} else if (!mIsUp && y < 35f) {
			mIsUp = true;
		}
		for (int i = 0; i < mTips.length; i++) {
			if (mIsUp) {
				// The step is deltaTime/25 units per frame; for example, 16 ms gives 0.64 units.
				mTips[i].translate(0, (float) deltaTime / 25f, 0);
			} else {
				mTips[i].translate(0, (float) -deltaTime / 25f, 0);
			}
		}
	}

}
