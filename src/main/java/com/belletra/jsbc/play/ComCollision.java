/*
 * Per-car result of one collision check: flags for what was hit, the barrier normal, and the
 * ellipsoid radii used for the check.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 车在本次碰撞检测中的结果。碰到的物体的CollisionListener在检测中写入
 */
public class ComCollision extends Component {
	/** 碰撞检测用的椭球半径 */
	public SimpleVector ellipsoid = new SimpleVector();

	public boolean hasCollision;
	public boolean collisionWithBar;
	public boolean collisionWithAccTrigger;
	public boolean collisionWithGold;
	public boolean collisionWithNpc;
	/** 路障在车的左侧 */
	public boolean collisionOnLeft;

	/** 路障指向车的方向（y为0） */
	public SimpleVector normal = new SimpleVector();

	/**
	 * Resets the flags and the normal before each check; collisionOnLeft and ellipsoid are left
	 * unchanged.
	 */
	public void clearCollisionInfo() {
		hasCollision = false;
		collisionWithBar = false;
		collisionWithAccTrigger = false;
		collisionWithGold = false;
		collisionWithNpc = false;
		normal.set(0f, 0f, 0f);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.COLLISION;
	}
}
