// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing.
package com.threed.jpct;

/**
 * One hit found by a collision check: the object hit and the object that moved into it.
 */
public class CollisionEvent {
	/** The event is sent to the listeners of the object that was hit. */
	public static final int TYPE_TARGET = 1;

	private final Object3D mObject;
	private final Object3D mSource;
	private final int mType;

	CollisionEvent(Object3D object, Object3D source, int type) {
		mObject = object;
		mSource = source;
		mType = type;
	}

	/** The object that was hit. */
	public Object3D getObject() {
		return mObject;
	}

	/** The object whose collision check found the hit. */
	public Object3D getSource() {
		return mSource;
	}

	public int getType() {
		return mType;
	}
}
