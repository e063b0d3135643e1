/*
 * Builds a row of coins spaced along z and parented to a dummy root, so moving the root moves the
 * whole row. The per-coin methods set collision, value, scale and visibility across all the coins
 * at once.
 */
package com.belletra.jsbc.play.goldrace;

import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 一串金币：沿z方向等距排列，挂在同一个根节点下
 */
public class GoldLine {
	private Object3D mRoot;
	private Gold[] mGolds;
	private float mGoldScale;

	/**
	 * @param maxGolds 金币的数目
	 * @param goldScale 金币的初始缩放
	 * @param interval 金币的间距
	 * @param goldValue 金币的初始价值
	 */
	public GoldLine(int maxGolds, int goldScale, int interval, int goldValue) {
		mRoot = Object3D.createDummyObj();
		mGoldScale = goldScale;
		mGolds = new Gold[maxGolds];
		for (int i = 0; i < maxGolds; i++) {
			mGolds[i] = Gold.create(goldScale, goldValue);
			// Example: 10 coins with interval 30 sit at local z 0, 30, … 270 from the root.
			mGolds[i].translate(0, 0, i * interval);
			// Parenting is what lets translate and clearTranslation on the root carry every coin.
			mGolds[i].getObject3d().addParent(mRoot);
		}
	}

	public void addCollisionListener(CollisionListener listener) {
		for (Gold gold : mGolds) {
			gold.getObject3d().addCollisionListener(listener);
		}
	}

	public void addToWorld(World world) {
		for (Gold gold : mGolds) {
			world.addObject(gold.getObject3d());
		}
	}

	/**
	 * 金币恢复初始的大小
	 */
	public void clearScale() {
		for (Gold gold : mGolds) {
			// Sets the absolute scale back to the constructor value, undoing any earlier scale
			// calls.
			gold.getObject3d().setScale(mGoldScale);
		}
	}

	public void clearTranslation() {
		// Moves only the root back; each coin keeps its own offset along z.
		mRoot.clearTranslation();
	}

	public void destroy(World world, GoldCollisionSystem collisionSystem) {
		for (Gold gold : mGolds) {
			gold.destroy(world, collisionSystem);
		}
	}

	public Gold[] getGolds() {
		return mGolds;
	}

	public Object3D getRoot() {
		return mRoot;
	}

	/**
	 * 缩放每个金币（间距不变）
	 */
	public void scale(float scale) {
		for (Gold gold : mGolds) {
			// Each coin scales about itself, so positions along the row stay where they were.
			gold.scale(scale);
		}
	}

	public void setCollisionMode(int mode) {
		for (Gold gold : mGolds) {
			gold.getObject3d().setCollisionMode(mode);
		}
	}

	public void setValue(int value) {
		for (Gold gold : mGolds) {
			gold.setValue(value);
		}
	}

	/**
	 * 设置前num个金币的可见性
	 */
	public void setVisible(int num, boolean visible) {
		// num must not exceed the coin count; e.g. 4 shows or hides coins 0 to 3 only.
		for (int i = 0; i < num; i++) {
			mGolds[i].getObject3d().setVisibility(visible);
		}
	}

	public void setVisible(boolean visible) {
		setVisible(mGolds.length, visible);
	}

	public void translate(float x, float y, float z) {
		mRoot.translate(x, y, z);
	}
}
