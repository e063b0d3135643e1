/*
 * Static fields shared app-wide; Scene3D.create replaces mainCamera each time a scene is created.
 */
package com.belletra.f3d.util;

import android.os.Handler;

import com.belletra.f3d.scene.MainCamera;

/**
 * 全局共用的对象
 */
public class WooUtils {
	/**
	 * 主线程的Handler，由当前Activity设置
	 */
	public static Handler mainThreadHandler;

	public static MainCamera mainCamera;
}
