/*
 * Turns jPCT collision events on road barriers into the player car's collision result. The
 * movement system calls beforeCheck, jPCT then calls collision for each barrier hit during the
 * check, and afterCheck runs last. Only the last barrier reported in a check is kept. From it,
 * afterCheck sets collisionWithBar and a horizontal unit normal pointing from the barrier's center
 * toward the car.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 路障碰撞：碰撞检测中记下碰到的路障，检测后写入玩家车的collisionWithBar和normal
 */
public class BarCollisionSystem extends GameSystem implements PlayerMovementSystem.CollisionListener,
		com.threed.jpct.CollisionListener {
	private ComCollision mPlayerCollision;
	private ComModel3D mPlayerModel;
	private Object3D mHitBar;

	public BarCollisionSystem(Race race, PlayerMovementSystem movement) {
		super(race.getGameContext());
		mPlayerCollision = (ComCollision) race.getPlayerCar().getComponent(
				Component.ComponentType.COLLISION);
		mPlayerModel = (ComModel3D) race.getPlayerCar().getComponent(
				Component.ComponentType.MODEL3D);
		for (Object3D bar : race.getRaceData().bars) {
			bar.addCollisionListener(this);
		}
		movement.setCollisionListener(this);
	}

	@Override
	public void afterCheck() {
		if (mHitBar != null) {
			mPlayerCollision.collisionWithBar = true;
			SimpleVector normal = mPlayerModel.position().calcSub(mHitBar.getTransformedCenter());
			// Dropping y keeps the push-back horizontal; for example, a car at (10, -5, 0) and a
			// bar center at (0, 0, 0) give (10, 0, 0), which normalizes to (1, 0, 0).
			normal.y = 0;
			mPlayerCollision.normal.set(normal.normalize());
		}
	}

	@Override
	public void beforeCheck() {
		// Cleared before every check so that a hit from an earlier frame is never reported again.
		mHitBar = null;
	}

	@Override
	public void collision(CollisionEvent e) {
		mHitBar = e.getObject();
	}

	@Override
	public boolean requiresPolygonIDs() {
		// Only the hit object is needed, so jPCT does not have to collect polygon ids.
		return false;
	}

	@Override
	public void update(long elapsedTime) {
	}
}
