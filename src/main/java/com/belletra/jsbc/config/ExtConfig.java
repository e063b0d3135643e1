/*
 * Holds the tilt-steering and movement-damping tuning values as static fields. init must run
 * before any of them is read, because until then every field is zero.
 */
package com.belletra.jsbc.config;

import android.content.Context;

/**
 * 可调的操控参数，设置界面的调试滑块会在运行时修改它们。
 */
public class ExtConfig {
	/** 重力感应转向的附加倍数。 */
	public static float rotateMulti;
	/** 手机倾斜超过此角度（度）才开始转向。 */
	public static float startRotateDegree;
	/** 转向倍数按此角度（度）归一。 */
	public static float maxRotateDegree;
	/** 移动阻尼（0..1），上一帧位移保留的比例。 */
	public static float moveDamping;

	/**
	 * 设置默认值。
	 */
	public static void init(Context context) {
		rotateMulti = 0.5f;
		startRotateDegree = 6;
		maxRotateDegree = 30;
		moveDamping = 0.35f;
	}
}
