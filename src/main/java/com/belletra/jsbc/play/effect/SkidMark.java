/*
 * Wraps one cloned skid-mark model that stays hidden until place rotates it to match a car and
 * moves its center beside a wheel position.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 一块刹车痕
 */
public class SkidMark {
	private static final float WHEEL_OFFSET = 8f; // 车轮离车中线的距离

	public Object3D skidmark;

	public SkidMark() {
		skidmark = Res.object3d.get("skidmark").cloneObject();
		skidmark.setTexture("skidmark");
		skidmark.setVisibility(false);
	}

	/**
	 * 把刹车痕放在pos处车的一侧，方向与车一致
	 * 
	 * @param side -1 左侧，1 右侧
	 */
	public void place(int side, Object3D car, SimpleVector pos) {
		skidmark.align(car);
		SimpleVector target = car.getXAxis();
		// The offset runs along the car's own x axis: side -1 gives 8 units to one side of pos, 1
		// gives 8 to the other.
		target.scalarMul(side * WHEEL_OFFSET);
		target.add(pos);
		// Subtracting the current center makes the translation land the mark's center exactly on
		// the target, wherever the mark was before.
		target.sub(skidmark.getTransformedCenter());
		skidmark.translate(target);
		skidmark.setVisibility(true);
	}
}
