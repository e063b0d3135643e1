// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// a camera here holds its position and field of view.
package com.threed.jpct;

public class Camera {
	private float mFov = 1.25f;
	private final SimpleVector mPosition = new SimpleVector();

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
	 * Would turn the camera towards the point.
	 */
	public void lookAt(SimpleVector target) {
	}
}
