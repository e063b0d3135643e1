// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a world here keeps its objects and its camera.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The objects of one scene. The list is guarded by this world's lock, since a debug window may
 * enumerate it off the render thread.
 */
public class World {
	private final ArrayList<Object3D> mObjects = new ArrayList<Object3D>();
	private final Camera mCamera = new Camera();

	/**
	 * Adds the object once (adding it again changes nothing).
	 */
	public synchronized void addObject(Object3D obj) {
		if (!mObjects.contains(obj)) {
			mObjects.add(obj);
		}
		obj.world = this;
	}

	public synchronized void removeObject(Object3D obj) {
		mObjects.remove(obj);
		if (obj.world == this) {
			obj.world = null;
		}
	}

	public synchronized void removeAllObjects() {
		for (Object3D obj : mObjects) {
			if (obj.world == this) {
				obj.world = null;
			}
		}
		mObjects.clear();
	}

	/**
	 * Enumerates a copy, so the world may change while the caller walks it.
	 */
	public synchronized Enumeration<Object3D> getObjects() {
		return Collections.enumeration(new ArrayList<Object3D>(mObjects));
	}

	public synchronized int getSize() {
		return mObjects.size();
	}

	/**
	 * Empty in this stub, as are renderScene and draw below; jPCT's World sets this ambient light
	 * and transforms and draws the scene into the buffer.
	 */
	public void setAmbientLight(int r, int g, int b) {
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}

	synchronized Object3D[] snapshot() {
		return mObjects.toArray(new Object3D[mObjects.size()]);
	}
}
