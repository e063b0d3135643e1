/*
 * Keeps a single sky model that follows the camera. createSingleton builds it, update adds it to
 * the world once and recenters it on the camera each frame, and destroy drops both the model and
 * the singleton.
 */
package com.belletra.jsbc.scene;

import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 天空盒，始终以摄像机为中心
 */
public class Sky {
	private static Sky mSingleton;

	private Object3D mSky;
	/**
	 * Guards against adding the same object to the world twice.
	 */
	private boolean mAddedToWorld;

	private Sky() {
		mSky = Res.object3d.get("sky").cloneObject();
	}

	public static void createSingleton() {
		mSingleton = new Sky();
	}

	public static Sky getSingleton() {
		return mSingleton;
	}

	public void destroy() {
		mSky = null;
		mSingleton = null;
	}

	public Object3D getSkyObject3d() {
		return mSky;
	}

	/**
	 * 绘制前调用：第一次时加入World，然后移到摄像机的位置
	 */
	public void update(World world, FrameBuffer fb) {
		if (!mAddedToWorld) {
			world.addObject(mSky);
			mAddedToWorld = true;
		}
		// Clearing first makes the translation absolute, equal to the camera position, instead of
		// adding up across frames.
		mSky.clearTranslation();
		mSky.translate(WooUtils.mainCamera.getCamera().getPosition());
	}
}
