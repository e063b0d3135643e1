// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing.
package com.threed.jpct;

/**
 * One hit found by a collision check: the object hit.
 */
public class CollisionEvent {
	private final Object3D mObject;

	CollisionEvent(Object3D object) {
		mObject = object;
	}

	/** The object that was hit. */
	public Object3D getObject() {
		return mObject;
	}
}
