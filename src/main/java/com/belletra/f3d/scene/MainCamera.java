/*
 * Wraps the World's camera; Scene3D.create publishes one through WooUtils.mainCamera.
 */
package com.belletra.f3d.scene;

import com.threed.jpct.Camera;

/**
 * 当前场景的主摄像机
 */
public class MainCamera {
	private Camera mCamera;

	public MainCamera(Camera camera) {
		mCamera = camera;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
