/*
 * Copies a jPCT Object3D with cloneObject, then sets visibility on the copy and can reset its
 * translation and rotation; only the copy is changed.
 */
package com.belletra.jsbc.util;

import com.threed.jpct.Object3D;

/**
 * 3D物体的工具方法
 */
public class Util3D {
	/**
	 * 复制一个模型（共用网格）
	 * 
	 * @param visible 复制品是否可见
	 * @param clearTransform 是否去掉模板上的位移和旋转
	 */
	public static Object3D clone(Object3D obj, boolean visible, boolean clearTransform) {
		Object3D copy = obj.cloneObject();
		copy.setVisibility(visible);
		if (clearTransform) {
			copy.clearTranslation();
			copy.clearRotation();
		}
		return copy;
	}
}
