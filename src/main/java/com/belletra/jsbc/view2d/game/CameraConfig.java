/*
 * Holds the race camera's field of view in degrees as a constant, read through a static getter.
 */
package com.belletra.jsbc.view2d.game;

/**
 * 比赛摄像机的设置。
 */
public class CameraConfig {
	/** 视角（度） */
	private static final float CAMERA_FOV = 64.4f;

	/**
	 * 视角（度）。摄像机的FOV取其正切值，加速时再放大4度。
	 */
	public static float getCameraFov() {
		return CAMERA_FOV;
	}
}
