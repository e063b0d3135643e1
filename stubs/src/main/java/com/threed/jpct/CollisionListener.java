// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing.
package com.threed.jpct;

/**
 * Told by Object3D.checkForCollisionEllipsoid when a moving object hits the object this listener
 * was added to.
 */
public interface CollisionListener {
	void collision(CollisionEvent e);

	boolean requiresPolygonIDs();
}
