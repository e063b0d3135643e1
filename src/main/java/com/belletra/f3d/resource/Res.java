/*
 * Maps names to Object3D and Texture objects through ResMap, whose get builds an object on a miss
 * and stores it, so each name yields the same instance afterwards. createBox sizes each box from
 * its name, and textures are new default Texture objects.
 */
package com.belletra.f3d.resource;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.Texture;

import java.util.HashMap;

/**
 * 模型和贴图资源，按名称取得。没有美术资源，第一次取某个名称时生成一个占位物体：
 * 按名称定大小的实心盒子，或空的贴图。
 */
public class Res {
	/**
	 * 取不到时生成并记住
	 */
	private static abstract class ResMap<T> extends HashMap<String, T> {
		protected abstract T create(String name);

		@Override
		public T get(Object key) {
			T res = super.get(key);
			if (res == null) {
				// Only get is overridden, so containsKey still reports false for names never
				// fetched.
				res = create((String) key);
				put((String) key, res);
			}
			return res;
		}
	}

	public static final HashMap<String, Object3D> object3d = new ResMap<Object3D>() {
		@Override
		protected Object3D create(String name) {
			return createBox(name);
		}
	};

	public static final HashMap<String, Texture> texture = new ResMap<Texture>() {
		@Override
		protected Texture create(String name) {
			return new Texture();
		}
	};

	/**
	 * 盒子的半高为scale，半宽和半长为scale * scaleWidth
	 */
	private static Object3D createBox(String name) {
		// The light pattern is tested first because a name like car_1_light_2 also starts with
		// car_ and would otherwise get the car box.
		if (name.matches("car_\\d+_light_\\d+")) {
			return Primitives.getBox(1f, 1f); // 尾灯
		} else if (name.startsWith("car_")) {
			return Primitives.getBox(5f, 2f); // 车：20x10x20，碰撞半径10
		} else if (name.startsWith("gold_")) {
			return Primitives.getBox(1f, 1500f); // 黄金赛背景，每段长3000
		} else if (name.equals("gold")) {
			return Primitives.getBox(1f, 1f); // 金币，按4..40缩放
		} else if (name.equals("sky")) {
			return Primitives.getBox(10000f, 1f);
		} else if (name.equals("bar")) {
			return Primitives.getBox(15f, 1f); // 路障
		} else if (name.equals("trigger")) {
			return Primitives.getBox(2f, 20f); // 加速带
		} else if (name.equals("skidmark")) {
			return Primitives.getBox(0.1f, 20f);
		} else if (name.equals("baozha")) {
			return Primitives.getBox(4f, 1f); // 爆炸
		} else if (name.equals("missile") || name.equals("mine") || name.equals("jiantou")) {
			return Primitives.getBox(2f, 1f);
		}
		// Any name not matched above falls back to a unit box.
		return Primitives.getBox(1f, 1f); // aim、exhaust等
	}
}
