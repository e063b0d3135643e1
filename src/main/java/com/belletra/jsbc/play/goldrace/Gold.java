/*
 * Pairs a cloned gold model with a point value and keeps a static model-to-gold registry. create
 * builds a coin and registers it, and collision code looks coins up by model through find. reset
 * hides a coin and restores its start scale and value so it can be reused, and destroy or clearAll
 * take coins out of the registry.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.IdentityHashMap;

/**
 * 一个金币：模型和价值。隐藏的金币可被重新使用
 */
public class Gold {
	/** 模型到金币，供碰撞时取得金币 */
	private static final IdentityHashMap<Object3D, Gold> mGolds = new IdentityHashMap<Object3D, Gold>();

	private Object3D mObject3d;
	private final float mInitScale;
	private final int mInitValue;
	private int mValue;

	/**
	 * Private so that every coin gets registered through create.
	 */
	private Gold(float scale, int value) {
		mInitScale = scale;
		mInitValue = value;
		mObject3d = Res.object3d.get("gold").cloneObject();
		reset();
	}

	/**
	 * @param scale 初始缩放
	 * @param value 初始价值
	 */
	public static Gold create(int scale, int value) {
		Gold gold = new Gold(scale, value);
		mGolds.put(gold.mObject3d, gold);
		return gold;
	}

	/**
	 * 模型对应的金币，不是金币时为null
	 */
	static Gold find(Object3D obj) {
		return mGolds.get(obj);
	}

	/**
	 * 忘记所有金币（比赛结束时）
	 */
	static void clearAll() {
		mGolds.clear();
	}

	public void destroy(World world, GoldCollisionSystem collisionSystem) {
		world.removeObject(mObject3d);
		mObject3d.removeCollisionListener(collisionSystem);
		mGolds.remove(mObject3d);
	}

	public Object3D getObject3d() {
		return mObject3d;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * 隐藏，并恢复初始的位置、缩放和价值
	 */
	public void reset() {
		mObject3d.setVisibility(false);
		mObject3d.clearTranslation();
		// Example: a coin created with scale 2 and later scaled by 1.5 to 3 returns to 2 here.
		mObject3d.setScale(mInitScale);
		mValue = mInitValue;
	}

	/**
	 * 在当前缩放上再缩放
	 */
	public void scale(float scale) {
		mObject3d.scale(scale);
	}

	public void setValue(int value) {
		mValue = value;
	}

	public void translate(float x, float y, float z) {
		mObject3d.translate(x, y, z);
	}
}
