// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a camera here holds its position, viewing direction and field of view.
package com.threed.jpct;

public class Camera {
	private float mFov = 1.25f;
	private final SimpleVector mPosition = new SimpleVector();
	private SimpleVector mDirection = new SimpleVector(0f, 0f, 1f);

	/**
	 * The field of view in jPCT's tangent-style units (not degrees); 1.25 by default.
	 */
	public float getFOV() {
		return mFov;
	}

	public void setFOV(float fov) {
		mFov = fov;
	}

	public void increaseFOV(float delta) {
		mFov += delta;
	}

	public void decreaseFOV(float delta) {
		mFov -= delta;
	}

	public void setPosition(SimpleVector pos) {
		mPosition.set(pos);
	}

	public SimpleVector getPosition() {
		return new SimpleVector(mPosition);
	}

	/**
	 * Turns the camera towards the point. A point at the camera's own position keeps the old
	 * direction.
	 */
	public void lookAt(SimpleVector target) {
		SimpleVector dir = target.calcSub(mPosition);
		if (dir.length() > 0f) {
			mDirection = dir.normalize();
		}
	}

	/**
	 * A new unit vector along the viewing direction.
	 */
	public SimpleVector getDirection() {
		return new SimpleVector(mDirection);
	}
}
